package com.google.android.vending.expansion.downloader;

/**
 * Replacement for the expansion downloader library's progress report, in bytes.
 */
public class DownloadProgressInfo {
	/**
	 * Lacks the library's time-remaining and speed fields.
	 */
	public long mOverallTotal, mOverallProgress;
}
