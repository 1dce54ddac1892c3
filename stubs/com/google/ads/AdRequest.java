// Stand-in for the AdMob SDK's AdRequest.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * Only NETWORK_ERROR here; the SDK defines more codes.
		 */
		NETWORK_ERROR
	}
}
