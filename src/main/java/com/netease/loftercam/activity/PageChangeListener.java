/*
 * Keeps a FilterTeamDetailActivity's page dots and name label in step with its ViewPager; only
 * page selection does anything, and the scroll callbacks are left empty.
 */
package com.netease.loftercam.activity;

import android.support.v4.view.ViewPager;

import com.netease.loftercam.filter.FilterItem;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FilterTeamDetailActivity activity;   
    
    PageChangeListener(FilterTeamDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onPageScrolled(int page, float ratio, int length) {
    }
    @Override
    public void onPageSelected(int position) {
        activity.selectDot(position);
        // The label keeps its old text when the list or the selected entry is null.
        if(activity.filterList!=null&&activity.filterList.get(position)!=null){
            activity.nameText.setText(activity.filterList.get(position).getName());
        }
        
    }
}
