/*
 * Binds the fragment's filter list to a ListView with two row layouts, one for ads and one for
 * filters. getItemViewType decides the layout by comparing an item's stored one-based position
 * with its index. getView inflates a layout once per recycled row, keeps its views in a holder set
 * as the tag, and rebinds text and Picasso images on each call. Filter rows also read two
 * preference stores that decide whether the new badge or the download icon is shown.
 */
package com.netease.loftercam.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.model.MediaInfo;
import com.netease.loftercam.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 滤镜商店列表显示中使用的适配器
 */
class FilterListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    /**
     * Holds the list passed to setItems as is, so later changes to that list show after
     * notifyDataSetChanged. setItems must be called before the ListView asks for the count.
     */
    private List<MediaInfo> items;
    public final int typeAd = 0;
    public final int typeFilter = 1;
    final FiltersStoreFragment fragment;

	public FilterListAdapter(final FiltersStoreFragment fragment,Context context) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<MediaInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle ad rows only as ad rows, which keeps the holder casts
        // in getView valid.
        return 2;
    }

	/**
	 * 返回广告条目或滤镜条目的类型
	 *
	 * @param position
	 *            item的位置
	 * @return 广告和滤镜条目
	 */
    @Override
    public int getItemViewType(int position) {
        int pId = items.get(position).getPosition();
        // pId is one-based, and 0 means not an ad. For example, pId 3 at index 2 gives typeAd,
        // while pId 3 at index 4 gives typeFilter.
        return  (pId == 0) ? typeFilter : ((--pId == position) ? typeAd : typeFilter);
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int resourceId = 0;
		MediaInfo item = (items != null) ? items.get(position)
				: null;
        FilterViewHolder filterViewHolder = null;
        AdViewHolder adViewHolder = null;
        int type = getItemViewType(position);
        // A null view means nothing can be recycled, so the layout is inflated and its holder is
        // attached as the tag. Otherwise the holder is taken back from the tag.
        if (view == null) {
			switch (type) {
			case 0:
                adViewHolder = new AdViewHolder(this);
				resourceId = R.layout.activity_filterstore_ad;
				view = inflater.inflate(resourceId, null);
				adViewHolder.image = (ImageView) view
						.findViewById(R.id.function_preview);
				view.setTag(adViewHolder);
				break;

			case 1:
				filterViewHolder = new FilterViewHolder(this);
				resourceId = R.layout.activity_filterstore_filter;
				view = inflater.inflate(resourceId, null);
				filterViewHolder.icon = (ImageView) view
						.findViewById(R.id.function_preview);
				filterViewHolder.title = (TextView) view
						.findViewById(R.id.filter_title);
				filterViewHolder.subtitle = (TextView) view
						.findViewById(R.id.filter_subtitle);
				filterViewHolder.downloadIcon = (ImageView) view
						.findViewById(R.id.download_status);
				filterViewHolder.newBadge = (ImageView) view
						.findViewById(R.id.new_badge);
				filterViewHolder.cover = (ImageView) view
						.findViewById(R.id.cover_image);
				ImageUtils.setFontFromAsset(fragment.context, "fonts/largeSize.ttf",
						filterViewHolder.title);
				ImageUtils.setFontFromAsset(fragment.context,
						"fonts/tiny0ypK6U.ttf", filterViewHolder.subtitle);
				view.setTag(filterViewHolder);
				break;

			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
                adViewHolder = (AdViewHolder) view.getTag();
				break;
			case 1:
                filterViewHolder = (FilterViewHolder) view.getTag();
				break;

			default:
				break;
			}
		}

		switch (type) {
            case 0:
                if (item != null) {
                    // For an ad, the title field holds the image URL that parseAd read from "img".
                    Picasso.with(fragment.context).load(item.getTitle()).placeholder(R.drawable.auto_loft_background)
                            .into(adViewHolder.image);
                }
                break;
            case 1:
                // The flag is read on every bind. While IS_FIRST_RUN is true, each bound filter's
                // clicked flag is reset to false, so its new badge shows again.
                fragment.firstRun = fragment.newTagPreferences.getBoolean("IS_FIRST_RUN", true);
                if (fragment.firstRun) {
                    fragment.editor.putBoolean("FILTER_" + fragment.filters.get(position).getWidth() + "_IS_CLICKED", false);
                    fragment.editor.commit();
                }
                // Rows whose description is null get no text or image updates and keep whatever
                // the recycled view last showed.
                if (item != null && item.getDescription() != null) {
                    filterViewHolder.title.setText(item.getName());
                    filterViewHolder.subtitle.setText(item.getPath());
                    Picasso.with(fragment.context).load(item.getUrl()).placeholder(R.drawable.thumb_default_background)
                            .into(filterViewHolder.cover);
                    if (fragment.newTagPreferences != null) {
                        // A non-zero height (the aft_sort value) or a recorded click hides the
                        // badge. The badge shows only when both are unset.
                        if (item.getHeight() != 0 ||
                                fragment.newTagPreferences.getBoolean("FILTER_" + fragment.filters.get(position).getWidth() + "_IS_CLICKED", false)) {
                            filterViewHolder.newBadge.setVisibility(View.GONE);
                        } else {
                            filterViewHolder.newBadge.setVisibility(View.VISIBLE);
                        }
                    }
                    Picasso.with(fragment.context).load(item.getThumbUrl()).placeholder(R.drawable.auto_loft_background)
                            .into(filterViewHolder.icon);
                    if (fragment.preferences != null) {
                        // A filter marked "<id>_download" shows the download icon and hides the
                        // new badge, overriding the result above.
                        if (fragment.preferences.getBoolean(String.valueOf(item.getWidth()) + "_download", false)) {
                            filterViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            filterViewHolder.newBadge.setVisibility(View.GONE);
                        } else {
                            filterViewHolder.downloadIcon.setVisibility(View.GONE);
                        }
                    }
                }
            default:
                break;
        }
        return view;
    }
}
