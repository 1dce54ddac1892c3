/*
 * Runs one screen that plays a timed, two-way progress sequence while switching wifi and the
 * airplane-mode setting, and also hosts rating, app-wall and banner-ad hooks. The start button
 * calls showProgressDialog, which resets mIndex and posts the first message to mHandler. Each
 * handled message moves mIndex forward, updates the dialog and posts itself again 10 ms later
 * until mIndex passes MAXVALUE. The last tick flips mIsStart, swaps the button image, toggles the
 * diagram view and asks AppRater for a rate dialog or app wall. mIndex, mIsStart and the dialog
 * are shared by the click handler and mHandler on the activity's thread.
 */
package com.talsator.increase.network.free;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.GDzxczN.RtqVeee111898.Airpush;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends SherlockActivity implements View.OnClickListener,
		AdListener {
	private static final int UPDATE_PROGRESS = 0;

	private static final String TAG = "MainActivity";

	Airpush mAirpush;

	private DiagramView mWifiRSSIView;

	/**
	 * True after a completed forward run and false after a completed revert run; it picks which
	 * sequence the start button launches next.
	 */
	private boolean mIsStart = false;

	/**
	 * Last progress value; with one tick per 10 ms, a run of 211 ticks (mIndex 0 to 210) takes at
	 * least about 2.1 seconds.
	 */
	private static final int MAXVALUE = 210;

	private ProgressDialog mProgressDialog;

	private Button mBtnStart, mBtnTopApps, mBtnRate;

	private AdView mAdView;

	private static int TOPAPP_ID = 1111111;

	private static int RATE_ID = 1111112;

	private static String MORE_MY_APP = "More my Apps";

	public static int THEME = R.style.Theme_Sherlock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the inflated views
		// will not use it.
		setTheme(THEME);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wifi_test);

		AppRater.app_launched(this);

		mWifiRSSIView = (DiagramView) findViewById(R.id.wifiSingnalTestView);
		mWifiRSSIView.setActivity(this);

		mBtnStart = (Button) findViewById(R.id.btn_start);
		// Once the app counts as rated, only a large top-apps button is added; otherwise a small
		// top-apps button and a rate button share the container with equal weight 1.0.
		if (AppRater.isRated(this)) {
			mBtnTopApps = new Button(this);
			mBtnTopApps.setBackgroundResource(R.drawable.btn_topapps_big);
			((LinearLayout) findViewById(R.id.right_container)).addView(
					mBtnTopApps, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		} else {
			mBtnTopApps = new Button(this);
			mBtnTopApps.setBackgroundResource(R.drawable.btn_topapps);
			mBtnRate = new Button(this);
			mBtnRate.setBackgroundResource(R.drawable.btn_rate);
			((LinearLayout) findViewById(R.id.right_container)).addView(
					mBtnTopApps, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			((LinearLayout) findViewById(R.id.right_container)).addView(
					mBtnRate, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			mBtnRate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppRater.startRate(MainActivity.this);
				}
			});
		}
		mBtnStart.setOnClickListener(this);
		mBtnTopApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
				// The stored count goes up by 2 on each tap, for example 0 becomes 2, before the
				// Airpush wall is started; AppRater reads the same "apprater" preferences.
				final int showtime = prefs.getInt("dontshowagain_appwall", 0);
				AppRater.setPreferenceInt(MainActivity.this,
						"dontshowagain_appwall", showtime + 2);

				mAirpush.startSmartWallAd();
			}
		});

		// One dialog is built here and reused by every run; the max of 210 matches the last mIndex
		// value that the handler posts.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(MAXVALUE);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHandler.removeMessages(UPDATE_PROGRESS);
				mHandler.removeMessages(REVERT);
			}
		});

		// The AdView is always built, even when no ad is shown, so onDestroy can call destroy on
		// it without a null check.
		mAdView = new AdView(this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		if (AppRater.isToShowAd(this)) {
			Log.v(TAG, "show AD!");
			LinearLayout layout = (LinearLayout) findViewById(R.id.adcontainer);
			layout.addView(mAdView);
			AdRequest request = new AdRequest();
			mAdView.setAdListener(this);
			mAdView.loadAd(request);
		}

		mAirpush = new Airpush(getApplicationContext());
		mAirpush.startPushNotification(false);
	}

	/**
	 * Writes "1" or "0" into the system airplane-mode setting and then broadcasts the change; a
	 * SecurityException from the broadcast is only logged, so the setting write still stands.
	 */
	private void enableAirPlane(boolean enable) {
		ContentResolver cr = this.getContentResolver();
		if (enable) {
			Settings.System
					.putString(cr, Settings.System.AIRPLANE_MODE_ON, "1");
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			try {
				sendBroadcast(intent);
			} catch (SecurityException e) {
				Log.w(TAG, e);
			}
		} else {
			Settings.System
					.putString(cr, Settings.System.AIRPLANE_MODE_ON, "0");
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			try {
				sendBroadcast(intent);
			} catch (SecurityException e) {
				Log.w(TAG, e);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu moreMenu = menu.addSubMenu("More");
		moreMenu.add(MORE_MY_APP);
		MenuItem moreApps = moreMenu.getItem();
		moreApps.setIcon(R.drawable.menu_moreoverflow);
		moreApps.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches on the title string because the submenu item was added without an id.
		if (item.getTitle().equals(MORE_MY_APP)) {
			AppRater.showAllMyApp(MainActivity.this, 0);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// Starts the forward run when idle and the revert run after a finished forward run.
			if (!mIsStart) {
				showProgressDialog(DIALOG_ACCELERATE);
			} else {
				showProgressDialog(DIALOG_DECELERATE);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the user to the home screen instead of finishing, so the activity and any run in
		// progress stay alive.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		mWifiRSSIView.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * Tick counter shared by both sequences; showProgressDialog resets it and each handled message
	 * raises it by one.
	 */
	private int mIndex = 0;

	private static final int REVERT = 1;

	/**
	 * The message handler drives both sequences: each message handles one tick and then either
	 * ends the run or queues the next tick.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:

				String showText = "";
				// Stage text depends on mIndex: 0–14 initializing, 15–39 clears airplane mode on
				// every tick, 40–119 turns wifi back on if it is off, and later bands change only
				// the text until 200–209 checks wifi again.
				if (mIndex < 15) {
					showText = "Initializing...";
				} else if (mIndex < 40) {
					showText = "Estimating harwares...";

					enableAirPlane(false);

				} else if (mIndex < 120) {
					showText = "Optimizing...";
					WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					if (!wifi_service.isWifiEnabled()) {
						wifi_service.setWifiEnabled(true);
					}

				} else if (mIndex < 140) {
					showText = "Using a better settings...";
				} else if (mIndex < 160) {
					showText = "Boosting...";
				} else if (mIndex < 200) {
					showText = "Saving device properties...";
				} else if (mIndex < MAXVALUE) {
					showText = "Reconnecting, please wait...";
					WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					if (!wifi_service.isWifiEnabled()) {
						wifi_service.setWifiEnabled(true);
					}

				}

				mProgressDialog.setMessage(showText);
				// The post-increment shows the old value, so progress goes from 0 to 210 while
				// mIndex ends at 211, which ends the run.
				mProgressDialog.setProgress(mIndex++);

				if (mIndex > MAXVALUE) {
					removeMessages(UPDATE_PROGRESS);
					mProgressDialog.dismiss();
					mBtnStart.setBackgroundResource(R.drawable.stop);
					mWifiRSSIView.enable(true);
					mIsStart = true;
					// The app wall is tried only when no rate dialog was shown; the flag passed in
					// tells AppRater which direction just finished.
					if(!AppRater.showRateDialogIfNecessary(MainActivity.this,true))
						AppRater.showAppWallIfNecessary(MainActivity.this, mAirpush);
				} else {
					// inefficient way.
					sendMessageDelayed(mHandler.obtainMessage(UPDATE_PROGRESS),
							10);
				}
				break;
			case REVERT:
				// The revert run only counts up with no stage text or wifi changes, and it ends
				// with the opposite button image, view state and flag.
				mProgressDialog.setProgress(mIndex++);

				if (mIndex > MAXVALUE) {
					removeMessages(REVERT);
					mProgressDialog.dismiss();
					mBtnStart.setBackgroundResource(R.drawable.open);
					mWifiRSSIView.enable(false);
					mIsStart = false;
					if(!AppRater.showRateDialogIfNecessary(MainActivity.this,false))
						AppRater.showAppWallIfNecessary(MainActivity.this, mAirpush);
				} else {
					// inefficient way.
					sendMessageDelayed(mHandler.obtainMessage(REVERT), 10);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private static final int DIALOG_ACCELERATE = 1;
	private static final int DIALOG_DECELERATE = 2;

	public void showProgressDialog(int id) {

		// Both message kinds are cleared first so a new run never interleaves with ticks from a
		// previous one.
		mHandler.removeMessages(UPDATE_PROGRESS);
		mHandler.removeMessages(REVERT);

		switch (id) {
		case DIALOG_ACCELERATE:
			mIndex = 0;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Initializing...");
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS));
			mProgressDialog.show();

			// Wifi is turned off and airplane mode is cleared right after the first tick is
			// queued; later ticks in the 40–119 band turn wifi back on.
			WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifi_service.setWifiEnabled(false);
			enableAirPlane(false);
			break;
		case DIALOG_DECELERATE:
			mIndex = 0;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Reverting Changes...");
			mHandler.sendMessage(mHandler.obtainMessage(REVERT));
			mProgressDialog.show();

			break;

		default:
			break;
		}
	}

	AlertDialog mDialog = null;

	private void showConnectWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(R.string.notice_text);
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mDialog is assigned before show, so it is already set by the time the OK
						// button can be pressed.
						mDialog.dismiss();
					}
				});

		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	public void onPause() {
		mWifiRSSIView.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Passing null removes every pending tick, so no message reaches the dialog or views after
		// the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad view, AdRequest.ErrorCode errorCode) {
		Log.d(TAG, "failed to receive ad (" + errorCode + ")");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
}
