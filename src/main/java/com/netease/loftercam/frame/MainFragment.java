/*
 * Inflates the main screen layout and looks up its pager, three tab icons, camera button and
 * cursor line image. It collects the three tab icons into views in a fixed order. onCreateView
 * then returns the inflated root, with no adapter or listeners attached here.
 */
package com.netease.loftercam.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.loftercam.activity.R;

import java.util.ArrayList;

public class MainFragment extends Fragment{
	
	private ViewPager vpMain;
	private ImageView ivSelectImage,ivCollections,ivFilterStore;
	private ImageView ivCameraBtn;
	private ImageView ivCusorLine;
	private ArrayList<View> views;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means layout params from the root XML element are not applied against any
		// container.
		View mainFrameView=inflater.inflate(R.layout.fragment_main, null);
		vpMain=(ViewPager) mainFrameView.findViewById(R.id.vpMain);
		ivSelectImage=(ImageView) mainFrameView.findViewById(R.id.ivSelectImage);
		ivCollections=(ImageView) mainFrameView.findViewById(R.id.ivCollections);
		ivFilterStore=(ImageView) mainFrameView.findViewById(R.id.ivFilterStore);
		ivCameraBtn=(ImageView) mainFrameView.findViewById(R.id.ivCameraBtn);
		ivCusorLine=(ImageView) mainFrameView.findViewById(R.id.ivCusorLine);
		
		// Order is select image, collections, filter store, so index 0 is the first tab icon.
		views=new ArrayList<View>();
		views.add(ivSelectImage);
		views.add(ivCollections);
		views.add(ivFilterStore);
		
		return mainFrameView;
	}

}
