/*
 * Keeps launch, rating and app-wall counters in the private "apprater" preferences and answers
 * three questions from them: whether to show a banner, whether to show the rating dialog, and
 * whether to start the Airpush smart wall. app_launched bumps launch_count, which isToShowAd and
 * showRateDialogIfNecessary read. The dialog's Rate and "No, thanks" buttons both set
 * dontshowagain, which stops the dialog for good. Every write uses commit, so a read later in the
 * same run sees it.
 */
package com.talsator.increase.network.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.GDzxczN.RtqVeee111898.Airpush;

public class AppRater {
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	private static final int APPWALL_TIMES = 2;

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	public static void app_launched(Context context) {
		// Read, add one, write: a missing key counts as 0, so the first launch stores 1.
		setPreferenceInt(context, "launch_count",
				getPrefs(context).getInt("launch_count", 0) + 1);
	}

	public static boolean isRated(Context context) {
		return getPrefs(context).getBoolean("dontshowagain", false);
	}

	public static boolean isToShowAd(Context context) {
		// True from the second recorded launch on: counts 0 and 1 give false, and 2 gives true.
		return getPrefs(context).getInt("launch_count", 0) > 1;
	}

	public static boolean showRateDialogIfNecessary(final Activity activity,
			boolean boosted) {
		// With LAUNCHES_UNTIL_PROMPT at 3, the dialog can appear only from the third launch and
		// only after a boost. "Later" stores nothing, so the next qualifying call shows the dialog
		// again.
		if (!boosted || isRated(activity)
				|| getPrefs(activity).getInt("launch_count", 0) < LAUNCHES_UNTIL_PROMPT) {
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Rate this app");
		builder.setMessage("If you enjoy this app, please rate it. Thanks!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startRate(activity);
			}
		});
		builder.setNeutralButton("Later", null);
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getPrefs(activity).edit().putBoolean("dontshowagain", true).commit();
			}
		});
		builder.show();
		return true;
	}

	public static boolean showAppWallIfNecessary(Activity activity,
			Airpush airpush) {
		// Counts the walls already shown. Stored 0 and 1 let the wall open and step the count to 1
		// and 2; at 2 the method returns false without touching airpush.
		int showtime = getPrefs(activity).getInt("dontshowagain_appwall", 0);
		if (showtime >= APPWALL_TIMES) {
			return false;
		}
		// The count is stored before the ad starts, so a startSmartWallAd that throws still uses
		// up one showing.
		setPreferenceInt(activity, "dontshowagain_appwall", showtime + 1);
		airpush.startSmartWallAd();
		return true;
	}

	public static void setPreferenceInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void startRate(Activity activity) {
		// The app is marked rated before it leaves for the store page, so the dialog never returns
		// even if no rating is given.
		getPrefs(activity).edit().putBoolean("dontshowagain", true).commit();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + activity.getPackageName())));
	}

	public static void showAllMyApp(Activity activity, int index) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:Talsator")));
	}
}
