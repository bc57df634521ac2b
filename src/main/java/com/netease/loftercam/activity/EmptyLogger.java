package com.netease.loftercam.activity;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Push SDK logger that drops what it is given.
 */
class EmptyLogger implements LoggerInterface {
	final Context context;

	EmptyLogger(Context context) {
		this.context = context;
	}

	@Override
	public void setTag(String tag) {
	}

	@Override
	public void log(String content) {
	}

	@Override
	public void log(String content, Throwable t) {
	}
}
