/*
 * Callback through which the download outcome, cut down to failure, pause or success, reaches the
 * launcher activity.
 */
package com.obtanor.Yesterday;

/**
 * Receives the result of the expansion file download.
 */
public interface IDownloadingResponseListener {
	enum DownloadingResult { DOWNLOADING_RESULT_FAILED, DOWNLOADING_RESULT_PAUSED, DOWNLOADING_RESULT_SUCCESS }

	void onResultAvailable(DownloadingResult result);
}
