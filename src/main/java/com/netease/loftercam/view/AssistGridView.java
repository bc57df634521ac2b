package com.netease.loftercam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain View that can be inflated from XML layouts. It draws the grid of thirds over the camera
 * preview.
 */
public class AssistGridView extends View {

	private final Paint paint = new Paint();

	public AssistGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x99FFFFFF);
		paint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		for (int i = 1; i < 3; i++) {
			canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, paint);
			canvas.drawLine(0, height * i / 3f, width, height * i / 3f, paint);
		}
	}
}
