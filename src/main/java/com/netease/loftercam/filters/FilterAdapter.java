/*
 * Builds the rows of the filter picker, one per entry of Filters.filterNames, showing each
 * filter's name on its colour and either its icon or, at the selected position, a coloured
 * selection panel. getView reuses recycled rows through a ViewHolder stored in the row's tag.
 * setSelection and setAlpha only store state, and rows pick it up the next time getView runs.
 */
package com.netease.loftercam.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.R;

public class FilterAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first filter is shown as selected until setSelection is called.
	 */
	private int selectedPosition=0;	
	/**
	 * When true, getView draws every row at half opacity.
	 */
	private boolean bAlpha = false;
	private Context mContext;
	public FilterAdapter(Context context){	
		this.mContext=context;
		
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		// The count comes from the names array, but getView indexes the icon and background arrays
		// by the same position, so those need at least as many entries.
		return Filters.filterNames.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id as a boxed int, not the text.
		return Filters.filterNames[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		// Only a freshly inflated row is searched for its child views; a recycled row gets them
		// back from its tag.
		if(convertView==null){
			holder= new ViewHolder(this);	
			// filter list item layout
			RelativeLayout layout=(RelativeLayout)inflater.inflate(R.layout.filter_item, null);
			holder.mSelectedLayout=(RelativeLayout)layout.findViewById(R.id.filter_selected);
			holder.mFilterIcon=(ImageView)layout.findViewById(R.id.filter_icon);
			holder.mFilterName=(TextView)layout.findViewById(R.id.filter_name);
			layout.setTag(holder);
			convertView=layout;
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
				
		  // Each branch sets both views' visibility because a recycled row may still show the
		  // other state.
		  if(position==selectedPosition){
			  holder.mFilterIcon.setVisibility(View.INVISIBLE);
			  holder.mSelectedLayout.setVisibility(View.VISIBLE);
			  // 设置选中颜色为与filterName显示背景一致
			  holder.mSelectedLayout.setBackgroundColor(mContext.getResources().getColor(Filters.filterBackgrounds[position]));
		  }
		  else{
			  holder.mSelectedLayout.setVisibility(View.INVISIBLE);
			  holder.mFilterIcon.setVisibility(View.VISIBLE);
			  holder.mFilterIcon.setBackgroundResource(Filters.filterIcons[position]);
		  }
        
        holder.mFilterName.setText(Filters.filterNames[position]);
        holder.mFilterName.setBackgroundColor(
        		mContext.getResources().getColor(Filters.filterBackgrounds[position]));

        // The else branch resets full opacity, since a recycled row may have been dimmed earlier.
        if (bAlpha){
        	holder.mFilterIcon.setAlpha(0.5f);
        	holder.mSelectedLayout.setAlpha(0.5f);
        	holder.mFilterName.setAlpha(0.5f);
        }else{
        	holder.mFilterIcon.setAlpha(1f);
        	holder.mSelectedLayout.setAlpha(1f);
        	holder.mFilterName.setAlpha(1f);
        }
		
		return convertView;
	}
	public void setAlpha(boolean bAlpha){
		this.bAlpha = bAlpha;
	}
	public void setSelection(int id){
		selectedPosition=id;
	}
	
}
