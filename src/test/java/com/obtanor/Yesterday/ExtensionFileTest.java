/*
 * Checks the expansion file path, the delivery check, the mapping of download states and the
 * progress display, and walks the licence-refusal path end to end. Robolectric only records
 * started and bound services, so the tests build the started service from its intent, register its
 * binder for bindService and idle the main looper so Messenger traffic is delivered.
 * placeExpansionFile is shared with the advert tests so the game starts without a download.
 */
package com.obtanor.Yesterday;

import static com.google.android.vending.expansion.downloader.IDownloaderClient.*;
import static com.obtanor.Yesterday.IDownloadingResponseListener.DownloadingResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The expansion file download; the tests play Android's part in starting and binding the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionFileTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static void placeExpansionFile(long size) throws Exception {
		// The path comes from the manager itself, so the test and the code always agree on where
		// the file goes.
		File file = new File(new ExtensionFileManager(RuntimeEnvironment.getApplication()).getResFilePath());
		// The obb folder may not exist yet in a fresh test environment.
		file.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			// Only the length matters to the delivery check, so a sparse file of that size is
			// enough.
			f.setLength(size);
		}
	}

	@Test
	public void fileNamePathsAndDelivery() throws Exception {
		ExtensionFileManager manager = new ExtensionFileManager(app);
		// Version code 3 and the package name, in the main-file form that Helpers builds.
		String name = "main.3.com.obtanor.Yesterday.premium.obb";
		assertEquals(name, manager.getResFileName());
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.obtanor.Yesterday.premium/" + name, manager.getResFilePath());
		assertEquals(app.getExternalFilesDir(null).getPath(), manager.getWritablePath());
		assertFalse(manager.expansionFilesDelivered());
		placeExpansionFile(314572801);
		// One byte over the expected size does not count as delivered.
		assertFalse(manager.expansionFilesDelivered());
		placeExpansionFile(314572800);
		assertTrue(manager.expansionFilesDelivered());
	}

	@Test
	public void missingFileStartsServiceAndShowsProgress() {
		Robolectric.buildActivity(YesterdayActivity.class).create();
		// Only onCreate ran; with no file, the manager asked to start the downloader service.
		assertEquals(ExtensionDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void licenceRefusalFinishesActivity() {
		ActivityController<YesterdayActivity> controller = Robolectric.buildActivity(YesterdayActivity.class).create();
		Intent started = shadowOf(app).getNextStartedService();
		// onStartCommand refuses the licence at once, so the service already holds
		// STATE_FAILED_UNLICENSED and has posted its notification.
		ExtensionDownloaderService service = Robolectric.buildService(ExtensionDownloaderService.class, started).create().startCommand(0, 1).get();
		// Makes the activity's bindService reach this service's Messenger.
		shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
		controller.start();
		// Delivers the registration and the state reply posted to the main looper; the failed
		// result then finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The notification opens the activity through the pending intent the service took from its
		// start intent.
		assertEquals(YesterdayActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		controller.stop();
		// onStop disconnected the client stub, leaving exactly one unbound connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void downloadStatesReachListenerAndSuccessStartsGame() {
		ArrayList<Object> results = new ArrayList<Object>();
		ExtensionFileManager manager = new ExtensionFileManager(app);
		manager.setDownloadingResponseListener(results::add);
		// The first four states give no result; the four failures map to failed, the five pauses
		// to paused and completion to success.
		for (int state : new int[] { STATE_IDLE, STATE_CONNECTING, STATE_FETCHING_URL, STATE_DOWNLOADING, STATE_FAILED_CANCELED,
				STATE_FAILED, STATE_FAILED_FETCHING_URL, STATE_FAILED_UNLICENSED, STATE_PAUSED_NEED_CELLULAR_PERMISSION,
				STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION, STATE_PAUSED_BY_REQUEST, STATE_PAUSED_ROAMING,
				STATE_PAUSED_SDCARD_UNAVAILABLE, STATE_COMPLETED }) manager.onDownloadStateChanged(state);
		Object failed = DOWNLOADING_RESULT_FAILED, paused = DOWNLOADING_RESULT_PAUSED;
		assertEquals(Arrays.asList(failed, failed, failed, failed, paused, paused, paused, paused, paused, DOWNLOADING_RESULT_SUCCESS), results);

		ActivityController<YesterdayActivity> controller = Robolectric.buildActivity(YesterdayActivity.class).create();
		// create started a download and showed the dialog, so success dismisses it and puts up the
		// game surface.
		controller.get().onResultAvailable(DOWNLOADING_RESULT_SUCCESS);
		ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof YesterdayGlSurface);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		controller.destroy();
	}

	@Test
	public void progressReachesDialog() {
		Robolectric.buildActivity(YesterdayActivity.class).create();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		ExtensionFileManager manager = new ExtensionFileManager(app);
		manager.setProgressDialog(dialog);
		DownloadProgressInfo progress = new DownloadProgressInfo();
		progress.mOverallTotal = 314572800;
		progress.mOverallProgress = 13107200;
		manager.onDownloadProgress(progress);
		// Both counts are the byte totals divided by 256: 314572800 / 256 = 1228800 and 13107200 /
		// 256 = 51200.
		assertEquals(1228800, dialog.getMax());
		assertEquals(51200, dialog.getProgress());
		// The text counts 1048576 bytes per MB: 13107200 / 1048576 = 12.5 and 314572800 / 1048576
		// = 300.
		assertEquals("12.50MB / 300.00MB", shadowOf(dialog).getMessage());
	}
}
