/*
 * A GLSurfaceView that shows one picture through a GPUImageRenderer and builds a
 * GPUImageFilterGroup from a dom4j XML preset whose elements each add a filter, a rotation or a
 * crop. setImage(Uri) stores the URI and asks the renderer to load it. The renderer reports back
 * through onLoadStart and onLoadComplete, and onLoadComplete reapplies the stored preset so the
 * new picture gets the same look. The preset state lives in the fields imageUri, filter,
 * imageRotation, cropRect and document, which saveImage hands to a BitmapSaveTask. The static
 * helpers loadFilteredBitmapFor and saveBitmapFor let other classes in the package reach the
 * private offscreen filtering and JPEG writing, and captureBitmap reads back the on-screen pixels
 * from the GL thread.
 */
package com.netease.loftercam.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.widget.ImageLoadListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Acts as its renderer's ImageLoadListener, so image loading drives preset reapplication. Drawing
 * happens only on requestRender because the render mode is RENDERMODE_WHEN_DIRTY.
 */
public class GPUImageView extends GLSurfaceView  implements ImageLoadListener{

    private boolean bTypeFlag=false;

    /**
     * The group last built by applyPreset, or null before the first call. The renderer draws with
     * it and saveImage passes it on for the full-size output.
     */
    GPUImageFilterGroup filter=null;
    /**
     * Width divided by height used by onMeasure; 0 leaves measuring to the superclass.
     */
    private float ratio = 0.0f;
    private Context context;
    GPUImageRenderer renderer;

    /**
     * Holds only 0, 90, 180 or 270, because setImageRotation ignores any other value.
     */
    int imageRotation=0;

    /**
     * Crop as fractions of the image in the range 0 to 1, for example (0, 0, 1, 1) for the whole
     * picture. It stays null until resetCrop or a CROP element sets it.
     */
    RectF cropRect;

    /**
     * Source of the displayed picture, reused when saving and as the source of EXIF data.
     */
    Uri imageUri=null;

    /**
     * Last preset applyPreset received with content; reapplyPreset runs it again after each image
     * load.
     */
    private Document document=null;

    /**
     * Both the superclass and init receive the application context, so the view's context field
     * and the renderer never keep the Context passed in.
     */
    public GPUImageView(final Context context) {
        super(context.getApplicationContext());
        init(context.getApplicationContext());
    }

    public GPUImageView(final Context context, final AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init(context.getApplicationContext());
    }

    /**
     * Shrinks the bitmap so its longer side equals maxSize. For example 4000x3000 with maxSize
     * 2000 gives scale 0.5 and a 2000x1500 result. The input is recycled unless createBitmap
     * returned the same object, so callers must use only the returned bitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        if (width > maxSize || height > maxSize) {
            float scale;
            if (width > height) {
                scale = (float) maxSize / width;
            } else {
                scale = (float) maxSize / height;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (!bitmap.equals(scaled) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The rectangle holds fractions, so width 1000 with left 0.25 and width 0.5 takes 500 pixels
     * starting at x 250. The source is recycled when a new bitmap is returned.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int width, int height, RectF rect) {
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) (width * rect.left), (int) (height * rect.top),
                (int) (width * rect.width()), (int) (height * rect.height()));
        if (!bitmap.equals(cropped) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        return cropped;
    }

    /**
     * Renders the bitmap through the filter into an offscreen PixelBuffer of the given size, then
     * frees the renderer's texture, the buffer and the input bitmap.
     */
    private Bitmap applyFilter(Bitmap bitmap, int width, int height, GPUImageFilter imageFilter, int rotation) {
        FilterRenderer filterRenderer = new FilterRenderer(imageFilter);
        PixelBuffer pixelBuffer = new PixelBuffer(width, height);
        filterRenderer.setImageBitmap(bitmap, true);
        filterRenderer.setRotation(rotation, false, false);
        pixelBuffer.setRenderer(filterRenderer);
        Bitmap result = pixelBuffer.getBitmap();
        filterRenderer.deleteImage();
        pixelBuffer.destroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        return result;
    }

