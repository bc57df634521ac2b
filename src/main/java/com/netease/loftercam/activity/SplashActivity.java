/*
 * Splash screen that schedules the guide on a main-thread handler and cancels it if the screen is
 * destroyed first.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: shows the splash picture, then hands on to the guide.
 */
public class SplashActivity extends Activity {

	/**
	 * Milliseconds the splash stays before the guide starts.
	 */
	private static final long SPLASH_DELAY = 1500L;

	private final Handler handler = new Handler();

	private final Runnable startGuide = new StartGuideRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.postDelayed(startGuide, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops the guide from opening after the splash is closed
		// early.
		handler.removeCallbacks(startGuide);
		super.onDestroy();
	}
}
