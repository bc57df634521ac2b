/*
 * Gathers shared helpers for copying JPEG EXIF metadata between files with Sanselan, converting dp
 * to pixels, reading the screen size, mapping image files to MediaStore content URIs and back, and
 * running simple view fade and slide animations. Every caller goes through one eagerly created
 * instance that holds no state, so the methods can be called in any order. In copyExifData,
 * getSanselanOutputSet reads both files' metadata and getOrCreateExifDirectory pairs up their
 * directories. The merged result is written to a temporary file that then replaces the output
 * file.
 */
package com.netease.loftercam.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class ImageUtil {

	/**
	 * Created when the class loads; since the class has no other fields, every caller shares this
	 * one stateless object.
	 */
	private static ImageUtil instance = new ImageUtil();

	public static ImageUtil getInstance() {
		return instance;
	}

	/**
	 * Returns the output-set directory whose type matches the source directory, adding an empty
	 * one when none exists; returns null if adding it throws, and copyExifData then skips that
	 * directory.
	 */
	private TiffOutputDirectory getOrCreateExifDirectory(
			TiffOutputSet outputSet, TiffOutputDirectory directory) {
		TiffOutputDirectory rst = outputSet.findDirectory(directory.type);
		if (rst == null) {
			rst = new TiffOutputDirectory(directory.type);
			try {
				outputSet.addDirectory(rst);
			} catch (ImageWriteException e) {
				rst = null;
			}
		}
		return rst;
	}

	/**
	 * Returns the file's EXIF as an editable output set, or a new empty TiffOutputSet when there
	 * is no JPEG metadata or no EXIF block, so callers never receive null.
	 */
	private TiffOutputSet getSanselanOutputSet(File file) throws IOException,
			ImageReadException, ImageWriteException {
		TiffOutputSet rst = null;

		final JpegImageMetadata metadata = (JpegImageMetadata) Sanselan
				.getMetadata(file);
		if (null != metadata) {
			final TiffImageMetadata exif = metadata.getExif();
			if (null != exif) {
				rst = exif.getOutputSet();
			}
		}

		/**
		 * 检查完metadata和exif后仍然没有exif信息时，创建新的exif信息
		 */
		if (rst == null) {
			rst = new TiffOutputSet();
		}

		return rst;
	}

	/**
	 * Merges every EXIF field of inputfile into outputfile. Input values replace output fields
	 * with the same tag, and fields found only in the output are kept. Read, write and IO errors
	 * are printed and swallowed, so the caller gets no signal of failure.
	 */
	public void copyExifData(File inputfile, File outputfile) {
		OutputStream os = null;
		// ExifRewriter reads outputfile while writing, so the result goes to a sibling
		// "<output>.tmp" rather than over the file being read.
		String tmpfilename = outputfile.getAbsolutePath() + ".tmp";
		File tmpfile = null;

		try {
			tmpfile = new File(tmpfilename);

			TiffOutputSet inputSet = getSanselanOutputSet(inputfile);
			TiffOutputSet outputSet = getSanselanOutputSet(outputfile);
			// Ensures the output set has an EXIF directory before merging; the returned directory
			// is not needed here.
			outputSet.getOrCreateExifDirectory();

			List<TiffOutputDirectory> inputDirs = inputSet.getDirectories();
			for (int i = 0; i < inputDirs.size(); i++) {
				TiffOutputDirectory dir = inputDirs.get(i);
				TiffOutputDirectory outputDir = getOrCreateExifDirectory(
						outputSet, dir);
				if (outputDir != null) {
					List<TiffOutputField> fields = dir.getFields();
					for (int j = 0; j < fields.size(); j++) {
						TiffOutputField rdf = fields.get(j);
						// Removing the tag first keeps one field per tag, so the input value
						// replaces the existing output value instead of adding a duplicate.
						outputDir.removeField(rdf.tagInfo);
						outputDir.add(rdf);
					}
				}
			}
			os = new BufferedOutputStream(new FileOutputStream(tmpfile));
			// Copies outputfile's image data unchanged and attaches the merged metadata, writing
			// the result into the temp stream.
			new ExifRewriter().updateExifMetadataLossless(outputfile, os,
					outputSet);
			// The output is replaced only when the delete succeeds; otherwise the original stays
			// and finally removes the temp file.
			if (outputfile.delete()) {
				tmpfile.renameTo(outputfile);
			}
		} catch (ImageReadException e) {
			e.printStackTrace();
		} catch (ImageWriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			// Cleans up the temp file after an exception or a failed delete; after a successful
			// rename it no longer exists under this name.
			if (tmpfile != null && tmpfile.exists()) {
				tmpfile.delete();
			}
		}
	}

	/**
	 * Scales dp by densityDpi/160 and rounds to the nearest pixel; for example 50 dp at 480 dpi
	 * gives 50*480/160 = 150.
	 */
	public int dp2pix(Context context, float dp) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) context
				.getSystemService(android.content.Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		display.getMetrics(dm);
		return Math.round(dp * dm.densityDpi / 160);
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
	 * content URI. If there is no row but the file exists, it inserts a row and returns that URI,
	 * and it returns null otherwise.
	 */
	public Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			// Only the first matching row is used if several rows share the path.
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Runs the CursorLoader query synchronously on the calling thread and returns the DATA value
	 * of the first row.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context.getApplicationContext(),
				contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * DropdownLayout uses this height to work out how much room is left below its button.
	 */
	public int getWindowHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public int getWindowWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * A duration of 0 skips the animation; the view becomes visible straight away in both cases.
	 */
	public void viewFadeIn(Context context, View view, int duration) {
		if (duration != 0) {
			Animation fadeIn = AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in);
			fadeIn.setDuration(duration);
			view.startAnimation(fadeIn);
		}

		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Animates only a view that is currently visible and has a nonzero duration; INVISIBLE keeps
	 * the view's layout space while the started animation still draws it fading.
	 */
	public void viewFadeOut(Context context, View view, int duration) {
		if (duration != 0) {
			if (view.getVisibility() == View.VISIBLE) {
				Animation fadeOut = AnimationUtils.loadAnimation(context,
						android.R.anim.fade_out);
				fadeOut.setDuration(duration);
				view.startAnimation(fadeOut);
			}
		}

		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides hideView down by its own height and slides showView up into place from one height
	 * below, each over 300 ms. Either view may be null, so the call can also just show or just
	 * hide.
	 */
	public void viewScrollUD(final View showView, final View hideView) {
		if (hideView != null) {
			Animation hideAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			hideAnimation.setDuration(300);
			hideView.startAnimation(hideAnimation);
			hideView.setVisibility(View.INVISIBLE);
		}

		if (showView != null) {
			Animation showAniamation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			showAniamation.setDuration(300);
			showView.startAnimation(showAniamation);

			showView.setVisibility(View.VISIBLE);
		}
	}
}