    /**
     * Returns null on any failure, including a null scheme, because every exception is caught. The
     * http test also matches https, so both schemes are read through URL.openStream and every
     * other scheme through the ContentResolver.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            if (!uri.getScheme().startsWith("http") && !uri.getScheme().startsWith("https")) {
                inputStream = getContext().getContentResolver().openInputStream(uri);
            } else {
                inputStream = new URL(uri.toString()).openStream();
            }
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes the URI at reduced resolution, crops with fractional coordinates, scales so the
     * longer side is at most maxSize, and renders the result offscreen through the filter with the
     * rotation applied. Every intermediate bitmap is recycled once the next one exists, and the
     * return is null when decoding fails.
     */
    private Bitmap loadFilteredBitmap(Uri uri, GPUImageFilter imageFilter, int rotation, RectF crop, int maxSize) {
        float cropHeight = 1.0f;
        if (maxSize <= 0) {
            // no size cap
            maxSize = Integer.MAX_VALUE;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only reads the dimensions into options, through the file path resolved from the URI,
        // while the pixel decode below goes through the URI stream.
        BitmapFactory.decodeFile(ImageUtils.getRealPathFromUri(context, uri), options);
        float cropWidth;
        if (crop != null) {
            cropWidth = crop.right - crop.left;
            cropHeight = crop.bottom - crop.top;
        } else {
            cropWidth = 1.0f;
        }
        // largest power-of-two sample size that keeps the cropped longer side at least maxSize
        int sampleSize;
        // Example with 4000x3000 and no crop at maxSize 1000: the target is 1000, 4000/2 and
        // 4000/4 both reach it, and 4000/8 does not, so sampleSize is 4 and the decode is
        // 1000x750. With a crop width of 0.5 the target becomes 2000, sampleSize stops at 2, and
        // the decoded 2000 pixels crop to 1000.
        if (options.outWidth * cropWidth >= options.outHeight * cropHeight) {
            int targetSize = (int) (maxSize / cropWidth);
            for (sampleSize = 1; options.outWidth / (sampleSize * 2) >= targetSize; sampleSize *= 2) {}
        } else {
            int targetSize = (int) (maxSize / cropHeight);
            for (sampleSize = 1; options.outHeight / (sampleSize * 2) >= targetSize; sampleSize *= 2) {}
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        Bitmap decoded = decodeUri(uri, options);
        if (decoded == null) {
            return null;
        }
        Bitmap cropped;
        if (crop != null) {
            int width = decoded.getWidth();
            int height = decoded.getHeight();
            // Crop fractions are applied to the decoded size, so the sample size does not change
            // which part of the picture is kept.
            cropped = Bitmap.createBitmap(decoded, (int) (width * crop.left), (int) (height * crop.top),
                    (int) (width * (crop.right - crop.left)), (int) (height * (crop.bottom - crop.top)));
            // createBitmap may return its source unchanged, and recycling in that case would
            // destroy the bitmap still in use.
            if (cropped != null && !cropped.equals(decoded)) {
                decoded.recycle();
                System.gc();
            } else {
                cropped = decoded;
            }
        } else {
            cropped = decoded;
        }
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap scaled;
        // Example: 1200x800 at maxSize 1000 gives scale about 0.833 and a 1000x666 bitmap after
        // the int casts.
        if (width > maxSize || height > maxSize) {
            float scale;
            if (width > height) {
                scale = (float) maxSize / width;
            } else {
                scale = (float) maxSize / height;
            }
            scaled = Bitmap.createScaledBitmap(cropped, (int) (width * scale), (int) (scale * height), true);
            if (scaled != null && !scaled.equals(cropped)) {
                cropped.recycle();
                System.gc();
            } else {
                scaled = cropped;
            }
        } else {
            scaled = cropped;
        }
        int outputWidth;
        int outputHeight;
        // A quarter turn swaps the sides, so a 1000x666 image rotated by 90 needs a 666x1000 pixel
        // buffer.
        if (rotation != 90 && rotation != 270) {
            outputWidth = scaled.getWidth();
            outputHeight = scaled.getHeight();
        } else {
            outputWidth = scaled.getHeight();
            outputHeight = scaled.getWidth();
        }
        FilterRenderer filterRenderer = new FilterRenderer(imageFilter);
        PixelBuffer pixelBuffer = new PixelBuffer(outputWidth, outputHeight);
        filterRenderer.setImageBitmap(scaled, true);
        filterRenderer.setRotation(rotation, false, false);
        pixelBuffer.setRenderer(filterRenderer);
        Bitmap result = pixelBuffer.getBitmap();
        filterRenderer.deleteImage();
        pixelBuffer.destroy();
        // The scaled bitmap is consumed here. Only the rendered result goes back to the caller.
        if (scaled != null && !scaled.isRecycled()) {
            scaled.recycle();
            System.gc();
        }
        return result;
    }

    /**
     * A package-level entry point to the private pipeline, taking the view whose context and asset
     * access it uses.
     */
    static Bitmap loadFilteredBitmapFor(GPUImageView view, Uri uri, GPUImageFilter imageFilter, int rotation, RectF crop, int maxSize) throws InterruptedException {
        return view.loadFilteredBitmap(uri, imageFilter, rotation, crop, maxSize);
    }

    /**
     * setEGLContextClientVersion must come before setRenderer, and setRenderMode after it, as
     * GLSurfaceView requires. The listener and the initial rotation of 0 reach the renderer before
     * it is attached.
     */
    private void init(final Context context) {
        this.context=context;
        renderer = new GPUImageRenderer(context);
        renderer.setImageLoadListener(this);
        setImageRotation(imageRotation);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        requestRender();
    }
    /**
     * Built on the thread that constructs the view, which is where the save failure notifiers and
     * the auto-render runnable are posted. Both this field and autoRenderRunnable are initialised
     * before the constructor body calls init.
     */
    final Handler handler=new Handler();

    static void saveBitmapFor(GPUImageView view, String Directory, String fileName, Bitmap bitmap, SaveListener savedListener) {
        view.saveBitmap(Directory, fileName, bitmap, savedListener);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into Directory/fileName, replacing any existing
     * file. On success it recycles the bitmap, starts a media scan with a MediaScanListener that
     * receives the listener, then copies EXIF metadata from the source picture. Each failure posts
     * its own notifier through the handler: a null bitmap posts SaveFailureNotifier, a failed
     * mkdirs posts CaptureFailureNotifier, a false compress posts FilterFailureNotifier and an
     * exception posts LoadFailureNotifier. With a null listener nothing is posted.
     */
    private void saveBitmap(String Directory,String fileName,final Bitmap bitmap,final SaveListener savedListener) {
        if(bitmap == null) {
            if(savedListener != null)
                handler.post(new SaveFailureNotifier(this,savedListener));
            return;
        }

        File dir=new File(Directory);
        if(!dir.exists())
        {
            if(!dir.mkdirs())
            {
                if(savedListener != null)
                    handler.post(new CaptureFailureNotifier(this,savedListener));

                return;
            }
        }

        final File file = new File(dir,fileName);
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                outputStream.flush();
                // The bitmap is recycled right after a successful write, so callers must not draw
                // it again.
                if(!bitmap.isRecycled()) bitmap.recycle();
                System.gc();
                MediaScannerConnection.scanFile(context, new String[]{
                        file.toString()
                }, null, new MediaScanListener(this,savedListener));
                // The EXIF copy runs after the media scan has been started, from a source that has
                // a file path.
                String sourcePath = imageUri != null ? ImageUtils.getRealPathFromUri(context, imageUri) : null;
                if(sourcePath != null) {
                    ImageUtils.copyExifMetadata(new File(sourcePath), file);
                }
            } else {
                if(savedListener != null)
                    handler.post(new FilterFailureNotifier(this,savedListener));

                return;
            }
        } catch (Exception e) {
            if(savedListener != null)
                handler.post(new LoadFailureNotifier(this,savedListener));
            e.printStackTrace();
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * Builds a filter from the path at full strength (ratio 1) and lets the renderer produce the
     * filtered bitmap for the given index.
     */
    public Bitmap filterBitmap(String filterPath,int index){
        return renderer.getFilteredBitmap(createFilterFromPath(filterPath, 1), index);
    }

    /**
     * Lookup presets read their table text from an asset and adjustment types pass an asset image
     * path. SHARPNESS is scaled to 0.4 times the ratio and GRAIN to half of it. HIGHLIGHTTINT and
     * DARKNESSTINT reach the default case and throw, because only createTintFilter handles them. A
     * failed asset read passes null text to the lookup filter.
     */
    public GPUImageFilter createFilter(final FilterType type,final float ratio) {
        switch (type) {
            case NORMAL:

                return new GPUImageFilter();

            case B01:
                return new GPUImageLookupFilter(readAssetText("b001.txt"),ratio);

            case B02:
                return new GPUImageLookupFilter(readAssetText("b002.txt"),ratio);

            case B03:
                return new GPUImageLookupFilter(readAssetText("b003.txt"),ratio);

            case C1:
                return new GPUImageLookupFilter(readAssetText("vsco_c1.txt"),ratio);

            case F05:
                return new GPUImageLookupFilter(readAssetText("f005.txt"),ratio);

            case G3:
                return new GPUImageLookupFilter(readAssetText("vsco_g3.txt"),ratio);

            case G01:
                return new GPUImageLookupFilter(readAssetText("g001.txt"),ratio);

            case M5:
                return new GPUImageLookupFilter(readAssetText("vsco_m5.txt"),ratio);

            case P5:
                return new GPUImageLookupFilter(readAssetText("vsco_p5.txt"),ratio);

            case L01:
                return new GPUImageLookupFilter(readAssetText("l001.txt"),ratio);

            case F2:
                return new GPUImageLookupFilter(readAssetText("vsco_f2.txt"),ratio);

            case G02:
                return new GPUImageLookupFilter(readAssetText("g002.txt"),ratio);

            case M3:
                return new GPUImageLookupFilter(readAssetText("vsco_m3.txt"),ratio);

            case B04:
                return new GPUImageLookupFilter(readAssetText("b004.txt"),ratio);

            case C03:
                return new GPUImageLookupFilter(readAssetText("c003.txt"),ratio);

            case Z03:
                return new GPUImageLookupFilter(readAssetText("z003.txt"),ratio);

            case E02:
                return new GPUImageLookupFilter(readAssetText("lr_e002.txt"),ratio);

            case LV1:
                return new GPUImageLookupFilter(readAssetText("vsco_lv1.txt"),ratio);

            case P2:
                return new GPUImageLookupFilter(readAssetText("vsco_p2.txt"),ratio);

            case LV3:
                return new GPUImageLookupFilter(readAssetText("vsco_lv3.txt"),ratio);

            case F04:
                return new GPUImageLookupFilter(readAssetText("f004.txt"),ratio);

            case TEMPERATUREM:
                return new GPUImageLookupFilter("/assets/res/temperaturem.jpg",ratio);

            case TEMPERATUREP:
                return new GPUImageLookupFilter("/assets/res/temperaturep.jpg",ratio);

            case SATURATION:
                return new GPUImageSaturationFilter(ratio);

            case EXPOSUREM:
                return new GPUImageLookupFilter("/assets/res/exposurem.jpg",ratio);

            case EXPOSUREP:
                return new GPUImageLookupFilter("/assets/res/exposurep.jpg",ratio);

            case CONTRASTM:
                return new GPUImageLookupFilter("/assets/res/contrastm.jpg",ratio);

            case CONTRASTP:
                return new GPUImageLookupFilter("/assets/res/contrastp.jpg",ratio);

            case FADE:
                return new GPUImageLookupFilter("/assets/res/fade.jpg",ratio);

            case SHARPNESS:
                return new GPUImageSharpenFilter(0.4f*ratio);

            case CLARITY:
                return new GPUImageLookupFilter("/assets/res/clarityp.jpg",ratio);

            case GRAIN:
                return new GPUImageGrainFilter("/assets/res/grain.jpg",0.5f*ratio);

            case VIGNETTE:
                return new GPUImageVignetteFilter("/assets/res/vignette.jpg",ratio);

            case HIGHLIGHT:
                return new GPUImageLookupFilter("/assets/res/highlight.jpg",ratio);

            case DARKNESS:
                return new GPUImageLookupFilter("/assets/res/darkness.jpg",ratio);

            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

    /**
     * Strength is fixed at 0.3, and the index is placed into the file name, so tintIndex 2 gives
     * "/assets/res/highlight2.jpg".
     */
    private GPUImageFilter createTintFilter(final FilterType type,int tintIndex) {
        switch (type) {
            case HIGHLIGHTTINT:
                return new GPUImageLookupFilter("/assets/res/highlight"+String.valueOf(tintIndex)+".jpg",0.3f);

            case DARKNESSTINT:
                return new GPUImageLookupFilter("/assets/res/darkness"+String.valueOf(tintIndex)+".jpg",0.3f);

            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }


    /**
     * Chooses by the shape of the string. Null or empty gives an unfiltered GPUImageFilter. A path
     * containing "assets" takes its last segment as asset text when that segment contains "txt",
     * and otherwise is used as a lookup image path. A string without a dot is taken as a
     * FilterType name, so "B01" goes to createFilter, and an unknown name makes valueOf throw
     * IllegalArgumentException. Any other path is read as text from app storage when it contains
     * ".txt", or else used directly as an image path.
     */
    public GPUImageFilter createFilterFromPath(final String path,final float ratio) {
        if(path==null||path.equals(""))
        {
            return new GPUImageFilter();
        }
        else
        {
            if(path.contains("assets"))
            {
                // "/assets/presets/b001.txt" becomes readAssetText("b001.txt"), so any folder
                // inside assets is dropped.
                String [] strarray=path.split("/");
                if(strarray[strarray.length-1].contains("txt"))
                {
                    return new GPUImageLookupFilter(readAssetText(strarray[strarray.length-1]),ratio);
                }
                else
                    return new GPUImageLookupFilter(path,ratio);

            }
            else if(!path.contains("."))
            {
                // The older camera names its preset by filter type.
                return createFilter(FilterType.valueOf(path), ratio);
            }
            else
            {
                if(path.contains(".txt"))
                {
                    return new GPUImageLookupFilter(readFileText(path),ratio);
                }
                else
                    return new GPUImageLookupFilter(path,ratio);
            }
        }

    }

    /**
     * Only the last path segment is used, and openFileInput looks it up in the app's private files
     * directory, so the directories in path are ignored. The buffer is sized from available() and
     * filled by one read call. Returns null on failure.
     */
    public String readFileText(String path)
    {
        FileInputStream inStream;
        String[] temp=path.split("/");
        String name=temp[temp.length-1];
        try {
            inStream = context.openFileInput(name);
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            String temptext = new String(buffer, "UTF-8");
            return temptext;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the named asset with the same available()-sized single read and returns null on an
     * IOException.
     */
    public String readAssetText(String name)
    {
        InputStream inStream;
        String temptext=null;
        try {
            inStream = context.getResources().getAssets().open(name);
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            temptext = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return temptext;
    }


    /**
     * Queues the auto-render runnable at once through the handler. It is removed again if loading
     * finishes before the handler runs it.
     */
    @Override
    public void onLoadStart() {
        handler.postDelayed(autoRenderRunnable, 0);
    }
    @Override
    public void onLoadComplete() {
        // Cancelling first keeps a pending auto-render from running after the preset has been
        // applied to the finished image.
        handler.removeCallbacks(autoRenderRunnable);
        reapplyPreset(true);
    }

    private final Runnable autoRenderRunnable=new RenderRequest(this);

    /**
     * Passes the current field values; reassigning them afterwards does not change what this task
     * received, though later changes inside the same cropRect object would show.
     */
    public void saveImage(String Directory, String fileName, SaveListener savedListener, int resultWidth) {
        new BitmapSaveTask(this, Directory, fileName, imageUri,
                filter, imageRotation, cropRect, savedListener,
                resultWidth).execute();
    }

    protected void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
        renderer.refresh();
    }

    public void resetCrop() {
        // (0, 0, 1, 1) covers the whole image in fractional coordinates.
        this.cropRect=new RectF(0,0,1,1);
        renderer.resetCrop();
    }

    /**
     * Sets the rotation of the displayed image
     *
     * @param rotation
     *            new rotation
     */
    public void setImageRotation(final int rotation) {
        // The remainder keeps the sign, so 450 becomes 90 and is accepted, while -90 stays -90 and
        // is ignored. A rejected value leaves the previous rotation in place.
        final int newRotation = rotation % 360;
        if (newRotation == 0 || newRotation == 90 || newRotation == 180 || newRotation == 270) {
            imageRotation = newRotation;
            renderer.setRotation(imageRotation);
        }
    }

    protected void setScaleType(final ScaleType scaleType) {
        renderer.setScaleType(scaleType);
    }

    public void refresh()
    {
        renderer.refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest ratio-shaped box inside the offered size, whatever the spec mode. With
        // 1080x1920 and ratio 0.75, 1080/0.75 = 1440 is below 1920, so the height becomes 1440.
        // With 1080x900 and ratio 1.0, the width becomes 900.
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Bypasses the URI, so imageUri keeps any earlier value and saveImage still decodes that
     * source.
     */
    protected void setImage(final Bitmap bitmap) {

        renderer.setImageBitmap(bitmap);
    }

    /**
     * Sets the image on which the filter should be applied
     *
     * @param uri
     *            the new image
     */
    public void setImage(final Uri uri) {
        // Loading triggers onLoadStart and onLoadComplete, which reapply the stored preset to the
        // new picture.
        this.imageUri=uri;
        renderer.loadImage(imageUri);
    }
    /**
     * Stores the source without loading it; applyPreset loads it later if the renderer has no
     * image yet.
     */
    public void setImageUri(final Uri uri) {
        this.imageUri=uri;
    }

    public void setImageLoderHandler(Handler handler) {
        renderer.setImageLoaderHandler(handler);
    }

    /**
     * Sets the crop on the current image
     *
     * @param rect
     *            new crop rectangle
     */
    public void setImageCrop(final RectF rect) {
        // Updates only the renderer. cropRect, which saveImage uses, changes only when applyPreset
        // or resetCrop sets it.
        renderer.setCrop(rect);
    }



    /**
     * Captures the current state of the GPUImageView and returns it as a Bitmap.
     *
     * @return the current GPUImageView representation as a Bitmap
     * @throws InterruptedException
     */
    public Bitmap captureBitmap() throws InterruptedException {
        // Starts with zero permits and is given only to the queued PixelReadRunnable, so acquire
        // blocks until that runnable releases it. Calling this on the GL thread would block the
        // draw it waits for.
        Semaphore semaphore = new Semaphore(0);
        int threadViewWidth = renderer.getViewWidth();
        int threadViewHeight = renderer.getViewHeight();
        int imgCaptureWidth = renderer.getImageWidth();
        int imgCaptureHeight = renderer.getImageHeight();

        // With no loaded image there is nothing to read, so null is returned.
        if (imgCaptureHeight == 0 || imgCaptureWidth == 0)
            return null;

        // One int per pixel matches the four bytes per pixel of ARGB_8888 that
        // copyPixelsFromBuffer expects.
        IntBuffer pixelBuffer = IntBuffer.allocate(imgCaptureWidth * imgCaptureHeight);
        renderer.runOnDraw(new PixelReadRunnable(this, imgCaptureWidth, imgCaptureHeight, threadViewWidth, threadViewHeight, pixelBuffer, semaphore));
        // In RENDERMODE_WHEN_DIRTY the queued read runs only when a frame is requested.
        requestRender();
        semaphore.acquire();

        Bitmap bitmap = Bitmap.createBitmap(imgCaptureWidth, imgCaptureHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        return bitmap;

    }

    /**
     * Ratios in the XML are percentages, so "50" becomes 0.5. Filters are added in a fixed order:
     * preset, temperature, saturation, exposure, contrast, clarity, sharpness, grain, vignette,
     * highlight, darkness and fade. After the filters come rotation and crop, and then the group
     * goes to the renderer. Without a loaded image and without a URI it returns before changing
     * anything.
     */
    public void applyPreset(Document document,boolean isSample){
        if(!renderer.isImageLoaded())
        {
            if (imageUri==null)
            {
                return;
            }
            renderer.loadImage(imageUri);
        }
        // An empty or null document installs a pass-through group but keeps the previously stored
        // document, so a later reapplyPreset brings back the older preset.
        if(document==null||!document.hasContent()) {
            filter=new GPUImageFilterGroup(null);
            GPUImageFilter pFilter =  new GPUImageFilter();
            filter.addFilter(pFilter);
            renderer.setFilter(filter);
            requestRender();
            return;
        }
        this.document=document;
        filter=new GPUImageFilterGroup(null);
        Element root=document.getRootElement();
        // The PRESET element and its type and ratio attributes are required; a missing one causes
        // a NullPointerException.
        String attrTypeStr=root.element("PRESET").attribute("type").getValue();
        float attrRatio=Float.valueOf(root.element("PRESET").attribute("ratio").getValue())/100;
        if (attrRatio>0)
        {
            filter.addFilter(createFilterFromPath(attrTypeStr, attrRatio));
        }
        if (root.element("TEMPERATURE")!=null)
        {
            // A signed percentage picks the plus or minus lookup with its magnitude, so -30 adds
            // TEMPERATUREM at 0.3, and 0 adds nothing.
            attrRatio=Float.valueOf(root.element("TEMPERATURE").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.TEMPERATUREP, Math.abs(attrRatio)));
            }
            else if (attrRatio<0)
            {
                filter.addFilter(createFilter(FilterType.TEMPERATUREM, Math.abs(attrRatio)));
            }
        }
        if (root.element("SATURATION")!=null)
        {
            attrRatio=Float.valueOf(root.element("SATURATION").attribute("ratio").getValue())/100;
            // Offset from 1, so -50 gives 0.5 and 0 gives 1.0. Unlike the other elements,
            // saturation is added even at zero.
            attrRatio=attrRatio+1;
            filter.addFilter(createFilter(FilterType.SATURATION, attrRatio));
        }
        if (root.element("EXPOSURE")!=null)
        {
            attrRatio=Float.valueOf(root.element("EXPOSURE").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.EXPOSUREP, Math.abs(attrRatio)));
            }
            else if (attrRatio<0)
            {
                filter.addFilter(createFilter(FilterType.EXPOSUREM, Math.abs(attrRatio)));
            }
        }
        if (root.element("CONTRAST")!=null)
        {
            attrRatio=Float.valueOf(root.element("CONTRAST").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.CONTRASTP, Math.abs(attrRatio)));
            }
            else if (attrRatio<0)
            {
                filter.addFilter(createFilter(FilterType.CONTRASTM, Math.abs(attrRatio)));
            }
        }
        if (root.element("CLARITY")!=null)
        {
            attrRatio=Float.valueOf(root.element("CLARITY").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.CLARITY, attrRatio));
            }
        }
        if (root.element("SHARPNESS")!=null)
        {
            attrRatio=Float.valueOf(root.element("SHARPNESS").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.SHARPNESS, attrRatio));
            }
        }
        if (root.element("GRAIN")!=null)
        {
            attrRatio=Float.valueOf(root.element("GRAIN").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                // Divided by 5 here and halved again in createFilter, so a grain of 100 gives
                // 1.0/5 = 0.2, then 0.1.
                filter.addFilter(createFilter(FilterType.GRAIN, attrRatio/5));
            }
        }
        if (root.element("VIGNETTE")!=null)
        {
            attrRatio=Float.valueOf(root.element("VIGNETTE").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.VIGNETTE, attrRatio));
            }
        }
        if (root.element("HIGHLIGHT")!=null)
        {
            if (root.element("HIGHLIGHT").attribute("colortype")!=null)
            {
                // A colortype from 0 to 5 adds a tint lookup apart from the ratio, so one
                // HIGHLIGHT element can add both filters.
                int colorType=Integer.valueOf(root.element("HIGHLIGHT").attribute("colortype").getValue());
                if (colorType>=0 && colorType<6) {
                    filter.addFilter(createTintFilter(FilterType.valueOf("HIGHLIGHTTINT"), colorType));
                }
            }
            if (root.element("HIGHLIGHT").attribute("ratio")!=null)
            {
                attrRatio=Float.valueOf(root.element("HIGHLIGHT").attribute("ratio").getValue())/100;
                if (attrRatio>0)
                {
                    filter.addFilter(createFilter(FilterType.HIGHLIGHT, attrRatio));
                }
            }

        }
        if (root.element("DARKNESS")!=null)
        {
            if (root.element("DARKNESS").attribute("colortype")!=null)
            {
                int colorType=Integer.valueOf(root.element("DARKNESS").attribute("colortype").getValue());
                if (colorType>=0 && colorType<6) {
                    filter.addFilter(createTintFilter(FilterType.valueOf("DARKNESSTINT"), colorType));
                }
            }
            if (root.element("DARKNESS").attribute("ratio")!=null)
            {
                attrRatio=Float.valueOf(root.element("DARKNESS").attribute("ratio").getValue())/100;
                if (attrRatio>0)
                {
                    filter.addFilter(createFilter(FilterType.DARKNESS, attrRatio));
                }
            }


        }
        if (root.element("FADE")!=null)
        {
            attrRatio=Float.valueOf(root.element("FADE").attribute("ratio").getValue())/100;
            if (attrRatio>0)
            {
                filter.addFilter(createFilter(FilterType.FADE, attrRatio));
            }
        }
        if (root.element("ROTATE")!=null)
        {
            if (root.element("ROTATE").attribute("orientation")!=null)
            {
                // A ROTATE element without orientation, or no ROTATE element, resets the rotation
                // to 0, so a previous picture's turn does not carry over.
                int orientation=Integer.valueOf(root.element("ROTATE").attribute("orientation").getValue());
                setImageRotation(orientation);
            }
            else
            {
                setImageRotation(0);
            }

        }
        else
        {
            setImageRotation(0);
        }

        if (root.element("CROP")!=null)
        {
            // Only left is checked, yet right, top and bottom are read too, so a partial CROP
            // element throws. The rectangle goes to the renderer and is kept in cropRect for
            // saving.
            if (root.element("CROP").attribute("left")!=null)
            {
                RectF rect=new RectF();
                rect.left=Float.valueOf(root.element("CROP").attribute("left").getValue());
                rect.right=Float.valueOf(root.element("CROP").attribute("right").getValue());
                rect.top=Float.valueOf(root.element("CROP").attribute("top").getValue());
                rect.bottom=Float.valueOf(root.element("CROP").attribute("bottom").getValue());
                setImageCrop(rect);
                cropRect=rect;
            }
            else
            {
                resetCrop();
            }

        }
        else
        {
            resetCrop();
        }
        renderer.setFilter(filter);
        requestRender();

    }

    /**
     * Runs only when a non-empty preset has been stored, which is how onLoadComplete restores the
     * look after a new image loads.
     */
    public void reapplyPreset(boolean isSimple){
        if(document!=null && document.hasContent())
        {
            applyPreset(document,isSimple);
        }
    }
    public GPUImageFilter getFilter(){
        return filter;
    }

    public int getImageRotation(){
        return imageRotation;
    }

    /** The loaded picture's size as cropped, before its turn; 0 without a picture. */
    public int getImageWidth(){
        return renderer.getImageWidth();
    }

    /**
     * Height counterpart of getImageWidth, with the same meaning and 0 when there is no picture.
     */
    public int getImageHeight(){
        return renderer.getImageHeight();
    }

    public void setbTypeFlag(boolean bTypeFlag) {
        this.bTypeFlag = bTypeFlag;
    }

}
