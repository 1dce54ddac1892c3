// Stand-in for the Airpush ad SDK (push notifications, smart wall): logs what was asked.
package com.GDzxczN.RtqVeee111898;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		Log.i("Airpush", "push notifications asked, test=" + test);
	}

	/**
	 * Only logs in this stub; the SDK's call starts a smart wall ad.
	 */
	public void startSmartWallAd() {
		Log.i("Airpush", "smart wall asked");
	}
}
