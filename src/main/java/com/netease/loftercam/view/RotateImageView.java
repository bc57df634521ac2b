/*
 * An ImageView that stores a rotation angle (10 degrees by default) and can compute a scale factor
 * for a rotated rectangle.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    private float mAngle = 10;
    private Bitmap mBitmap;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Returns the w×h diagonal divided by d, computed from tan(atan(w/h) − |angle|); for w = h =
     * 100 at 15°, tan 30° ≈ 0.577, so d ≈ 115.5 and the scale ≈ 1.22.
     */
    private float computeScale(int w, int h, float angle) {
        int b = h;
        int a = w;
        double tcMathValue = Math.tan(Math.abs(Math.atan((double) a / b)) - Math.abs(Math.toRadians(angle)));
        double d = Math.sqrt(Math.pow(tcMathValue * b, 2) + Math.pow(b, 2));
        double s = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
        return (float) (s / d);
    }
    public void setRotateAngle(float angle) {
        mAngle = angle;
    }
    private int dip2px(float pixelValue)
    {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 3 dp at density 1.5 gives 5.
        return (int) (pixelValue * scale + 0.5f);
    }
}
