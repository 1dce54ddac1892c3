// Stand-in for the AdMob SDK's banner view: no ad comes.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener mListener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fails at once with NETWORK_ERROR, unlike the SDK, which requests an ad.
		mListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
	}

	public void destroy() {
	}
}
