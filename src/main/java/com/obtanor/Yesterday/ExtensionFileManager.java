/*
 * Tracks the app's main expansion file from Google Play and, when it is missing, downloads it
 * through the expansion downloader library. The constructor picks the expected file size and a
 * version from resources, then replaces the version with the package version code.
 * tryDownloadExpansion() starts the download service and, if a download is needed, creates a stub.
 * The stub connects in onActivityStart() and disconnects in onActivityStop(). Once the service
 * connects, it reports state and progress back through the IDownloaderClient callbacks. These pass
 * results to an optional listener and progress to an optional dialog.
 */
package com.obtanor.Yesterday;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;

import com.obtanor.Yesterday.IDownloadingResponseListener.DownloadingResult;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.muzhiwan.lib.savefile.R;

import java.io.File;

public class ExtensionFileManager implements IDownloaderClient {
	private static final String EXP_PATH = "/Android/obb/";
	private Context context = null;
	private IStub downloaderStub = null;
	private IDownloaderService downloaderService = null;
	private ProgressDialog dialog = null;
	private IDownloadingResponseListener responseListener = null;
	/**
	 * resFileSize is the expected byte length used to check the delivered file. resFileVersion is
	 * the version used to build the file name.
	 */
	private int resFileVersion = 0, resFileSize = 0;

	public ExtensionFileManager(Context context) {
		this.context = context;
		// The resource boolean picks which pair of size and version resources to use.
		if (context.getResources().getBoolean(R.dimen.default_title_indicator_clip_padding)) {
			resFileSize = context.getResources().getInteger(R.color.line_bg);
			resFileVersion = context.getResources().getInteger(com.muzhiwan.lib.R.color.mzw_gh_multi_pressed_btn_solid);			
		} else {
			resFileSize = context.getResources().getInteger(com.muzhiwan.lib.R.color.line_sort);
			resFileVersion = context.getResources().getInteger(com.muzhiwan.lib.R.color.mzw_gh_multi_pressed_btn_stroke);
		}
		
		try {
			// When the package info can be read, the app's version code replaces the version from
			// resources. Only the size chosen above then still comes from resources.
			resFileVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) { Log.d("version code", "can't access to version code field"); }
	}

	public void setProgressDialog(ProgressDialog diag) {
		dialog = diag;
	}

	public void setDownloadingResponseListener(IDownloadingResponseListener listener) {
		responseListener = listener;
	}

	public String getWritablePath() {
		// getExternalFilesDir returns null when external storage is unavailable, so this line
		// needs mounted storage.
		String writablePath = context.getExternalFilesDir(null).getAbsolutePath();
		// Called only so the Profiles directory exists, since getExternalFilesDir creates its
		// directory; the returned path is not used.
		context.getExternalFilesDir("Profiles").getAbsolutePath();
		
		return writablePath;
	}

	public String getResFileName() {
		// The true flag asks for the main expansion file, not the patch file, for resFileVersion.
		return Helpers.getExpansionAPKFileName(context, true, resFileVersion);
	}

	public boolean expansionFilesDelivered() {
		// The file counts as delivered only if it exists with exactly resFileSize bytes. The false
		// flag keeps a file whose size does not match.
		return Helpers.doesFileExist(context, getResFileName(), resFileSize, false);
	}

	public String getResFilePath() {
		String fileName = getResFileName();
		File dir = Environment.getExternalStorageDirectory();
		// Example: for a package p the result is <external storage>/Android/obb/p/ followed by the
		// name from getResFileName.
		File obbDir = new File(dir.toString() + EXP_PATH + context.getPackageName());

		return obbDir.getAbsolutePath() + File.separator + fileName;
	}

	public boolean tryDownloadExpansion() throws PackageManager.NameNotFoundException {		
		int startResult = 0;
		boolean expansionFilesDownloading = false;

		// The notification reopens this context's own class, which assumes the context is an
		// Activity.
		Intent notifierIntent = new Intent(context, context.getClass());
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT); 

		// The service is started only when the library reports a licence check or download is
		// needed.
		startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ExtensionDownloaderService.class);
			
		if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			if (startResult == DownloaderClientMarshaller.DOWNLOAD_REQUIRED) Log.d("extension", "downloading service returned download required"); else Log.d("extension", "downloading service returned checking lvl reqiured");
			// The stub is created only on this path, so onActivityStart and onActivityStop do
			// nothing unless a download was started here.
			downloaderStub = DownloaderClientMarshaller.CreateStub(this, ExtensionDownloaderService.class);
			expansionFilesDownloading = true;
		} else Log.d("extension", "downloading service returned that extension already exits");
		// True means a download is under way, and results will arrive through the callbacks below.
		return expansionFilesDownloading;
	}

	public void onActivityStart() {
		if(downloaderStub != null) downloaderStub.connect(context);
	}

	public void onActivityStop() {
		if(downloaderStub != null)  downloaderStub.disconnect(context);
	}

	@Override
	public void onServiceConnected(Messenger m) {
		Log.d("extension", "onServiceConnected called");
		// Sending the stub's messenger registers this client, so the service can deliver state
		// changes and progress here.
		downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
		downloaderService.onClientUpdated(downloaderStub.getMessenger());
	}
	
	@Override
	public void onDownloadStateChanged(int newState) {
		Log.d("extension", "onDownloadStatusChanged called");
		// Failure states map to FAILED, all paused states to PAUSED, and completion to SUCCESS.
		// Idle, connecting and downloading states only log.
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
			Log.d("downloader", "state idle");
			break;
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
			Log.d("downloader", "state connecting");
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			Log.d("downloader", "state downloading");
			break;

		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			Log.d("downloader", "state failed");
			if (responseListener != null) responseListener.onResultAvailable(DownloadingResult.DOWNLOADING_RESULT_FAILED);
			break;
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			Log.d("downloader", "state permissions required");
			if (responseListener != null) responseListener.onResultAvailable(DownloadingResult.DOWNLOADING_RESULT_PAUSED);
			break;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			Log.d("downloader", "state paused by request");
			if (responseListener != null) responseListener.onResultAvailable(DownloadingResult.DOWNLOADING_RESULT_PAUSED);
			break;			
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			Log.d("downloader", "state paused roaming or sdcard_unavailable");
			if (responseListener != null) responseListener.onResultAvailable(DownloadingResult.DOWNLOADING_RESULT_PAUSED);
			break;
		case IDownloaderClient.STATE_COMPLETED:
			Log.d("downloader", "state completed");
			if (responseListener != null) responseListener.onResultAvailable(DownloadingResult.DOWNLOADING_RESULT_SUCCESS);
			break;
		default:
			Log.d("downloader", "state unknown");
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		Log.d("extension", "onDownloadProgress called");
		if (dialog != null) {
			// byte counts are shifted down so they fit into the dialog's int range
			dialog.setMax((int) (progress.mOverallTotal >> 8));
			dialog.setProgress((int) (progress.mOverallProgress >> 8));
			dialog.setMessage(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
		}
	}

}
