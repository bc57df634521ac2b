/*
 * Supplies a spinner's rows from a list of maps, showing each map's "label" value as the text of
 * an inflated spinner_layout row. The first time a row is built, a holder is stored in the view's
 * tag, so later recycled calls reuse it and skip the findViewById lookup.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpinnerAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List mList = new ArrayList();
	
	public SpinnerAdapter(Context context,List list)
	{
		inflater = LayoutInflater.from(context);
		mList = list;
	}
	
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		// Each list element must be a Map, otherwise the cast throws ClassCastException.
		return  ((Map)mList.get(position)).get("label");
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerHolder holder;
		if(convertView == null)
		{
			holder = new SpinnerHolder(this);
			convertView = (RelativeLayout)inflater.inflate(R.layout.spinner_layout, null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.spinnerText);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SpinnerHolder) convertView.getTag();
		}
		// The "label" value must be a CharSequence for this cast to succeed.
		holder.mTextView.setText((CharSequence) ((Map)mList.get(position)).get("label"));
		return convertView;
	}
	public void setList(List mList) {
		this.mList = mList;
	}

}
