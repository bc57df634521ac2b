/*
 * Static image helpers and one shared instance for screen sizes and view animations. The static
 * helpers convert dp to pixels and pick a power-of-two bitmap sample size. They also map between
 * file paths and MediaStore content URIs, and read or write EXIF orientation. copyExifMetadata
 * merges EXIF tags from one JPEG into another with Sanselan. It gets each file's tag set through
 * getOutputSet and matches directories through findOrCreateDirectory, then rewrites the target
 * through a temp file. fadeView hands its end state to FadeAnimationListener, which fixes the
 * final alpha.
 */
package com.netease.loftercam.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * 图片相关工具类.
 */
public class ImageUtils {

	/**
	 * Scales by densityDpi over the 160 dpi baseline and rounds, e.g. 10 dp at 480 dpi gives 480 *
	 * 10 / 160 = 30 px.
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		int px = Math.round(displayMetrics.densityDpi * dp / 160f);
		return px;
	}

	/**
	 * The options must come from a bounds-only decode so that outWidth and outHeight hold the raw
	 * size. Example: 3000x4000 with a 1000x1000 request gives halves 1500 and 2000, doubles to 2,
	 * then 750 < 1000 stops the loop and 2 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image that already fits within both requested dimensions keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * The instance methods keep no state, so every caller can share this one object.
	 */
	private static ImageUtils instance = new ImageUtils();

	public static ImageUtils getInstance() {
		return instance;
	}

	/**
	 *
	 * 获取图像系统URI路径
	 *
	 */
	public static String getImageContentUri(int id) {
		// The numeric MediaStore row id is appended to the external images path.
		return "content://media/external/images/media/" + id;
	}

	/**
     *
     * 获取图像系统URI路径
     *
     */
    public static String getImageContentUriByPath(Context context, String path) {
    	// Looks up the first MediaStore row whose DATA column equals the path exactly, and returns
    	// null when the query gives no cursor or no row.
    	String ret = null;
		Cursor cursor = context.getContentResolver().query(
		        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		        new String[] { MediaStore.Images.Media._ID},
		        MediaStore.Images.Media.DATA+"=? ",
		        new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			ret = getImageContentUri(id);
		}
		// The cursor is closed whether or not a row matched.
		if (cursor != null) {
			cursor.close();
		}
		return ret;
    }

    /**
     * Matches the destination directory by directory type. It returns null when adding a new one
     * fails, and the caller then skips that directory's fields.
     */
    private static TiffOutputDirectory findOrCreateDirectory(
            final TiffOutputSet outputSet,
            final TiffOutputDirectory directory) {
        TiffOutputDirectory od = outputSet.findDirectory(directory.type);

        if (od == null) {
            od = new TiffOutputDirectory(directory.type);
            try {
                outputSet.addDirectory(od);
            } catch (final ImageWriteException e) {
                od = null;
            }
        }

        return od;
    }

    /**
     * Reuses the file's existing EXIF output set so its current tags are kept. Failing that, it
     * builds an empty set in the TIFF header's byte order if EXIF was read, or else in
     * byteOrderOption.
     */
    private static TiffOutputSet getOutputSet(File file, int byteOrderOption) throws IOException,
            ImageReadException, ImageWriteException {
        TiffImageMetadata metadata = null;
        TiffOutputSet existingOutputSet = null;
        final JpegImageMetadata jpegMetadata = (JpegImageMetadata) Sanselan.getMetadata(file);
        if (null != jpegMetadata) {
            metadata = jpegMetadata.getExif();
            if (null != metadata) {
                existingOutputSet = metadata.getOutputSet();
            }
        }
        if (null != existingOutputSet) {
            return existingOutputSet;
        }

        final TiffOutputSet outputSet = new TiffOutputSet((null != metadata) ? metadata.contents.header.byteOrder : byteOrderOption);
        return outputSet;
    }

	/**
	 * The text form of a bitmap, as filter tables are stored: Base64 of its PNG bytes.
	 */
	public static String bitmapToString(Bitmap bitmap) {
		// PNG is lossless, so the quality argument has no effect. NO_WRAP keeps the Base64 text on
		// one line.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
	}

	/**
	 * Builds a new Typeface from the asset file on every call.
	 */
	public static void setFontFromAsset(Context context, String ttfName, TextView text) {
        Typeface typeface =
                Typeface.createFromAsset(context.getAssets(), ttfName);
        text.setTypeface(typeface);
    }

