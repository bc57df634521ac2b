package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
	final Activity activity;

	DialogDismissListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
