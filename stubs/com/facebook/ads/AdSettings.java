package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad settings: no ad service is reached here.
 */
public class AdSettings {

	public static void addTestDevice(String deviceHash) {
	}
}
