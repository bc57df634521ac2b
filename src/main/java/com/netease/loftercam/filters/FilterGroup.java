package com.netease.loftercam.filters;

import com.netease.loftercam.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterGroup{
	/**
	 * Package-visible so FilterOnClickListener can read entries by position.
	 */
	List mFilterList = null;
	private List mPsList = null;

	public FilterGroup() {

	}
	
	public FilterGroup(List filterList) {
		mFilterList = new ArrayList();
		addFilterInfoToList(mFilterList, filterList); // input is filter list
	}

	public FilterGroup(List filterList, List psList) {
		mFilterList = new ArrayList();
		mPsList = new ArrayList();
		
		addFilterInfoToList(mFilterList, filterList); // input is filter list
		addFilterInfoToList(mPsList, psList); // input is ps filter list
	}

	/**
	 * Does nothing if either list is null; every input element must be a FilterType or the cast
	 * fails, and duplicates are kept.
	 */
	public void addFilterInfoToList(List retList, List inList){
		if(retList==null || inList==null)
		{
			return;
		}
		Iterator it = inList.iterator();
		while(it.hasNext()){
			FilterType f= (FilterType) it.next();
			retList.add(new FilterInfo(f));
		}
	}
	public int getFilterCount()
	{
		return mFilterList.size();
	}
	public List getFilterList()
	{
		return mFilterList;
	}
	public int getPsCount()
	{
		return mPsList.size();
	}

}
