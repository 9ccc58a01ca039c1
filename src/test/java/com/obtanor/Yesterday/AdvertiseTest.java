/*
 * Runs the launcher activity under Robolectric with an expansion file already in place, so the
 * game and its adverts start without a download. The adverts are seen only through their traces:
 * ChartBoost log lines, the content view tree, the static bitmap slot on the GL surface and the
 * advert thread's stack frames. Tests run in name order, and each ends by destroying its activity
 * so no advert thread carries over.
 */
package com.obtanor.Yesterday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The adverts, run through the launcher activity with the expansion file in place. The first
 * test by name sees the start-up interstitial, which shows once per process.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdvertiseTest {
	private ActivityController<YesterdayActivity> controller;

	private YesterdayActivity launch() throws Exception {
		// Exactly this size counts as delivered, so onCreate goes straight to startGame.
		ExtensionFileTest.placeExpansionFile(314572800);
		controller = Robolectric.buildActivity(YesterdayActivity.class).setup();
		return controller.get();
	}

	private static long interstitials() {
		// The ChartBoost stub logs every shown interstitial under this tag with this prefix.
		return ShadowLog.getLogsForTag("chartboost").stream().filter(l -> l.msg.startsWith("interstitial")).count();
	}

	private static boolean advertThreadAlive() {
		// True while any live thread has AdvertiseManager.run on its stack.
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().equals(AdvertiseManager.class.getName()) && f.getMethodName().equals("run"));
	}

	@After
	public void destroy() {
		if (controller != null) controller.destroy();
	}

	@Test
	public void adSettingsComeFromResourcesAndStartupInterstitialShowsOnce() throws Exception {
		// A second manager beside the activity's own, stopped at once; it must not add a second
		// start-up interstitial.
		AdvertiseManager second = new AdvertiseManager(launch());
		second.interruptAdvertThread();
		assertTrue(second.isAdShown() && second.isAdwhirlShown() && second.isChartboostShown());
		assertEquals(512, second.getAdHorizontalSize());
		assertEquals(64, second.getAdVerticalSize());
		assertEquals(1, interstitials());
	}

	@Test
	public void bannerSitsInvisibleInContentView() throws Exception {
		ViewGroup layout = (ViewGroup) ((ViewGroup) launch().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof YesterdayGlSurface);
		View banner = ((HandledFrameLayout) layout.getChildAt(1)).getChildAt(0);
		assertTrue(banner instanceof AdWhirlLayout);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// The AdWhirl stub calls the generic hook when attached, and the manager logs it under the
		// advertise tag.
		assertTrue(ShadowLog.getLogsForTag("advertise").stream().anyMatch(l -> l.msg.contains("adWhirlgeneric")));
	}

	@Test
	public void bannerBitmapReachesSurfaceAfterRefreshPeriod() throws Exception {
		YesterdayGlSurface.advertBitmap = null;
		launch();
		// Polls for up to 40 × 100 ms, idling the main looper each time so tasks the advert loop
		// posted there can run.
		for (int i = 0; i < 40 && YesterdayGlSurface.advertBitmap == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The stub banner measures 320 × 50, so 512 × 64 shows the bitmap takes the configured
		// advert size.
		assertEquals(512, YesterdayGlSurface.advertBitmap.getWidth());
		assertEquals(64, YesterdayGlSurface.advertBitmap.getHeight());
	}

	@Test
	public void destroyEndsAdvertThread() throws Exception {
		launch();
		assertTrue(advertThreadAlive());
		controller.destroy();
		controller = null;
		assertFalse(advertThreadAlive());
	}

	@Test
	public void interstitialShowsAgainAfterItsPeriod() throws Exception {
		launch();
		long startup = interstitials();
		// Waits up to 70 × 500 ms, about 35 s, for exactly one interstitial beyond the start-up
		// count.
		for (int i = 0; i < 70 && interstitials() == startup; i++) Thread.sleep(500);
		assertEquals(startup + 1, interstitials());
	}
}
