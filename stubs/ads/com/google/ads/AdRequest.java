/*
 * Stand-in for the ad SDK's AdRequest (an ad service, not rebuilt here). No ad is ever requested,
 * so the test devices that the app registers are not kept.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String testDevice) {
	}
}
