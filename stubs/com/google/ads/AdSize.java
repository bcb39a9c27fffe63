// Stand-in for the ad SDK (not rebuilt here): the banner sizes the app asks for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();
}
