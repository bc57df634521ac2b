/*
 * Builds the bottom share menu popup. It inflates the menu layout, stores the layout's share list
 * container in the gallery activity, sets the asset font on the close and share labels, and sizes
 * the window to the full width and 38% of the activity's screen height. It then asks the activity
 * to build its share items and makes the close button dismiss the popup.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.utils.ImageUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.loftercam.R;

public class PhotoMenuPopup extends PopupWindow {
	final PhotoGalleryActivity activity;
	private TextView closeButton;
	
	public PhotoMenuPopup(PhotoGalleryActivity activity, Activity context) {
		super(context);
		this.activity = activity;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popup_photo_menu, null);
		closeButton = (TextView) view.findViewById(R.id.close_menu_button);
		// Must be assigned before initShareItems below, so the activity's shareContainer already
		// refers to this popup's container when that call runs.
		activity.shareContainer = (LinearLayout) view.findViewById(R.id.share_list_container);
		ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", closeButton);
		ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf",
				(TextView) view.findViewById(R.id.menu_share_button));
		setContentView(view);
		setFocusable(true);
		// -1 is MATCH_PARENT, so the popup spans the full width.
		setWidth(-1);
		// For example, a screenHeight of 1920 gives 729.6, cast down to 729 pixels.
		setHeight((int) (0.38D * activity.screenHeight));
		setAnimationStyle(R.style.animation_bottom);
		setBackgroundDrawable(new ColorDrawable(0));

		// Uses the same inflater that built this popup's view.
		activity.initShareItems(layoutInflater);
		closeButton.setOnClickListener(new MenuPopupDismissListener(this, activity));
	}
}
