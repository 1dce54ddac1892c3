/*
 * Robolectric tests that drive MainActivity through its buttons, menu, back key and Wi-Fi
 * broadcasts. They then check the started intents, the dialogs, the view backgrounds, and the
 * AppRater and DiagramView state. Preferences persist across the several launch() calls inside one
 * test, which is how launch counts build up. Robolectric resets them between tests.
 */
package com.talsator.increase.network.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static MainActivity launch() {
		return Robolectric.setupActivity(MainActivity.class);
	}

	private static void idle() {
		// Advances the main looper's clock by 3 seconds and runs every task due by then; the
		// boost's progress dialog needs this to reach its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static void clickStart(MainActivity a) {
		a.findViewById(R.id.btn_start).performClick();
		idle();
	}

	private static LinearLayout row(MainActivity a, int id) {
		return (LinearLayout) a.findViewById(id);
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static AlertDialog rateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when the latest dialog is the boost's ProgressDialog or has been dismissed,
		// so null means no rating dialog is open.
		return d instanceof ProgressDialog || !d.isShowing() ? null : (AlertDialog) d;
	}

	@Test
	public void rateButtonOpensStorePageThenOnlyBigTopApps() {
		MainActivity a = launch();
		// The first launch shows two buttons. The second one opens the store page and marks the
		// app rated, so the next launch shows only the big top-apps button.
		assertEquals(2, row(a, R.id.right_container).getChildCount());
		row(a, R.id.right_container).getChildAt(1).performClick();
		assertEquals("market://details?id=com.talsator.increase.network.free",
				shadowOf(a).getNextStartedActivity().getDataString());
		LinearLayout right = row(launch(), R.id.right_container);
		assertEquals(1, right.getChildCount());
		assertEquals(R.drawable.btn_topapps_big, background(right.getChildAt(0)));
	}

	@Test
	public void boostThenRevert() {
		MainActivity a = launch();
		View start = a.findViewById(R.id.btn_start);
		DiagramView diagram = (DiagramView) a.findViewById(R.id.wifiSingnalTestView);
		WifiManager wifi = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
		start.performClick();
		// Wi-Fi is off right after the click and back on once the progress ends, with the button
		// switched to stop and the diagram enabled.
		assertFalse(wifi.isWifiEnabled());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		idle();
		assertFalse(progress.isShowing());
		assertEquals(progress.getMax(), progress.getProgress());
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.stop, background(start));
		assertTrue(diagram.mEnabled);

		// A second click reverts: no new progress shows, the button returns to open, and the
		// diagram is disabled.
		clickStart(a);
		assertFalse(progress.isShowing());
		assertEquals(R.drawable.open, background(start));
		assertFalse(diagram.mEnabled);
	}

	@Test
	public void appWallOpensAtMostTwiceAndNotAfterTopApps() {
		MainActivity a = launch();
		clickStart(a);
		// True and then false means the boost already used one of the two showings, moving the
		// count from 0 to 1.
		assertTrue(AppRater.showAppWallIfNecessary(a, a.mAirpush));
		assertFalse(AppRater.showAppWallIfNecessary(a, a.mAirpush));
		row(a, R.id.right_container).getChildAt(0).performClick();
		// The top-apps button leaves the count at 4, above APPWALL_TIMES, so the wall cannot open
		// again.
		assertEquals(4, a.getSharedPreferences("apprater", 0).getInt("dontshowagain_appwall", 0));
	}

	@Test
	public void backStartsHomeAndStays() {
		MainActivity a = launch();
		a.onBackPressed();
		// Back starts the home screen but does not finish the activity.
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(a.isFinishing());
	}

	@Test
	public void moreMyAppsOpensMakersList() {
		MainActivity a = launch();
		idle();
		// Takes the action bar's first item, opens its submenu, and runs its first entry, which
		// should open the publisher search.
		SubMenu more = find(a.getWindow().getDecorView()).getMenu().getItem(0).getSubMenu();
		more.performIdentifierAction(more.getItem(0).getItemId(), 0);
		assertEquals("market://search?q=pub:Talsator",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	private static ActionMenuView find(View v) {
		if (v instanceof ActionMenuView) {
			return (ActionMenuView) v;
		}
		ActionMenuView found = null;
		// Depth-first: the search stops at the first match, and a leaf that is not an
		// ActionMenuView gives null.
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i));
		}
		return found;
	}

	@Test
	public void bannerFromSecondLaunchRateDialogAfterBoostFromThird() {
		MainActivity a = launch();
		// Launch 1 has no banner, and launch 2 has one, because isToShowAd needs a count above 1.
		assertEquals(0, row(a, R.id.adcontainer).getChildCount());
		clickStart(a);
		a = launch();
		assertEquals(1, row(a, R.id.adcontainer).getChildCount());
		clickStart(a);
		// At launch count 2, still below 3, a boost opens no rating dialog.
		assertNull(rateDialog());
		a = launch();
		clickStart(a);
		// On launch 3 the boost opens the dialog. "Later" stores nothing, reverting shows no
		// dialog, and the next boost shows it again.
		rateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		clickStart(a);
		assertNull(rateDialog());
		clickStart(a);
		// "No, thanks" marks the app rated, so even a boosted call now returns false.
		rateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(AppRater.isRated(a));
		assertFalse(AppRater.showRateDialogIfNecessary(a, true));
	}

	@Test
	public void diagramReadsSignalWhileResumedOnly() {
		// Keeps the controller so the test can pause the activity later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		DiagramView diagram = (DiagramView) c.get().findViewById(R.id.wifiSingnalTestView);
		// Sends the 65 values from -90 to -26. Only the last 60 stay, so the first kept value is
		// -90 + 5 = -85.
		for (int rssi = -90; rssi < -25; rssi++) {
			signal(c.get(), rssi);
		}
		assertEquals(-85, (int) diagram.mReadings.getFirst());
		assertEquals(DiagramView.MAX_READINGS, diagram.mReadings.size());
		c.pause();
		// After pause the receiver is unregistered, so the -40 broadcast is not recorded and the
		// last reading stays -26.
		signal(c.get(), -40);
		assertEquals(-26, (int) diagram.mReadings.getLast());
	}

	private static void signal(MainActivity a, int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		a.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		// The broadcast is delivered on the main looper, so it must be idled before the readings
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
