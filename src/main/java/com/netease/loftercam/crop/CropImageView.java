package com.netease.loftercam.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.loftercam.gpuimage.GPUImageView;

/**
 * The crop frame drawn over the picture: dragging inside moves it, dragging near a corner resizes
 * it, keeping the aspect ratio when one is set. The frame is kept in 0..1 of the picture as the
 * picture view shows it: turned, and fitted inside this view's box.
 */
public class CropImageView extends View {

    private static final float MIN_SIZE = 0.1f;

    private final RectF crop = new RectF(0, 0, 1, 1);
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private float aspectRatio;
    private int corner = -1;
    private float lastX;
    private float lastY;
    private GPUImageView picture;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x88000000);
        frame.setColor(0xFFFFFFFF);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
    }

    /** The frame, each side as a fraction of the picture's width or height. */
    public RectF getCropRect() {
        return new RectF(crop);
    }

    /** The view that shows the picture this frame crops. */
    public void setPicture(GPUImageView picture) {
        this.picture = picture;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /** The picture's place in this view: its shown (turned) shape, fitted and centred. */
    private RectF pictureRect() {
        float w = getWidth();
        float h = getHeight();
        if (picture == null || picture.getImageWidth() <= 0 || picture.getImageHeight() <= 0) {
            return new RectF(0, 0, w, h);
        }
        boolean turned = picture.getImageRotation() % 180 != 0;
        float pw = turned ? picture.getImageHeight() : picture.getImageWidth();
        float ph = turned ? picture.getImageWidth() : picture.getImageHeight();
        float scale = Math.min(w / pw, h / ph);
        return new RectF((w - pw * scale) / 2, (h - ph * scale) / 2, (w + pw * scale) / 2, (h + ph * scale) / 2);
    }

    /** Width over height of the frame; 0 leaves it free. The frame is centred at its largest. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        crop.set(0, 0, 1, 1);
        RectF shown = pictureRect();
        if (ratio > 0 && shown.width() > 0 && shown.height() > 0) {
            float pictureRatio = shown.width() / shown.height();
            if (ratio > pictureRatio) {
                float h = pictureRatio / ratio;
                crop.set(0, (1 - h) / 2, 1, (1 + h) / 2);
            } else {
                float w = ratio / pictureRatio;
                crop.set((1 - w) / 2, 0, (1 + w) / 2, 1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF p = pictureRect();
        RectF r = new RectF(p.left + crop.left * p.width(), p.top + crop.top * p.height(),
                p.left + crop.right * p.width(), p.top + crop.bottom * p.height());
        canvas.drawRect(0, 0, w, r.top, shade);
        canvas.drawRect(0, r.bottom, w, h, shade);
        canvas.drawRect(0, r.top, r.left, r.bottom, shade);
        canvas.drawRect(r.right, r.top, w, r.bottom, shade);
        canvas.drawRect(r, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF shown = pictureRect();
        float x = (event.getX() - shown.left) / Math.max(1, shown.width());
        float y = (event.getY() - shown.top) / Math.max(1, shown.height());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                corner = nearestCorner(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) {
                    float dx = Math.max(-crop.left, Math.min(1 - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(1 - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }

    /** 0 top left, 1 top right, 2 bottom left, 3 bottom right; -1 when no corner is near. */
    private int nearestCorner(float x, float y) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(corners[i][0] - x) < 0.08f && Math.abs(corners[i][1] - y) < 0.08f) {
                return i;
            }
        }
        return -1;
    }

    private void resize(float x, float y) {
        x = Math.max(0, Math.min(1, x));
        y = Math.max(0, Math.min(1, y));
        float left = corner % 2 == 0 ? Math.min(x, crop.right - MIN_SIZE) : crop.left;
        float right = corner % 2 == 1 ? Math.max(x, crop.left + MIN_SIZE) : crop.right;
        float top = corner < 2 ? Math.min(y, crop.bottom - MIN_SIZE) : crop.top;
        float bottom = corner >= 2 ? Math.max(y, crop.top + MIN_SIZE) : crop.bottom;
        RectF shown = pictureRect();
        if (aspectRatio > 0 && shown.height() > 0) {
            // The height follows the width so the frame keeps its ratio on the picture.
            float height = (right - left) * shown.width() / aspectRatio / shown.height();
            if (corner < 2) {
                top = Math.max(0, bottom - height);
            } else {
                bottom = Math.min(1, top + height);
            }
        }
        crop.set(left, top, right, bottom);
    }
}
