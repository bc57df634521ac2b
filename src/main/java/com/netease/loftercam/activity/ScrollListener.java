/*
 * Scroll position is tracked continuously, but a page is requested only when scrolling settles.
 */
package com.netease.loftercam.activity;

import android.widget.AbsListView;

/**
 * At the end of the list, once it stops, the next five teams load.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final FilterTeamsActivity activity;
	/**
	 * Written on every onScroll call and read when the scroll state changes.
	 */
	private boolean atBottom;

	ScrollListener(FilterTeamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last item is visible: first 3 plus 5 visible equals 8 total. An empty list
		// never counts.
		atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// LoadTeamsTask sets loading once a page returns fewer than five teams, after which no
		// further page is requested.
		if (atBottom && scrollState == SCROLL_STATE_IDLE && !activity.loading) {
			// Advances by one page of five before the task reads position.
			activity.position += 5;
			new LoadTeamsTask(activity).execute();
		}
	}
}
