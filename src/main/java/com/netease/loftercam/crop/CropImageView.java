package com.netease.loftercam.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over the picture: dragging inside moves it, dragging near a corner resizes
 * it, keeping the aspect ratio when one is set. The frame is kept in 0..1 of the view's size.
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

    /** Width over height of the frame; 0 leaves it free. The frame is centred at its largest. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        crop.set(0, 0, 1, 1);
        if (ratio > 0 && getWidth() > 0 && getHeight() > 0) {
            float viewRatio = (float) getWidth() / getHeight();
            if (ratio > viewRatio) {
                float h = viewRatio / ratio;
                crop.set(0, (1 - h) / 2, 1, (1 + h) / 2);
            } else {
                float w = ratio / viewRatio;
                crop.set((1 - w) / 2, 0, (1 + w) / 2, 1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF r = new RectF(crop.left * w, crop.top * h, crop.right * w, crop.bottom * h);
        canvas.drawRect(0, 0, w, r.top, shade);
        canvas.drawRect(0, r.bottom, w, h, shade);
        canvas.drawRect(0, r.top, r.left, r.bottom, shade);
        canvas.drawRect(r.right, r.top, w, r.bottom, shade);
        canvas.drawRect(r, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / Math.max(1, getWidth());
        float y = event.getY() / Math.max(1, getHeight());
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
        if (aspectRatio > 0 && getHeight() > 0) {
            // The height follows the width so the frame keeps its ratio on screen.
            float height = (right - left) * getWidth() / aspectRatio / getHeight();
            if (corner < 2) {
                top = Math.max(0, bottom - height);
            } else {
                bottom = Math.min(1, top + height);
            }
        }
        crop.set(left, top, right, bottom);
    }
}
