package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Replacement for the expansion downloader library's client stub: the client's end of the
 * service connection.
 */
public interface IStub {
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
