package com.adwhirl;

/**
 * Stand-in for the AdWhirl ad service's targeting: keeps the test mode it is given.
 */
public class AdWhirlTargeting {
	public static boolean testMode = false;

	public static void setTestMode(boolean mode) {
		testMode = mode;
	}
}
