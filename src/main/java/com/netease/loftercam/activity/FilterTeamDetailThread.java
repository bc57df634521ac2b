package com.netease.loftercam.activity;

/**
 * Reports a like (1) or its withdrawal (-1) to the store server off the main thread.
 */
class FilterTeamDetailThread extends Thread {
	final FilterTeamDetailActivity activity;
	final int filterId;
	final int num;

	FilterTeamDetailThread(FilterTeamDetailActivity activity, int filterId, int num) {
		this.activity = activity;
		this.filterId = filterId;
		this.num = num;
	}

	@Override
	public void run() {
		activity.reportHot(filterId, num);
	}
}
