/*
 * Supplies eight fixed rows, each inflated from item_photo_share or reused from convertView,
 * filling its text and icon from two arrays by position; getItem and getItemId both return the
 * position itself.
 */
package com.netease.loftercam.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loftercam.activity.ImageRenderActivity;
import com.netease.loftercam.activity.R;

/**
 * The editor's share menu: one row per share channel, its position the channel's number.
 */
public class EffectListAdapter extends BaseAdapter {

    /**
     * Parallel to ICONS: entry i of both arrays is row i, and getCount reads only TEXTS.length, so
     * a row added to one array needs a matching entry at the same index in the other.
     */
    private static final int[] TEXTS = {R.string.moments, R.string.wechat, R.string.weibo, R.string.lofter, R.string.qq,
            R.string.netease_emain, R.string.netease_emain_circle, R.string.more};
    private static final int[] ICONS = {R.drawable.icon_share_moments, R.drawable.icon_share_wechat,
            R.drawable.icon_share_weibo, R.drawable.logo_lofter_gray, R.drawable.icon_share_qq,
            R.drawable.icon_share_netease_emain, R.drawable.icon_share_netease_emain_circle, R.drawable.black_more};

    private final ImageRenderActivity activity;

    public EffectListAdapter(ImageRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return TEXTS.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row must come from the same layout, since share_text and share_icon are looked
        // up and cast on it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_photo_share, parent, false);
        ((TextView) row.findViewById(R.id.share_text)).setText(TEXTS[position]);
        ((ImageView) row.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
        return row;
    }
}
