/*
 * Saves a photo given by a content Uri as a JPEG in a LOFTCamera folder under the public Pictures
 * directory, cropping it and rotating or mirroring it by camera facing and orientation. Callers
 * set the image view, progress bar, orientation and crop rect, then call startSave, which runs
 * SaveTask; that task calls saveBitmap on a worker thread and then reads savedUri, imageView and
 * progressBar on the main thread. saveBitmap writes the new file, copies the source's EXIF tags
 * onto it through Sanselan, deletes the source entry and asks the media scanner to index the
 * result. Static helpers decode downsampled bitmaps, and another method picks a camera preview
 * size.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class ImageSaver {
    /**
     * Every saved file goes here; saveBitmap creates the folder on first use.
     */
    private static final String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "LOFTCamera";
    Context context;
    ImageView imageView;
    ProgressBar progressBar;
    SaveCallback callback;
    /**
     * Written by saveBitmap on the worker thread and read by SaveTask after it finishes; it holds
     * a Uri only after a successful save.
     */
    Uri savedUri;
    /**
     * Only compared with CameraInfo.CAMERA_FACING_FRONT to decide whether to mirror.
     */
    private int cameraFacing;
    /**
     * Rotation in degrees that saveBitmap feeds to Matrix.postRotate; it must be set before
     * startSave because the worker thread reads it.
     */
    private int orientation;
    /**
     * Crop bounds as fractions of the decoded width and height; null means no crop.
     */
    private RectF cropRect;

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A factor of 1 means full size; BitmapFactory treats the factor as a power of two and
        // rounds it down.
        int inSampleSize = 1;

        // The factor comes from the smaller side of the image, so a 4000x3000 image with a 200x200
        // request gives round(3000/200) = 15, and a 3000x4000 image gives the same.
        if (height >= reqHeight || width >= reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String filePath,
                                             int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight and allocates no pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private TiffOutputDirectory getOrCreateDirectory(TiffOutputSet outputSet, TiffOutputDirectory directory) {
        // Matches the destination directory by the source directory's type, so tags land in the
        // same IFD they came from.
        TiffOutputDirectory out = outputSet.findDirectory(directory.type);
        if (out == null) {
            out = new TiffOutputDirectory(directory.type);
            try {
                outputSet.addDirectory(out);
            } catch (ImageWriteException e) {
                // Returns null when the set rejects the new directory, and the caller then skips
                // that directory's fields.
                out = null;
            }
        }
        return out;
    }

    private TiffOutputSet readOutputSet(File src, int defaultByteOrder) throws IOException, ImageReadException,
            ImageWriteException {
        JpegImageMetadata jpegMetadata = (JpegImageMetadata) Sanselan.getMetadata(src);
        TiffImageMetadata exif = null;
        TiffOutputSet setOut = null;
        if (null != jpegMetadata) {
            exif = jpegMetadata.getExif();
            if (null != exif) {
                // getOutputSet gives a writable copy of the existing EXIF, so fields already in
                // the file are kept.
                setOut = exif.getOutputSet();
            }
        }
        if (null == setOut) {
            // A file with no EXIF gets an empty set, using the EXIF header's byte order if present
            // or else the caller's default.
            setOut = new TiffOutputSet(
                    null != exif ? exif.contents.header.byteOrder : defaultByteOrder);
        }
        return setOut;
    }

    private boolean copyExifData(File src, File dst) {
        OutputStream tempStream = null;
        String tempPath = dst.getAbsolutePath() + ".tmp";
        File tempFile = null;
        try {

            tempFile = new File(tempPath);
            // 73 is 'I', the little-endian TIFF byte order
            TiffOutputSet srcOutputSet = readOutputSet(src, 73);
            // The destination defaults to the source's byte order, so a mismatch only happens when
            // both files carry EXIF with different orders, and then nothing is written.
            TiffOutputSet dstOutputSet = readOutputSet(dst, srcOutputSet.byteOrder);
            if (srcOutputSet.byteOrder != dstOutputSet.byteOrder) return false;
            // Ensures the EXIF sub-directory exists in the destination before fields are merged
            // into it.
            dstOutputSet.getOrCreateExifDirectory();
            List<TiffOutputDirectory> dirList = srcOutputSet.getDirectories();
            for (int i = 0; i < dirList.size(); i++) {
                TiffOutputDirectory directory = dirList.get(i);
                TiffOutputDirectory currentDirectory = getOrCreateDirectory(dstOutputSet, directory);
                if (currentDirectory != null) {
                    List<TiffOutputField> fieldList = directory.getFields();
                    for (int j = 0; j < fieldList.size(); j++) {
                        TiffOutputField field = fieldList.get(j);
                        // Removing the tag first means the source's value replaces the
                        // destination's one, while destination tags absent from the source stay.
                        currentDirectory.removeField(field.tagInfo);
                        currentDirectory.add(field);
                    }
                }
            }
            tempStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            // The merged EXIF is written to a ".tmp" file beside dst, because the rewriter reads
            // dst while it writes, and the temp file then replaces dst.
            new ExifRewriter().updateExifMetadataLossless(dst, tempStream, dstOutputSet);
            if (dst.delete()) {
                tempFile.renameTo(dst);
            }
            return true;
        } catch (ImageReadException e) {
            Log.d("ImageFilterEngine", e.getMessage());
            return false;
        } catch (ImageWriteException e) {
            Log.d("ImageFilterEngine", e.getMessage());
            return false;
        } catch (IOException e) {
            Log.d("ImageFilterEngine", e.getMessage());
            return false;
        } finally {
            if (tempStream != null) {
                try {
                    tempStream.close();
                } catch (IOException e) {
                    Log.e("ImageFilterEngine", "GPUImageView: copyExifData error: tempStream close error");
                }
            }
            // Removes the temp file whenever it was not renamed over dst, as on an exception or a
            // failed delete.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    final String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread, which here is the
        // main thread through SaveTask.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Returns the file path from the first row, or null when the query finds no rows.
        String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }

    public Camera.Size getOptimalPreviewSize(List sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // Element type is unchecked, so each element is cast to Camera.Size; a null list gives
        // null.
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Heights are compared with w, not h, so for 1920x1080 the sizes 1280x720 and 1920x1080
        // both pass the ratio check, their distances are 1200 and 840, and 1920x1080 wins.
        int targetHeight = w;

        // Try to find an size match aspect ratio and size
        for (Object sizeObj : sizes) {
            Camera.Size size = (Camera.Size) sizeObj;
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // Sizes must be at least 500 on both sides; on equal distances the earlier size is
            // kept because the test is strict.
            if (size.width > 499 && size.height > 499 && Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Object sizeObj : sizes) {
                Camera.Size size = (Camera.Size) sizeObj;
                if (size.width > 499 && size.height > 499 && Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        // Null if no size is at least 500x500.
        return optimalSize;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * setImageView and setProgressBar must be called first, since both views are used here. The
     * callback is stored after execute, but onPostExecute is delivered on the main thread, so it
     * is set before it is read when startSave runs there.
     */
    public void startSave(int cameraFacing, Uri uri, SaveCallback saveCallback) {
        this.cameraFacing = cameraFacing;
        imageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        SaveTask bgTask = new SaveTask(this);
        bgTask.execute(uri);
        this.callback = saveCallback;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setImageView(ImageView imgView) {
        this.imageView = imgView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public boolean saveBitmap(Uri uri) {
        boolean ret = false;
        Bitmap srcBmp = null;
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            // cropRect is taken as fractions of the bitmap, so (0.25, 0.5, 0.75, 1.0) on a
            // 1000x800 image cuts x=250, y=400, width 500, height 400.
            if (cropRect != null && bitmap != null) {
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                float ratioWidth = cropRect.right - cropRect.left;
                float ratioHeight = cropRect.bottom - cropRect.top;
                srcBmp = Bitmap.createBitmap(bitmap,
                        (int) (cropRect.left * srcWidth), (int) (cropRect.top * srcHeight),
                        (int) (srcWidth * ratioWidth), (int) (srcHeight * ratioHeight));
            } else {
                srcBmp = bitmap;
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (srcBmp != null) {
            Matrix m = new Matrix();
            // Reads the source file's EXIF rotation to choose between the two rotation rules
            // below.
            String imgPath = ImageUtils.getRealPathFromUri(context, uri);
            int exifRotation = ImageUtils.getExifRotation(imgPath);
            if (exifRotation != 0) {
                // Clearing the source's orientation tag before copyExifData runs means the saved
                // copy carries orientation 0, since this rotation is baked into the pixels.
                ImageUtils.setExifOrientation(imgPath, 0);
                if (CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
                    // Post-concatenation applies the vertical flip first and the rotation second;
                    // with orientation 0 the front camera gets 180 degrees, and with 90 it gets
                    // 90.
                    m.postScale(1, -1);
                    if (90 == this.orientation || 270 == this.orientation) {
                        m.postRotate(this.orientation);
                    } else {
                        m.postRotate(180 + this.orientation);
                    }
                } else {
                    m.postRotate(this.orientation);
                }
            } else {
                if (CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
                    m.postScale(1, -1);
                    // Without an EXIF rotation both cameras rotate 90 degrees less, so the back
                    // camera at orientation 0 turns by -90 and the front camera at 90 turns by
                    // -180 after the flip.
                    m.postRotate(-this.orientation - 90);
                } else {
                    m.postRotate(this.orientation - 90);
                }
            }
            Bitmap rotatedBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), m, false);
            File file = new File(saveDir);
            if (file.exists() || file.mkdirs()) {
                // Millisecond-timestamp names keep files distinct unless two saves start in the
                // same millisecond.
                String name = System.currentTimeMillis() + ".jpg";
                String fileUri = saveDir + File.separator + name;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(fileUri);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // Quality 100 is the highest JPEG setting; EXIF is added afterwards because
                    // compress writes none from the source.
                    rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    fos.close();
                    // Frees both the decoded original and the rotated copy; when there is no crop,
                    // srcBmp is the same object as bitmap.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (!rotatedBmp.isRecycled()) {
                        rotatedBmp.recycle();
                    }
                    File saveFile = new File(saveDir, name);
                    String srcPath = getImagePath(uri);
                    if (srcPath != null) {
                        // EXIF copy failures are ignored here; the save still counts as
                        // successful.
                        copyExifData(new File(srcPath), saveFile);
                    }
                    savedUri = ImageUtils.getInstance().getImageUri(context, saveFile);
                    // Removes the source entry from the content provider, so the new file replaces
                    // it.
                    context.getContentResolver().delete(uri, null, null);
                    MediaScannerConnection.scanFile(this.context, new String[]{fileUri}, null, null);
                    // True only when writing, EXIF copy, Uri lookup, delete and scan request all
                    // ran without an IOException.
                    ret = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public String getImagePath(Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        String path = null;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Null when the Uri has no rows; the cursor is closed in every case by the finally
            // block.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(projection[0]);
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public ImageSaver(Context context) {
        this.context = context;
    }
}
