package com.adwhirl.adapters;

/**
 * Stand-in for the AdWhirl ad service's adapters: keeps the AdSense names it is given.
 */
public class AdWhirlAdapter {
	public static String googleAdSenseAppName = null, googleAdSenseCompanyName = null;

	public static void setGoogleAdSenseAppName(String name) {
		googleAdSenseAppName = name;
	}

	public static void setGoogleAdSenseCompanyName(String name) {
		googleAdSenseCompanyName = name;
	}
}
