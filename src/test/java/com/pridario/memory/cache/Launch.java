/*
 * Runs the main page once with free memory taken from this machine's /proc/meminfo. It prints the
 * wheel's progress and every shown, non-empty text, then draws the whole window into a PNG. Native
 * graphics mode makes that drawing produce real pixels.
 */
package com.pridario.memory.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.memcache.booster.R;
import com.pridario.memory.cache.data.ProgressWheel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches the main page under Robolectric with this machine's free memory, waits for
 * the wheel, prints what the screen shows and saves it to target/main_page.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				// Every non-digit is stripped, so "MemAvailable:  8123456 kB" becomes 8123456 KiB,
				// and multiplying by 1024 gives bytes. Without that line, free memory stays at the
				// half set in setUpDevice.
				setFreeMemory(Long.parseLong(line.replaceAll("\\D", "")) * 1024);
			}
		}
		M_B_Main_Page page = start(M_B_Main_Page.class);
		// The wheel is read only after the timer and the animation have ended, so its progress is
		// the final free share in degrees.
		ProgressWheel wheel = MainPageTest.wheelAfterTimer(page);
		System.out.println("Wheel: " + field(wheel, "progress") + " of 360 degrees free");
		print(page.getWindow().getDecorView());

		View screen = page.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and drawing the view onto a canvas
		// backed by it captures the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, as it does after a Maven build.
		FileOutputStream png = new FileOutputStream("target/main_page.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screen saved to target/main_page.png");
	}

	private static void print(View view) {
		// Only texts that are shown and have content are printed; groups are walked depth first,
		// in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
