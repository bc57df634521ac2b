package com.netease.loftercam.utils;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * All images of the media store, newest first, with the columns the folder scan reads.
 */
public class PhotoDirectoryLoader extends CursorLoader {

	private static final String[] PROJECTION = { MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
			MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_ADDED };

	public PhotoDirectoryLoader(Context context) {
		super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
	}
}
