// Stand-in for the ad SDK (not rebuilt here): a request for an ad; it asks for nothing.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
