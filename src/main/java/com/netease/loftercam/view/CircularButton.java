/*
 * Custom view that draws a filled circle in a color given as a string and, when the count is
 * positive, centers that count in white text over it. The size comes from radius_, converted from
 * dp through ImageUtils on each draw.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularButton extends View {

    Context context_;
    /**
     * Starts at -1; only values above zero are drawn as text.
     */
    int count_;
    String circleColor_;
    /**
     * onDraw uses this as the full side of the square it draws in, in dp, so the circle's diameter
     * is the converted radius_ rather than twice it.
     */
    float radius_;
    Paint paint_;

    public CircularButton(Context context) {
        super(context);
        context_ = context;
        circleColor_ = "#3e3e3e";
        count_ = -1;
        radius_ = 25.0f;
        paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        context_ = context;
        circleColor_ = "#3e3e3e";
        count_ = -1;
        radius_ = 25;
        paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private int dpToPx(float dp) {
        return com.netease.loftercam.utils.ImageUtils.getInstance().dpToPx(context_, dp);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Example: if dpToPx(25) returns 50, the circle is centered at (25, 25) with radius 25.
        int height = com.netease.loftercam.utils.ImageUtils.getInstance().dpToPx(context_, radius_);
        int width = com.netease.loftercam.utils.ImageUtils.getInstance().dpToPx(context_, radius_);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint_.setColor(Color.parseColor(circleColor_));
        canvas.drawCircle(width / 2, height / 2, Math.min(height / 2, width / 2), paint_);
        if (count_ > 0) {
            paint_.setColor(Color.WHITE);
            paint_.setTextAlign(Paint.Align.CENTER);
            paint_.setTextSize(dpToPx(8));
            Paint.FontMetrics fontMetrics = paint_.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            // Shifts the baseline so the text's full height, from top to bottom, is centered
            // vertically on the circle's middle.
            float offY = fontTotalHeight / 2 - fontMetrics.bottom;
            canvas.drawText(String.valueOf(count_), dpToPx(radius_ / 2), dpToPx(radius_ / 2) + offY, paint_);
        }
    }

    /**
     * The setters only store the value; the change appears on the next draw.
     */
    public void setCircleColor(String circle_Color) {
        circleColor_ = circle_Color;
    }

    public void setCount(int count) {
        count_ = count;
    }

    public void setRadius(float radius) {
        radius_ = radius;
    }
}
