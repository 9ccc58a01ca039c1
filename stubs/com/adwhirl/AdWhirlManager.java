package com.adwhirl;

/**
 * Stand-in for the AdWhirl ad service's configuration: keeps the expiry it is given.
 */
public class AdWhirlManager {
	public static long configExpireTimeout = 0;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}
}
