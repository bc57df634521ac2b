/*
 * Keeps the edited image with its crop, rotation and filter, and produces the filtered result.
 * loadImage decodes a URI on a single shared background thread and reports back on the main
 * thread. getFilteredBitmap queues its render on that same thread and blocks for it, so a render
 * asked for during a load runs only once the load is done. Rendering crops and scales the bitmap,
 * then draws it through a FilterRenderer into a PixelBuffer sized to the turned image. As a
 * GLSurfaceView renderer it runs the queued tasks and then the filter's onDraw on each frame.
 */
package com.netease.loftercam.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.netease.loftercam.widget.ImageLoadListener;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the image being edited with its filter, rotation and crop. Images load on a background
 * thread; when one is in, the listener hears onLoadComplete. The loader handler gets message 2
 * when a load ends, whether or not an image came in.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {

    /**
     * Sampling keeps halving the decode while the longer side, halved once more, would still be at
     * least this.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * One thread shared by every instance, so loads and renders run in submission order and never
     * at the same time.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> drawQueue = new LinkedList<Runnable>();
    GPUImageFilter filter = new GPUImageFilter();
    /**
     * Volatile because the loader thread writes it while the main and GL threads read it.
     */
    private volatile Bitmap image;
    private int rotation;
    private RectF crop = new RectF(0, 0, 1, 1);
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;
    private ImageLoadListener imageLoadListener;
    private Handler imageLoaderHandler;
    private int viewWidth;
    private int viewHeight;

    public GPUImageRenderer(Context context) {
        this.context = context;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
    }

    public void setImageLoaderHandler(Handler handler) {
        imageLoaderHandler = handler;
    }

    public void loadImage(final Uri uri) {
        if (imageLoadListener != null) {
            imageLoadListener.onLoadStart();
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // The result replaces the image even when it is null, so a failed load clears the
                // previous image.
                image = decode(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener hears only about a load that produced an image; message 2
                        // follows either way.
                        if (imageLoadListener != null && image != null) {
                            imageLoadListener.onLoadComplete();
                        }
                        if (imageLoaderHandler != null) {
                            imageLoaderHandler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Example: for a 4000x3000 photo, 4000 / 2 = 2000 >= 1280 gives sample 2, then 4000 /
            // 4 = 1000 stops the loop, so it decodes at 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            // Decoding from a fresh stream, because the bounds pass has consumed the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isImageLoaded() {
        return image != null;
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter != null ? filter : new GPUImageFilter();
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCrop(RectF crop) {
        // Copied, so later changes to the caller's RectF do not move the crop.
        this.crop = new RectF(crop);
    }

    public void resetCrop() {
        crop = new RectF(0, 0, 1, 1);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void refresh() {
        // The filter gets the cropped image's size, not the view's.
        filter.onOutputSizeChanged(getImageWidth(), getImageHeight());
    }

    public void runOnDraw(Runnable runnable) {
        // Tasks run on the GL thread at the start of the next onDrawFrame, in the order they were
        // queued.
        synchronized (drawQueue) {
            drawQueue.add(runnable);
        }
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getImageWidth() {
        Bitmap bitmap = image;
        // Crop fractions scale the size: a crop 0.5 wide on a 1000-pixel image gives 500. The
        // local copy keeps a load on another thread from swapping the bitmap between the null
        // check and the read.
        return bitmap == null ? 0 : (int) (bitmap.getWidth() * crop.width());
    }

    public int getImageHeight() {
        Bitmap bitmap = image;
        return bitmap == null ? 0 : (int) (bitmap.getHeight() * crop.height());
    }

    /**
     * The loaded image, cropped and turned, scaled so that its longer side is at most maxSide,
     * through the given filter. Waits for an image that is still loading; null without one.
     */
    public Bitmap getFilteredBitmap(final GPUImageFilter filter, final int maxSide) {
        try {
            // Going through the loader queue and waiting with get places the render after any load
            // already queued; an interruption, or an exception thrown in render, yields null.
            return loader.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return render(filter, maxSide);
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap render(GPUImageFilter filter, int maxSide) {
        Bitmap bitmap = image;
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Crop fractions become pixels, at least 1 each way, so createBitmap never gets a zero
        // size.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) (w * crop.left), (int) (h * crop.top),
                Math.max(1, (int) (w * crop.width())), Math.max(1, (int) (h * crop.height())));
        // Only ever shrinks: a 2000x1500 crop with maxSide 1000 gets 0.5, while a smaller image
        // keeps scale 1.
        float scale = Math.min(1f, (float) maxSide / Math.max(cropped.getWidth(), cropped.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap small = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
        boolean turned = rotation == 90 || rotation == 270;
        FilterRenderer filterRenderer = new FilterRenderer(filter);
        // At 90 and 270 the output swaps width and height, so a 1000x750 image renders into
        // 750x1000.
        PixelBuffer buffer = new PixelBuffer(turned ? small.getHeight() : small.getWidth(),
                turned ? small.getWidth() : small.getHeight());
        filterRenderer.setImageBitmap(small, false);
        filterRenderer.setRotation(rotation, false, false);
        buffer.setRenderer(filterRenderer);
        // getBitmap draws the single frame at once, so the buffer can be dropped right after.
        Bitmap result = buffer.getBitmap();
        buffer.destroy();
        return result;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        // Creating the filter's GL program needs the GL context this callback runs in.
        filter.onInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The lock is held while the tasks run, so a runOnDraw from another thread waits until
        // they finish.
        synchronized (drawQueue) {
            while (!drawQueue.isEmpty()) {
                drawQueue.removeFirst().run();
            }
        }
        filter.onDraw();
    }
}
