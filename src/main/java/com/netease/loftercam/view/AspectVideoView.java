/*
 * Sizes a VideoView to keep the aspect ratio of the video dimensions given through the setters,
 * shrinking one side of the space the parent offers. Until both dimensions are positive, it falls
 * back to the default measurement. The setters only store values and do not request a new measure
 * pass.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AspectVideoView extends VideoView {

    /**
     * Source dimensions in pixels; both stay zero, and so skip the aspect correction, until the
     * setters are called.
     */
    private int videoWidth;
    private int videoHeight;

    public AspectVideoView(Context context) {
        super(context);
    }

    public AspectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // adjust size based on aspect ratio
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares videoWidth/videoHeight with width/height by cross-multiplying, which keeps
            // the arithmetic in integers. Example: a 1920x1080 video in a 1080x1080 space gives
            // 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607. Equal ratios leave
            // both sides unchanged.
            if (videoWidth * height > videoHeight * width) {
                height = videoHeight * width / videoWidth;
            } else if ( videoWidth * height < videoHeight * width ) {
                width = videoWidth * height / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
