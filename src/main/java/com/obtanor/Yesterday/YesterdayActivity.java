/*
 * Decides at start-up whether the game can run at once or must wait for the expansion download. If
 * the file is present or no download is needed, the game surface goes up straight away. Otherwise
 * a progress dialog is shown, and onResultAvailable later starts the game, updates the dialog or
 * closes the activity. The file manager is told of each start and stop, which in the tests binds
 * and unbinds the download service.
 */
package com.obtanor.Yesterday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Launcher activity: checks the expansion file, downloads it when needed and then starts the game
 * surface with its adverts.
 */
public class YesterdayActivity extends Activity implements IDownloadingResponseListener {
	static {
		// Loaded when the class is first used, so the native engine is there before any surface is
		// made.
		System.loadLibrary("yesterday");
	}
	private ExtensionFileManager extensionFileManager = null;
	private AdvertiseManager advertiseManager = null;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionFileManager = new ExtensionFileManager(this);
		extensionFileManager.setDownloadingResponseListener(this);
		// A delivered file skips both the dialog and the listener, so dialog stays null on this
		// path.
		if (extensionFileManager.expansionFilesDelivered()) {
			startGame();
			return;
		}
		try {
			// True means a download was started and results will come through onResultAvailable;
			// false means none is needed.
			if (extensionFileManager.tryDownloadExpansion()) {
				dialog = new ProgressDialog(this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				extensionFileManager.setProgressDialog(dialog);
				dialog.show();
			} else startGame();
		} catch (PackageManager.NameNotFoundException e) { Log.d("extension", "can't access to package while download start"); }
	}
	/**
	 * show the game surface and, when adwhirl is shown, the banner layout over it
	 */
	private void startGame() {
		advertiseManager = new AdvertiseManager(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(new YesterdayGlSurface(this));
		// The surface is added first so it sits underneath; the banner container joins only when
		// AdWhirl is to be shown.
		if (advertiseManager.isAdwhirlShown()) layout.addView(advertiseManager.getAdwhirlBannerLayout());
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		extensionFileManager.onActivityStart();
	}

	@Override
	protected void onStop() {
		extensionFileManager.onActivityStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Null when the game never started, as when the activity finishes after a failed download.
		if (advertiseManager != null) advertiseManager.interruptAdvertThread();
		super.onDestroy();
	}

	public void onResultAvailable(DownloadingResult result) {
		Log.d("extension", "download result " + result);
		switch (result) {
		case DOWNLOADING_RESULT_SUCCESS:
			dialog.dismiss();
			startGame();
			break;
		case DOWNLOADING_RESULT_PAUSED:
			// Paused keeps the dialog open with a message; a later result can still dismiss it.
			dialog.setMessage(getString(com.obtanor.Yesterday.premium.R.string.download_paused));
			break;
		case DOWNLOADING_RESULT_FAILED:
			// the game can't run without the expansion file
			dialog.dismiss();
			finish();
			break;
		}
	}
}
