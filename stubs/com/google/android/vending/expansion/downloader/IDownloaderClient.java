package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Replacement for the expansion downloader library's client interface: the download states and
 * the client's callbacks.
 */
public interface IDownloaderClient {
	/**
	 * Fewer states than the library, which also has network-unavailable and card-full states.
	 */
	int STATE_IDLE = 1, STATE_FETCHING_URL = 2, STATE_CONNECTING = 3, STATE_DOWNLOADING = 4,
			STATE_COMPLETED = 5, STATE_PAUSED_BY_REQUEST = 6, STATE_PAUSED_NEED_CELLULAR_PERMISSION = 7,
			STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 8, STATE_PAUSED_ROAMING = 9, STATE_PAUSED_SDCARD_UNAVAILABLE = 10,
			STATE_FAILED_UNLICENSED = 11, STATE_FAILED_FETCHING_URL = 12, STATE_FAILED_CANCELED = 13, STATE_FAILED = 14;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
