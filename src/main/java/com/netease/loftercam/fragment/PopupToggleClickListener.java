/*
 * Toggles the album popup from the title bar. A tap closes the popup if it is showing; otherwise
 * it drops the popup below the anchor layout and rotates the arrow with the expand animation.
 */
package com.netease.loftercam.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.netease.loftercam.R;

/**
 * 专辑列表切换的监听器
 */
class PopupToggleClickListener implements View.OnClickListener {

	final PhotoPickerFragment fragment;

	final PopupWindow popupWindow;

	final RelativeLayout anchorLayout;

	PopupToggleClickListener(final PhotoPickerFragment fragment,
			PopupWindow popupWindow, RelativeLayout anchorLayout) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
		this.anchorLayout = anchorLayout;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (!fragment.getActivity().isFinishing()) {
			popupWindow.showAsDropDown(anchorLayout);
			Animation rotateAnimation = AnimationUtils.loadAnimation(
					fragment.getActivity(), R.anim.title_arrow_expand);
			// Keeps the arrow rotated while the popup stays open; PopupDismissListener plays the
			// reverse on close.
			rotateAnimation.setFillAfter(true);
			fragment.arrowView.startAnimation(rotateAnimation);
		}
	}

}
