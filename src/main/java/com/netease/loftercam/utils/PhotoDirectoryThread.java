/*
 * Builds the same album grouping as PhotoDirectoryLoaderCallbacks on its own thread, from a cursor
 * the caller supplies, with a fixed all-photos name. Results reach the PhotoDirectoryCallback on
 * this worker thread.
 */
package com.netease.loftercam.utils;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import com.netease.loftercam.model.ArchiveGroup;

class PhotoDirectoryThread extends Thread {

    final PhotoDirectoryLoaderHelper outer;
	private Cursor cursor;
	private PhotoDirectoryCallback callback;
	
	/**
	 * The cursor stays with the caller: run reads it from its current position and does not close
	 * it.
	 */
	public PhotoDirectoryThread(PhotoDirectoryLoaderHelper helper, Cursor cursor, PhotoDirectoryCallback callback)
	{
		super();
        outer = helper;
		this.cursor = cursor;
		this.callback = callback;
	}
	@Override
	public void run()
	{
		// Groups photos by bucket, with the all-photos group first, and hands them to the callback.
		if(cursor != null) { 
			List<ArchiveGroup> groups = new ArrayList<ArchiveGroup>(); 
			ArchiveGroup all = new ArchiveGroup();
			all.setName("全部照片");
			all.setId("ALL");
			ArchiveGroup latest = null;
			while(cursor.moveToNext()) {			
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				
				int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
				int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
				// MediaStore rows without a size fall back to a bounds-only decode, and a failed
				// decode gives negative sizes.
				if(width == 0 && height == 0) {
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inJustDecodeBounds = true;
					 BitmapFactory.decodeFile(path, options);
					 width = options.outWidth;
					 height = options.outHeight;
				}
				// Either side under 500 px drops the photo from every group.
				if(width < 500 || height < 500) continue;
				
				int pid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				String bid = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// LOFTCam photos fill only latest, whose cover and date come from the first such
				// row.
				if("LOFTCam".equals(name)) {
					if(latest == null) {
						latest = new ArchiveGroup();
						latest.setCoverPath(path);
						latest.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
					}
					latest.addPhoto(pid, path);
					continue;
				}
				
				if("screenshots".equalsIgnoreCase(name)
						|| "screenshot".equalsIgnoreCase(name)
						|| "屏幕截图".equalsIgnoreCase(name)
						|| "截图".equalsIgnoreCase(name)
						) continue;
				
				
				ArchiveGroup group = new ArchiveGroup();		
				group.setId(bid);
				group.setName(name);
				// An existing album is found by ArchiveGroup's equality test. A new album takes
				// this row's cover and date.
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
			// The all-photos cover is its first photo, and the group is listed first even when
			// empty.
			if(all.getPhotoPaths().size() > 0) {
				String headPath = (String) all.getPhotoPaths().get(0);
				all.setCoverPath(headPath);
			}
			// 全部照片放在头位
			groups.add(0, all);

			// The callback runs on this worker thread, so any view work inside it has to be posted
			// to the main thread.
			if(this.callback != null)
				callback.onDirectoriesLoaded(groups, latest);
		}
	}
}