	/**
	 * Maps 90, 180 and 270 degrees to EXIF orientation values. Any other value, e.g. 0, 360 or
	 * -90, writes the normal orientation. A null path does nothing, and I/O errors are printed and
	 * swallowed.
	 */
	public static void setExifOrientation(String imgPath, int rotation) {
		if(imgPath != null) {
			try {
				ExifInterface imgExif = new ExifInterface(imgPath);
				int orientation = ExifInterface.ORIENTATION_NORMAL;
				switch (rotation) {
				case 90:
					orientation = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				case 180:
					orientation = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				case 270:
					orientation = ExifInterface.ORIENTATION_ROTATE_270;
					break;
				default:
					orientation = ExifInterface.ORIENTATION_NORMAL;
					break;
				}
				imgExif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
				// The changed tag reaches the file only through saveAttributes.
				imgExif.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Returns true only when the rewritten temp file has been renamed over imgDestFile. It returns
     * false on a byte-order mismatch, on any Sanselan or I/O exception, or when the rename fails.
     */
    public static boolean copyExifMetadata(final File imgSrcFile, File imgDestFile) {
        OutputStream os = null;
        File tmpFile = null;
        FileOutputStream fos = null;

        try {
            final String sourcePath = imgDestFile.getAbsolutePath();
            // The temp file sits next to the destination, e.g. "photo.jpg.tmp".
            final String tempPath = sourcePath + ".tmp";

            boolean success = false;

            tmpFile = new File(tempPath);

            // 73 ('I'): Intel byte order
            TiffOutputSet srcOutputSet = getOutputSet(imgSrcFile, 73);
            // The destination falls back to the source's byte order, so a destination without EXIF
            // always passes the check below.
            int outputFormat = srcOutputSet.byteOrder;
            TiffOutputSet destOutputSet = getOutputSet(imgDestFile, outputFormat);
            // The two tag sets must share a byte order, otherwise nothing is written and the
            // destination is left unchanged.
            if (srcOutputSet.byteOrder != destOutputSet.byteOrder) {
                if (null != fos) {
                    fos.close();
                }

                if (null != os) {
                    os.close();
                }

                if (null != tmpFile && tmpFile.exists()) {
                    tmpFile.delete();
                }
                return false;
            }

            // Ensures the destination has an EXIF directory before the source fields are copied
            // in.
            destOutputSet.getOrCreateExifDirectory();

            final List<?> dirs = srcOutputSet.getDirectories();
            for (int i = 0; i < dirs.size(); i++) {
                final TiffOutputDirectory out = (TiffOutputDirectory) dirs.get(i);
                final TiffOutputDirectory in = findOrCreateDirectory(destOutputSet, out);
                if (in != null) {
                    final List<?> fields = out.getFields();
                    for (int fieldIdx = 0; fieldIdx < fields.size(); fieldIdx++) {
                        final TiffOutputField field = (TiffOutputField) fields.get(fieldIdx);
                        // Removing the tag first lets a source field replace a same-tag
                        // destination field rather than sit beside it.
                        in.removeField(field.tagInfo);
                        in.add(field);
                    }
                }
            }

            fos = new FileOutputStream(tmpFile);
            os = new BufferedOutputStream(fos);

            final ExifRewriter ew = new ExifRewriter();
            // Writes the destination image with the merged EXIF into the temp stream, leaving the
            // image data as it is.
            ew.updateExifMetadataLossless(imgDestFile, os, destOutputSet);

            // replace the destination file with the rewritten temp file; the rename replaces it
            // in one step, so a failure leaves the destination as it was
            success = tmpFile.renameTo(imgDestFile);

            return success;
        } catch (ImageReadException e) {
            e.printStackTrace();
            return false;
        } catch (ImageWriteException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes both streams and removes any leftover temp file. After a successful rename
            // the temp path no longer exists, so nothing is deleted.
            try {
                if (null != fos) {
                    fos.close();
                }

                if (null != os) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != tmpFile && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    public static boolean containsChinese(String strName) {
		// Matches any one character in the CJK Unified Ideographs range U+4E00 to U+9FA5, so a
		// single such character anywhere makes find() true.
		String chPattern = "[\\u4E00-\\u9FA5]+";
		Pattern pattern = Pattern.compile(chPattern);
		Matcher matcher = pattern.matcher(strName);
		return matcher.find();
	}

	/**
	 * Reverses setExifOrientation. A missing tag, a mirrored or transposed orientation, a null
	 * path or an I/O error all give 0.
	 */
	public static int getExifRotation(String filePath) {
		int rotation = 0;
		if(filePath != null) {
			try {
				ExifInterface exif = new ExifInterface(filePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotation = 270;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotation = 90;
						break;
					default:
						break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rotation;
	}

	/**
	 *
	 * 获取图像的实际路径
	 *
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		// Returns the DATA column of the first row, or null when the query gives no cursor or no
		// rows. getColumnIndexOrThrow throws if the provider lacks that column.
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Returns the file name without its last extension, for example "/sdcard/DCIM/a.b.jpg" gives
	 * "a.b"; a name without one is returned whole.
	 */
	public static String getFileNameFromUri(Context context, Uri uri) {
		String filePath = getRealPathFromUri(context, uri);
		if(filePath == null) return null;
		// A "/" and a "." at -1, i.e. a bare name without either, take the whole string.
		int indexSlash = filePath.lastIndexOf("/");
		int indexDot = filePath.lastIndexOf(".");
		// A dot that sits in a directory name, e.g. "/sd.card/photo", is not an extension, so the
		// cut runs to the end and gives "photo".
		if (indexDot <= indexSlash) indexDot = filePath.length();
		return filePath.substring(indexSlash+1, indexDot);
	}

    public static boolean fileExistsForUri(Context context, Uri uri) {
        String filePath = getRealPathFromUri(context, uri);
        // Returns false both when the URI resolves to no path and when the path has no file.
        return filePath != null && new File(filePath).exists();
    }

	public int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Width of the default display in pixels, which follows the current orientation.
		return dm.widthPixels;
	}

	/**获取本地图片URI**/
	public Uri getImageUri(Context context, File file) {
		// 返回图片的URI
		Uri imageUri = null;
		// Returns the MediaStore URI of an already indexed file. Otherwise it inserts a new row
		// holding only DATA when the file exists, and it gives null when the file is missing or
		// the insert returns null.
		String filePath =  file.getAbsolutePath();
		Cursor cursor =
				context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			cursor.close();
			// Gives the same form as getImageContentUri, e.g. id 42 becomes ".../images/media/42".
			imageUri = Uri.withAppendedPath(baseUri, id + "");
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				imageUri = context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		return imageUri;
	}

    public String getDataPath(Context context, Uri uri){
        String uriStr = null;
        String [] proj = {MediaStore.Images.Media.DATA};
        // loadInBackground runs the query synchronously on the calling thread, so this blocks like
        // a direct query.
        CursorLoader loader = new CursorLoader(context.getApplicationContext(), uri, proj, null, null, null);
        Cursor cursor =   loader.loadInBackground();
        int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) {
            uriStr = cursor.getString(column_index);
        }
        cursor.close();
        return uriStr;
    }

	/**
	 * Fades in the given view over the TIME span.
	 */
	public void fadeIn(Context context, View view, int time) {
		// A zero time skips the animation and only shows the view.
		if(time != 0) {
			Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			fadeIn.setDuration(time);
			view.startAnimation(fadeIn);
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the first view up into place from below and simultaneously
	 * slides the second view down out of sight
	 */
	public void slideViews(View vTop, View vBottom)
	{
		if(vTop != null) {
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			vTop.startAnimation(animation);
			// Visibility changes as soon as the animation starts, not when it ends.
			vTop.setVisibility(View.VISIBLE);
		}
		if(vBottom != null) {
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(300);
			vBottom.startAnimation(animation);
			vBottom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fades the given view in or out depending on the boolean
	 * true - to full opacity
	 * false - to half opacity
	 */
	public void fadeView(View view, boolean show)
	{
		// Animates between half and full opacity over 300 ms. The listener writes the end value
		// into the view's alpha, because the animation alone leaves no lasting opacity.
		Animation animation = null;
		if (show)
			animation = new AlphaAnimation((float) 0.5, 1); // Fade in
		else
			animation = new AlphaAnimation(1, (float) 0.5); // Fade out
		animation.setAnimationListener(new FadeAnimationListener(this, view, show));
        animation.setDuration(300);
        view.startAnimation(animation);
	}

	public int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Height of the default display in pixels, which follows the current orientation.
		return dm.heightPixels;
	}

	/**
	 * Fades out the given view over the TIME span.
	 */
	public void fadeOut(Context context, View view, int time) {
		// The fade plays only for a nonzero time on a view that is currently visible. In every
		// case the view ends up INVISIBLE at once and keeps its layout space.
		if(time != 0) {
			if(view.getVisibility() == View.VISIBLE) {
				Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
				fadeIn.setDuration(time);
				view.startAnimation(fadeIn);
			}
		}
		view.setVisibility(View.INVISIBLE);
	}
}
