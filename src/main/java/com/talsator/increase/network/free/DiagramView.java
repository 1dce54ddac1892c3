/*
 * Draws a line chart of the latest Wi-Fi signal readings in dBm. Between onResume and onPause, a
 * receiver for RSSI_CHANGED_ACTION appends the current RSSI to mReadings. Past 60 readings it
 * drops the oldest, then invalidates so onDraw redraws. setActivity must come before onResume,
 * because readRSSI reaches WifiManager through mActivity. enable only switches the line between
 * gray and green.
 */
package com.talsator.increase.network.free;

import java.util.LinkedList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;

public class DiagramView extends View {
	static final int MAX_READINGS = 60;

	private static final int MIN_RSSI = -100;

	private static final int MAX_RSSI = -30;

	final LinkedList<Integer> mReadings = new LinkedList<Integer>();

	boolean mEnabled = false;

	private Activity mActivity;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			readRSSI();
		}
	};

	public DiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(4);
		mPaint.setTextSize(32);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void onResume(Context context) {
		context.registerReceiver(mReceiver, new IntentFilter(
				WifiManager.RSSI_CHANGED_ACTION));
		readRSSI();
	}

	public void onPause(Context context) {
		context.unregisterReceiver(mReceiver);
	}

	public void enable(boolean enable) {
		mEnabled = enable;
		invalidate();
	}

	private void readRSSI() {
		WifiManager wifi = (WifiManager) mActivity
				.getSystemService(Context.WIFI_SERVICE);
		mReadings.add(wifi.getConnectionInfo().getRssi());
		if (mReadings.size() > MAX_READINGS) {
			mReadings.removeFirst();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(mEnabled ? Color.GREEN : Color.GRAY);
		// Spreads 60 points over the full width: with a width of 590 the step is 10, and the 60th
		// reading lands at x 590.
		float step = getWidth() / (float) (MAX_READINGS - 1);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < mReadings.size(); i++) {
			// Values outside -100..-30 are clamped so the line stays inside the view; the text
			// still shows the raw last value.
			int rssi = Math.max(MIN_RSSI, Math.min(MAX_RSSI, mReadings.get(i)));
			float x = i * step;
			// Maps -30..-100 dBm onto 0..height, with the strongest signal at the top: at a height
			// of 700, -65 gives y 350.
			float y = getHeight() * (MAX_RSSI - rssi) / (float) (MAX_RSSI - MIN_RSSI);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, mPaint);
			}
			lastX = x;
			lastY = y;
		}
		if (!mReadings.isEmpty()) {
			canvas.drawText(mReadings.getLast() + " dBm", 10, 40, mPaint);
		}
	}
}
