package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Replacement for the expansion downloader library's service interface.
 */
public interface IDownloaderService {
	/**
	 * register the client's Messenger with the service
	 */
	void onClientUpdated(Messenger clientMessenger);
}
