package com.netease.loftercam.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the share menu: its position is the share channel. WeChat's two channels first ask
 * to install WeChat when it is missing.
 */
class ImageRenderItemClickListener implements AdapterView.OnItemClickListener {
	final ImageRenderActivity activity;

	ImageRenderItemClickListener(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position <= 1) {
			try {
				activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			} catch (PackageManager.NameNotFoundException e) {
				activity.showWechatInstallDialog();
				return;
			}
		}
		activity.shareTo(position);
	}
}
