package com.netease.loftercam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain View that can be inflated from XML layouts.
 */
public class AssistGridView extends View {

	public AssistGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
