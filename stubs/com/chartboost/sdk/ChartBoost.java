package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ChartBoost ad service: one shared instance that keeps its settings and logs
 * each interstitial that it is asked to show.
 */
public class ChartBoost {
	private static ChartBoost sharedChartBoost = null;
	private String appId = null, appSignature = null;

	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (sharedChartBoost == null) sharedChartBoost = new ChartBoost();
		return sharedChartBoost;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public void setAppSignature(String signature) {
		appSignature = signature;
	}

	public void install() {
		Log.d("chartboost", "installed for app " + appId);
	}

	/**
	 * Only logs here; the real SDK displays an interstitial advert.
	 */
	public void showInterstitial() {
		Log.d("chartboost", "interstitial shown for app " + appId);
	}
}
