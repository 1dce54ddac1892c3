/*
 * Launches MainActivity under Robolectric with native graphics, which draws real pixels. It runs
 * one second of pending main-looper work, then draws the window's decor view into an ARGB bitmap
 * and writes it out as a PNG.
 */
package com.talsator.increase.network.free;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts MainActivity as Android does and saves its window to target/screen.png: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		View decor = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// createBitmap throws on a zero width or height, so this relies on setupActivity having
		// laid out the decor view.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream creates no directories, so target must already exist, as it does under
		// a Maven build.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// The quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
