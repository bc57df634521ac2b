package com.netease.loftercam.utils;

import java.util.List;

import com.netease.loftercam.model.ArchiveGroup;

/**
 * groups starts with the all-photos group; latest is null without LOFTCam photos.
 */
public interface PhotoDirectoryCallback
{
	/** ArchiveGroup list without LoftCam group **/
	/** ArchiveGroup latest photos from LoftCam group **/
	public void onDirectoriesLoaded(List<ArchiveGroup> groups, ArchiveGroup latest);
}
