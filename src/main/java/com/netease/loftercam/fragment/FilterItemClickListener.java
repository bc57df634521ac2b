/*
 * Handles taps on filter store rows, using the adapter's view type to pick the action. An ad row
 * opens its web URL, stored as the item's tag, in PopularizedWebActivity and records an analytics
 * event. Any other row marks its filter as clicked in preferences, records the opened id and
 * starts FilterTeamDetailActivity for a result.
 */
package com.netease.loftercam.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.loftercam.activity.FilterTeamDetailActivity;
import com.netease.loftercam.activity.PopularizedWebActivity;
import com.netease.loftercam.share.EventIds;
import com.netease.mobidroid.DATracker;

/**
 * 滤镜条目的点击事件监听器
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {

	final FiltersStoreFragment fragment;

	FilterItemClickListener(final FiltersStoreFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 点击广告时打开广告的url并记录点击事件，点击滤镜时进入滤镜详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Type 0 matches the adapter's typeAd; every other value is handled as a filter.
		int type = fragment.adapter.getItemViewType(position);
		switch (type) {
		// 广告的交互
		case 0:
			Intent intent = new Intent(fragment.context,
					PopularizedWebActivity.class);
			intent.putExtra("advertisement_url",
					fragment.filters.get(position).getTag());
			intent.putExtra("source_activity", 2);
			/**
			 * 记录广告的点击事件
			 */
			DATracker.getInstance().trackEvent("广告监测");
			EventIds.logEvent(fragment.context, EventIds.CODE_7001);
			fragment.startActivity(intent);
			break;
		// 滤镜的交互（进入到滤镜详情页）
		default:
			DATracker.getInstance().trackEvent(
					"打开id为"
							+ fragment.filters.get(position)
									.getWidth() + "的滤镜详情页");
			if (fragment.editor != null) {
				// The getWidth value is used as the filter id. This key is the one the adapter
				// reads to hide the new badge, so the badge disappears once the row is drawn
				// again.
				fragment.editor.putBoolean("FILTER_"
						+ fragment.filters.get(position)
								.getWidth() + "_IS_CLICKED", true);
				fragment.editor.commit();
			}
			Intent intentjump = new Intent(fragment.context,
					FilterTeamDetailActivity.class);
			intentjump.putExtra("aft_id",
					fragment.filters.get(position).getWidth());
			// Request code 1 identifies this launch when the result comes back to the fragment.
			fragment.startActivityForResult(intentjump, 1);
			break;
		}

	}
}
