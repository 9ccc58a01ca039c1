package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Replacement for the expansion downloader library's proxy to the download service.
 */
public class DownloaderServiceMarshaller {
	/**
	 * Registers clients only; the library's proxy also pauses and resumes.
	 */
	public static IDownloaderService CreateProxy(final Messenger msg) {
		return new IDownloaderService() {
			public void onClientUpdated(Messenger clientMessenger) {
				Message m = Message.obtain();
				m.replyTo = clientMessenger;
				try {
					msg.send(m);
				} catch (RemoteException e) { Log.d("downloader", "service is gone"); }
			}
		};
	}
}
