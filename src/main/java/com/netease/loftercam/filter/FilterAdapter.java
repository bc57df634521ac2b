/*
 * Binds a list of filter records to inflated panel views for an Android list widget. For each row
 * it chooses which of the frame, icon, preview badge, title and root child is shown. Callers set
 * the records, the icon bitmaps or one shared bitmap, the selected position and a visible limit
 * before the widget asks for views. Row 0 shows only its root view, and every other row takes its
 * title and colour from its record. Views are recycled through a holder kept in the view's tag.
 */
package com.netease.loftercam.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.R;

import java.util.LinkedList;

public class FilterAdapter extends BaseAdapter {
    
    SharedPreferences prefs;
    /**
     * Rows from 2 up to one below this limit get the selected and new-badge handling. With the
     * default of 1, no row does.
     */
    private int visibleLimit = 1;
    private LayoutInflater inflater;
    private LinkedList<FilterRecord> filters;
    private int selectedPosition = 0;
    private boolean useSingleBitmap;
    private Bitmap singleBitmap;
    /**
     * Icon bitmaps indexed by row position. getView reads this list for rows other than 1 when
     * useSingleBitmap is false.
     */
    private LinkedList bitmaps;

    public FilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    public FilterAdapter(Context context, LinkedList<FilterRecord> filters) {
        this(context);
        this.filters = filters;
    }
    
    public void clearBitmaps() {
        if (bitmaps != null) {
            bitmaps.clear();
        }
    }
    
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    
    public void setSingleBitmap(Bitmap bitmap) {
        this.singleBitmap = bitmap;
    }
    
    public void setFilters(LinkedList<FilterRecord> filters) {
        this.filters = filters;
    }
    
    public void setUseSingleBitmap(boolean useSingle) {
        this.useSingleBitmap = useSingle;
    }
    
    public void setVisibleLimit(int ps_r) {
        this.visibleLimit = ps_r;
    }

    public void setBitmaps(LinkedList list) {
        this.bitmaps = list;
    }
    
    @Override
    public int getCount() {
        // filters must be set, through the constructor or setFilters, before the widget calls
        // this.
        return this.filters.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a record, so callers look records up by index.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
         return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PanelHolder holder = null;
        if (view == null) {
            // PanelHolder caches the child views, so a recycled convertView skips the findViewById
            // lookups on later binds.
            holder = new PanelHolder(this);
            view = (RelativeLayout) inflater.inflate(R.layout.lofter_panel_item, null);
            holder.frame = (RelativeLayout) view.findViewById(R.id.panel_item_area);
            holder.icon = (ImageView) view.findViewById(R.id.panel_image);
            holder.preview = (ImageView) view.findViewById(R.id.panel_preview);
            holder.title = (TextView) view.findViewById(R.id.panel_text);
            holder.root = (RelativeLayout) view.findViewById(R.id.panel_view_root);
            view.setTag(holder);
        } else {
            holder = (PanelHolder)view.getTag();  
        }
        // Row 0 hides everything but the root container and reads no record data.
        if (position == 0) {
            holder.frame.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setVisibility(View.INVISIBLE);
            holder.preview.setVisibility(View.INVISIBLE);
            holder.root.setVisibility(View.VISIBLE);
        } else {
            // With visibleLimit 5, rows 2, 3 and 4 take this branch. Row 1 and rows at or past the
            // limit fall to the plain icon branch below.
            if (position > 1 && position < visibleLimit) {
                if (position == selectedPosition) {
                    // The selected row swaps its icon for a frame filled with the filter colour.
                    holder.root.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.frame.setVisibility(View.VISIBLE);
                    // Integer.decode accepts strings such as "0x3366cc" or "#3366cc". OR-ing
                    // 0xff000000 forces full alpha, giving 0xff3366cc.
                    int color = Integer.decode(filters.get(position).getColor()) | 0xff000000;
                    holder.frame.setBackgroundColor(color);
                    holder.preview.setVisibility(View.INVISIBLE);
                } else {
                    holder.frame.setVisibility(View.INVISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.root.setVisibility(View.GONE);
                    // A positive new flag shows the preview badge on unselected rows.
                    if (filters.get(position).getNewFlag() > 0) {
                        holder.preview.setVisibility(View.VISIBLE);
                    } else {
                        holder.preview.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.frame.setVisibility(View.INVISIBLE);
                holder.root.setVisibility(View.GONE);
                holder.preview.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
            }
            
            // Row 1 always shows the shared single bitmap, and every row does when useSingleBitmap
            // is set.
            if (useSingleBitmap || 1 == position) {
                holder.icon.setImageBitmap(singleBitmap);
            } else {
                // Rows past the end of the bitmap list keep whatever image the recycled view
                // already held.
                if (position < bitmaps.size()) {
                    holder.icon.setImageBitmap((Bitmap) bitmaps.get(position));
                }
            }
            
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(filters.get(position).getName());
            // Frame and title both get the record colour at full alpha, so the frame carries the
            // colour even while hidden.
            int color = Integer.decode(filters.get(position).getColor()) | 0xff000000;
            holder.frame.setBackgroundColor(color);
            holder.title.setBackgroundColor(color);
        }
        return view;
    }
    
}
