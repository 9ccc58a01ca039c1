/*
 * Puts ads on screen from two providers and refreshes them on a background thread. The constructor
 * reads sizes, periods and on/off flags from resources, then sets up each enabled provider and
 * starts a thread that runs run(). Each tick of that thread posts work to the UI thread. That work
 * renders the AdWhirl banner into a scaled bitmap and hands it to YesterdayGlSurface as a texture.
 * The same tick adds to a shared timer and shows a ChartBoost interstitial once the period has
 * passed and the native checkAdvertise() returns 0. interruptAdvertThread() stops the loop.
 */
package com.obtanor.Yesterday;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.adapters.AdWhirlAdapter;
import com.chartboost.sdk.ChartBoost;
import com.muzhiwan.lib.R;

public class AdvertiseManager implements Runnable, AdWhirlLayout.AdWhirlInterface {
	/**
	 * These fields are static, so every instance shares them, and a later constructor overwrites
	 * them. The periods are in milliseconds because adwhirlUpdatePeriod goes straight to
	 * Thread.sleep.
	 */
	private static int adwhirlUpdatePeriod = 0,
			chartboostDisplayPeriod = 0, advertGlobalTime = 0;
	/**
	 * Static, so the interstitial shown at setup appears only once while the class stays loaded,
	 * even if the manager is built again.
	 */
	private static boolean startShowChartboost = false;
	private boolean showAd = true, showAdWhirl = true, showChartboost = true;
	/**
	 * Pixel size of the bitmap the banner capture is scaled to before it becomes a texture.
	 */
	private int adHorizontalSize = 0, adVerticalSize = 0;
	private float density = 0;
	/**
	 * Written only inside the Runnable posted to the UI thread, not on the advert thread.
	 */
	private Bitmap advertBitmap = null;
	private Thread advertThread = null;
	private AdWhirlLayout adwhirlBanner = null;
	private HandledFrameLayout adwhirlBannerLayout = null;
	private ChartBoost chartBoost = null;
	private Activity context = null;
	/**
	 * main constructor block. 
	 * read all params from resources
	 * show ads if at least one of chartboost / adwhirl is enabled and the global advert flag is set
	 * @param activity
	 */
	public AdvertiseManager(Activity activity) {
		context = activity;
		adHorizontalSize = context.getResources().getInteger(R.color.mzw_gh_multi_unpressed_btn_stroke);
		adVerticalSize = context.getResources().getInteger(R.color.mzw_gh_multi_unpressed_btn_solid);
		density = context.getResources().getDisplayMetrics().density;
		adwhirlUpdatePeriod = context.getResources().getInteger(R.color.dialog_line);
		chartboostDisplayPeriod = context.getResources().getInteger(R.color.mzw_error_msg_color);
		showAdWhirl = context.getResources().getBoolean(com.muzhiwan.lib.savefile.R.dimen.default_circle_indicator_stroke_width);
		showChartboost = context.getResources().getBoolean(com.muzhiwan.lib.savefile.R.dimen.default_circle_indicator_radius);
		// Ads need at least one enabled provider and also the separate global flag; with both
		// providers off the global flag is ignored.
		showAd = (showAdWhirl || showChartboost) && context.getResources().getBoolean(com.muzhiwan.lib.savefile.R.dimen.mzw_detail_header_height);
		Log.d("advertise", "density : " + density);		
		
		// Must come last, because initializeAds and the thread it starts read every field set
		// above.
		initializeAds();
	}
	/**
	 * initialize enabled advert providers and start advertise thread, if ads are shown
	 */
	private void initializeAds() {
		if (showAd == true) {
			if (showChartboost == true) initializeChartBoost();
			if (showAdWhirl == true) initializeAdWhirl();
			// The thread is created only when showAd is true; otherwise advertThread stays null
			// and interruptAdvertThread does nothing.
			advertThread = new Thread(this);
			advertThread.start();
		}
	}
	/**
	 * interrupt advertise thread
	 */
	public void interruptAdvertThread() {
		// The interrupt wakes the thread from Thread.sleep so the loop ends. join then blocks the
		// caller until run() has returned.
		if (advertThread != null && advertThread.isAlive() == true) try {
			advertThread.interrupt(); advertThread.join();
		} catch (InterruptedException e) { Log.d("interrupt", "interrupted exception while advert thread interruption"); }
	}
	/**
	 * get adwhirl banner view
	 * @return
	 */
	public AdWhirlLayout getAdwhirlBanner() {
		return adwhirlBanner;
	}
	/**
	 * return layout view which contains adwhirl banner view
	 * @return
	 */
	public HandledFrameLayout getAdwhirlBannerLayout() {
		return adwhirlBannerLayout;
	}
	/**
	 * get current advertize horizontal size
	 * @return
	 */
	public int getAdHorizontalSize() {
		return adHorizontalSize;
	}
	/**
	 * get current advertize vertical size
	 * @return
	 */
	public int getAdVerticalSize() {
		return adVerticalSize;
	}
	/**
	 * render adwhirl banner into a bitmap on the UI thread and pass it to the GL surface as texture
	 */
	private void updateAdTexture() {
		if (adwhirlBanner == null) {
			Log.d("advertise", "adwhirlLayout not found");
			return;
		}
		
		// Posting through the layout's handler runs the capture on the UI thread that owns the
		// views. The layout must be attached to a window for getHandler to return a handler.
		adwhirlBannerLayout.getHandler().post(new Runnable() {
			public void run() {
				adwhirlBanner.buildDrawingCache();
				advertBitmap = adwhirlBanner.getDrawingCache(); 
				// getDrawingCache can return null, for example before the banner has been laid
				// out. In that case null is passed on to the GL surface.
				if (advertBitmap != null) advertBitmap = Bitmap.createScaledBitmap(advertBitmap, getAdHorizontalSize(), getAdVerticalSize(), false);
				// The banner is hidden after capture because it is shown through the GL texture
				// instead.
				adwhirlBanner.setVisibility(View.INVISIBLE);
				YesterdayGlSurface.updateAdvertTexture(advertBitmap);
			}
		});
	}
	private void initializeAdvertizeThread() {
		advertThread = new Thread(this);
		advertThread.start();
	}
	/**
	 * initialize chartboost
	 */
	private void initializeChartBoost() {
		Log.d("advertise", "chartboost initialization started");
		
		chartBoost = ChartBoost.getSharedChartBoost(context);
		chartBoost.setAppId(context.getResources().getString(com.obtanor.Yesterday.premium.R.string.advert_chartboost_app_id));
		chartBoost.setAppSignature(context.getResources().getString(com.obtanor.Yesterday.premium.R.string.advert_chartboost_signature));
		chartBoost.install();
		
		// The first instance shows an interstitial at once and sets the shared flag, so later
		// instances skip this.
		if (startShowChartboost == false) {
			chartBoost.showInterstitial();
			startShowChartboost = true;
		}
		
		Log.d("advertise", "chartboost initialization finished");
	}
	/**
	 * initialize adwhirl banner view
	 */
	private void initializeAdWhirl() {
		AdWhirlTargeting.setTestMode(false);
		AdWhirlAdapter.setGoogleAdSenseAppName(
				context.getResources().getString(com.obtanor.Yesterday.premium.R.string.advert_adsense_app_name));
		AdWhirlAdapter.setGoogleAdSenseCompanyName(
				context.getResources().getString(com.obtanor.Yesterday.premium.R.string.advert_adsense_company_name));
		AdWhirlManager.setConfigExpireTimeout(
				context.getResources().getInteger(R.color.popwindow_bg));
		adwhirlBanner = new AdWhirlLayout(context, 
				context.getResources().getString(com.obtanor.Yesterday.premium.R.string.advert_adwhirl_key));	
		// Needed so updateAdTexture can read the banner's pixels through getDrawingCache.
		adwhirlBanner.setDrawingCacheEnabled(true);
		adwhirlBanner.setAdWhirlInterface(this);
		adwhirlBanner.setVisibility(View.INVISIBLE);
		// Wrapper exposed by getAdwhirlBannerLayout. Its handler is what updateAdTexture posts to.
		adwhirlBannerLayout = new HandledFrameLayout(context);
		adwhirlBannerLayout.addView(adwhirlBanner, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}
	/**
	 * advertise thread loop: refresh banner texture and periodically show chartboost interstitial
	 */
	public void run() {
		advertGlobalTime = 0;
		try {
			while (showAd == true) {
				// Throws InterruptedException when interruptAdvertThread interrupts the thread,
				// which leaves the loop. An interrupt that lands outside the sleep makes the next
				// sleep throw at once.
				Thread.sleep(adwhirlUpdatePeriod);

				if (showAdWhirl == true) updateAdTexture();  
				if (showChartboost == true) {
					// The time is added before the native check, so it keeps growing while
					// checkAdvertise() returns non-zero. Example: with a 5000 ms update period and
					// a 30000 ms display period, the sixth tick reaches 30000 and shows the ad if
					// the check gives 0. Otherwise the ad is tried again on each later tick.
					if ((advertGlobalTime+=adwhirlUpdatePeriod) >= chartboostDisplayPeriod && checkAdvertise() == 0) { 
						chartBoost.showInterstitial();
						advertGlobalTime = 0;
					}
				}
			}
		} catch (InterruptedException e) { Log.d("advertise thread", "thread interrupted"); }
	}
    
	/**
	 * AdWhirlInterface callback; it only logs.
	 */
	public void adWhirlGeneric() {
		Log.d("advertise", "adWhirlInterface.adWhirlgeneric() called");
	}
	/**
	 * is adwhirl banner shown
	 * @return
	 */
	public boolean isAdwhirlShown() {
		return (showAdWhirl && showAd);
	}
	/**
	 * is chartboost shown
	 * @return
	 */
	public boolean isChartboostShown() {
		return (showChartboost && showAd);
	}	
	/**
	 * is advertise shown
	 * @return
	 */
	public boolean isAdShown() { 
		return (showAd && (showChartboost || showAdWhirl));
	}
	/**
	 * check: is some application require advertise render
	 * @return
	 */
	public static native int checkAdvertise();	
}
