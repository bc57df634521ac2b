package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

import com.netease.loftercam.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * OK button of the start-up tip ("share to WeChat"): closes it and shares the tip's title and
 * message to WeChat.
 */
class ShareDialogClickListener implements View.OnClickListener {
	final MainActivity activity;
	final AlertDialog dialog;

	ShareDialogClickListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ShareManager.getInstance(activity).shareText(
				activity.app.getUpdateTitle() + "\n" + activity.app.getUpdateMessage(), SHARE_MEDIA.WEIXIN);
	}
}
