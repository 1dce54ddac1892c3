// Stand-in for the Umeng analytics SDK: logs session start and end.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/**
	 * Only logs here; the SDK records sessions.
	 */
	public static void onResume(Context context) {
		Log.i("MobclickAgent", "session start");
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "session end");
	}
}
