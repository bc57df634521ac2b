package com.netease.loftercam.activity;

/**
 * Fetches the filter store's newest version off the main thread and keeps it in the application.
 */
class BackgroundWorkRunnable implements Runnable {
	final LOFTERCamApplication app;

	BackgroundWorkRunnable(LOFTERCamApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.fetchFilterTeamMaxVersion();
		app.applyServerVersion(app.serverResponse);
	}
}
