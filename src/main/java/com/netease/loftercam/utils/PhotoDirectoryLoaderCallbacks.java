/*
 * Loader callbacks for the photo album list. onCreateLoader supplies a PhotoDirectoryLoader, and
 * its finished cursor goes through buildDirectories. There, image rows are filtered by size and
 * grouped into albums by bucket, behind a leading all-photos group. Photos in the LOFTCam bucket
 * form a separate group passed beside the list to the PhotoDirectoryCallback.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import com.netease.loftercam.R;
import com.netease.loftercam.model.ArchiveGroup;

class PhotoDirectoryLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	Context context;
	PhotoDirectoryCallback callback;
	
	public PhotoDirectoryLoaderCallbacks(Context context, PhotoDirectoryCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new PhotoDirectoryLoader(context);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor)data;
		buildDirectories(loader, cursor);
	}
	
	/**
	 * A null cursor produces nothing and the callback is not called. The cursor is read from its
	 * current position and is not closed here.
	 */
	public void buildDirectories(Loader loader, Cursor cursor) {
		if(cursor != null) { 
			List<ArchiveGroup> groups = new ArrayList<ArchiveGroup>(); 
			ArchiveGroup all = new ArchiveGroup();
			all.setName(context.getString(R.string.photos_all));
			all.setId("ALL");
			ArchiveGroup latest = null;
			while(cursor.moveToNext()) {			
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				
				int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
				int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
				// When MediaStore holds no size, only the file's bounds are decoded. A failed
				// decode reports negative sizes, which the next check drops.
				if(width == 0 && height == 0) {
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inJustDecodeBounds = true;
					 BitmapFactory.decodeFile(path, options);
					 width = options.outWidth;
					 height = options.outHeight;
				}
				// Photos under 500 px on either side are left out of every group.
				if(width < 500 || height < 500) continue;
				
				int pid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				String bid = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// LOFTCam photos go only to latest, not to all. Its cover and date come from the
				// first such row in cursor order.
				if("LOFTCam".equals(name)) {
					if(latest == null) {
						latest = new ArchiveGroup();
						latest.setCoverPath(path);
						latest.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
					}
					latest.addPhoto(pid, path);
					continue;
				}
				
				// Screenshot buckets, matched by name in either language and any case, are dropped
				// entirely.
				if("screenshots".equalsIgnoreCase(name)
						|| "screenshot".equalsIgnoreCase(name)
						|| "屏幕截图".equalsIgnoreCase(name)
						|| "截图".equalsIgnoreCase(name)
						) continue;
				
				
				ArchiveGroup group = new ArchiveGroup();		
				group.setId(bid);
				group.setName(name);
				// An album already in the list, found by ArchiveGroup's equality test, just gains
				// the photo. Otherwise this row supplies the new album's cover and date.
				if(groups.contains(group)) {
					ArchiveGroup archiveGroup = groups.get(groups.indexOf(group));
					archiveGroup.addPhoto(pid, path);
				}else {
					group.setCoverPath(path);
					group.addPhoto(pid, path);
					group.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
					groups.add(group);
				}
				all.addPhoto(pid, path);
			}
			// The all-photos cover is its first photo, and an empty group keeps no cover but is
			// still listed first.
			if(all.getPhotoPaths().size() > 0) {
				String headPath = (String) all.getPhotoPaths().get(0);
				all.setCoverPath(headPath);
			}
			// 全部照片放在头位
			groups.add(0, all);
			
			if(this.callback != null) 
				callback.onDirectoriesLoaded(groups, latest);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
		
	}

}
