/*
 * Triggers paging for the filter list. onScroll records whether the last item is visible, and
 * onScrollStateChanged starts a FilterTeamsLoadTask for the next offset once scrolling stops
 * there, unless the fragment's loading flag blocks it.
 */
package com.netease.loftercam.fragment;

import android.widget.AbsListView;

/**
 * 滤镜列表的滚动监听器，滚动到底部时加载下一页
 */
class FilterListScrollListener implements AbsListView.OnScrollListener {

	final FiltersStoreFragment fragment;
	boolean atListBottom;

	FilterListScrollListener(final FiltersStoreFragment fragment) {
		this.fragment = fragment;
		atListBottom = false;
	}

	/**
	 * 判断列表是否已经滚动到底部
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty list never counts as being at the bottom.
		atListBottom = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (atListBottom && scrollState == SCROLL_STATE_IDLE && !fragment.loading) {
			// Advances the offset by the page size of 5 before loading. FilterTeamsLoadTask takes
			// the 5 back if the page yields nothing.
			fragment.pageIndex = fragment.pageIndex + 5;
			new FilterTeamsLoadTask(fragment).execute(fragment.pageIndex);
		}
	}
}
