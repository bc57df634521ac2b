package com.netease.loftercam.activity;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, on a thread of its own, that the program failed and will close.
 */
class CrashStatsThread extends Thread {
	final CrashHandler handler;

	CrashStatsThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
