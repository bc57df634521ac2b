/*
 * Applies download status messages to the filter detail activity's widgets on the handler's
 * thread: 4657 shows progress, 4658 failure, 4659 completion and 4660 a server error toast; any
 * other code is ignored.
 */
package com.netease.loftercam.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.mobidroid.DATracker;

class FilterDownloadHandler extends Handler {
	final FilterTeamDetailActivity activity;

	FilterDownloadHandler(FilterTeamDetailActivity filterteamdetailactivity) {
		super();
		activity = filterteamdetailactivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 4657:
			// The progress value comes from the activity's downloadCount field, not from the
			// message.
			activity.progressBar.setProgress(activity.downloadCount);
			activity.actionButton.setText("下载中...");
			break;
		case 4658:
			activity.actionButton.setText("下载失败, 重新下载");
			// The timer may not have been created, so it is cancelled only when set.
			if (activity.refreshTimer != null) {
				activity.refreshTimer.cancel();
			}
			activity.progressBar.setProgress(0);
			activity.downloading = false;
			// Clearing downloading and re-enabling the button lets the user start the download
			// again.
			activity.actionButton.setClickable(true);
			break;
		case 4659:
			activity.downloaded = true;
			activity.downloading = false;
			activity.actionButton.setText("使用");
			activity.actionButton.setClickable(true);
			// The filter id is appended to the event name, so each filter gets its own counter.
			DATracker.getInstance().trackEvent("滤镜下载次数"+activity.filterId);
			break;
		case 4660:
			Toast.makeText(activity, "获取服务器信息失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
