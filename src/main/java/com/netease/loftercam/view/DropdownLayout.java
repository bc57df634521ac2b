/*
 * Turns a clickable RelativeLayout into a spinner-style button whose popup lists items below it.
 * setResIdAndViewCreatedListener must be called before the popup can open. It stores the layout
 * resource, item count and listener, then builds the popup, which inflates that layout and passes
 * the new view to the listener. On a click, the popup is sized to fit the space left on screen and
 * shown as a dropdown.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.netease.loftercam.utils.ImageUtil;

public class DropdownLayout extends RelativeLayout {
	ViewCreatedListener mViewCreatedListener;
	UMSpinnerDropDownItems mPopupWindow;
	int mResId;
	Context mContext;
	/**
	 * Used only to estimate the full list height when sizing the popup.
	 */
	int mListCount;

	public DropdownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropdownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * The click listener is installed at construction; clicks do nothing until a popup exists,
	 * because onClick checks for null.
	 */
	private void init(Context context) {
		mContext = context;
		setOnClickListener(new UMSpinnerButtonOnClickListener(this));
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public int getResId() {
		return mResId;
	}

	public void setPopupWindow(UMSpinnerDropDownItems popupWindow) {
		mPopupWindow = popupWindow;
	}

	/**
	 * Fields are set before the popup is built because its constructor reads mResId and
	 * mViewCreatedListener at once; each call replaces the previous popup.
	 */
	public void setResIdAndViewCreatedListener(int resId, int listCount,
			ViewCreatedListener listener) {
		mViewCreatedListener = listener;
		mListCount = listCount;
		mResId = resId;
		mPopupWindow = new UMSpinnerDropDownItems(this, mContext);
	}

	public interface ViewCreatedListener {
		public void onViewCreated(View view);
	}

	static class UMSpinnerButtonOnClickListener implements View.OnClickListener {
		final DropdownLayout dropdownLayout;

		UMSpinnerButtonOnClickListener(DropdownLayout ddl) {
			dropdownLayout = ddl;
		}

		@Override
		public void onClick(View v) {
			if (dropdownLayout.mPopupWindow != null
					&& !dropdownLayout.mPopupWindow.isShowing()) {
				// popup animation style resource
				dropdownLayout.mPopupWindow
						.setAnimationStyle(2131230722);

				int[] location = new int[2];
				dropdownLayout.getLocationInWindow(location);

				// Space below the button equals window height minus the button's top, its height
				// and a 50 dp margin; at 480 dpi, 1920 - 300 - 150 - 150 = 1320 px.
				int popupHeight = ImageUtil.getInstance().getWindowHeight(
						dropdownLayout.mContext)
						- location[1]
						- dropdownLayout.getHeight()
						- ImageUtil.getInstance().dp2pix(dropdownLayout.mContext,
								50);
				// The full list is estimated at mListCount × 56 dp minus 1 dp. With 30 items at
				// 480 dpi that is 5037 px, which exceeds 1320, so the height is capped; shorter
				// lists wrap their content.
				if (popupHeight < (dropdownLayout.mListCount * 
								ImageUtil.getInstance().dp2pix(dropdownLayout.mContext, 56)
								- ImageUtil.getInstance().dp2pix(dropdownLayout.mContext, 1))) {
					dropdownLayout.mPopupWindow.setHeight(popupHeight);
				} else {
					dropdownLayout.mPopupWindow
							.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				dropdownLayout.mPopupWindow.showAsDropDown(dropdownLayout);
			}
		}
	}

	public static class UMSpinnerDropDownItems extends PopupWindow {

		final DropdownLayout dropdownLayout;

		public UMSpinnerDropDownItems(DropdownLayout dropdownLayout, Context context) {
			super(context);
			this.dropdownLayout = dropdownLayout;
			// popup background colour resource
			setBackgroundDrawable(new ColorDrawable(2131034120));
			// Must be set before loadViews, which inflates through this context.
			mContext = context;
			loadViews();
		}

		private Context mContext;

		private void loadViews() {
			View popupView = LayoutInflater.from(mContext).inflate(
					dropdownLayout.mResId, null);

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(popupView);
			setFocusable(true);

			// Called once per popup build, so the listener can fill in the freshly inflated view.
			if (dropdownLayout.mViewCreatedListener != null) {
				dropdownLayout.mViewCreatedListener.onViewCreated(popupView);
			}
		}
	}

}
