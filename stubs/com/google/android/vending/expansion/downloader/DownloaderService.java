package com.google.android.vending.expansion.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Replacement for the expansion downloader library's download service. When started it asks for
 * the licence; the licence server is not rebuilt, and its stand-in here always refuses, so no
 * download starts and the state becomes STATE_FAILED_UNLICENSED. The state is posted as a
 * notification and sent to every registered client.
 */
public abstract class DownloaderService extends Service {
	static final String EXTRA_PENDING_INTENT = "EPI";
	private int state = IDownloaderClient.STATE_IDLE;
	private PendingIntent pendingIntent = null;
	private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			clients.add(msg.replyTo);
			sendState(msg.replyTo);
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
		if (!licenceServerAllows()) setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
		return START_NOT_STICKY;
	}
	/**
	 * stand-in for the licence server: it always refuses
	 */
	private boolean licenceServerAllows() {
		// The library's service asks Google Play's licensing server here and goes on to download
		// when it allows.
		return false;
	}

	private void setState(int newState) {
		state = newState;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("download", "Download", NotificationManager.IMPORTANCE_LOW));
		manager.notify(1, new Notification.Builder(this, "download").setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("Download").setContentText("state " + state).setContentIntent(pendingIntent).build());
		for (Messenger client : clients) sendState(client);
	}

	private void sendState(Messenger client) {
		try {
			client.send(Message.obtain(null, 0, state, 0));
		} catch (RemoteException e) { Log.d("downloader", "client is gone"); }
	}
}
