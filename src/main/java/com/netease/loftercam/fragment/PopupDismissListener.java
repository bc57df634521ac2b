/*
 * Plays the collapse animation on the title arrow each time the album popup is dismissed, undoing
 * the expand animation started by PopupToggleClickListener.
 */
package com.netease.loftercam.fragment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.netease.loftercam.R;

/**
 * 专辑列表取消显示时的监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	final PhotoPickerFragment fragment;

	PopupDismissListener(final PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		Animation rotateAnimation = AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.title_arrow_collapse);
		// Fill-after holds the arrow in its end rotation instead of snapping it back when the
		// animation finishes.
		rotateAnimation.setFillAfter(true);
		fragment.arrowView.startAnimation(rotateAnimation);
	}

}
