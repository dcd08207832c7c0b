/*
 * Robolectric tests of the main page: the free-memory wheel after its start-up timer, the boost
 * that kills other apps' background processes and reports freed memory and cache, the bar rows and
 * icons, and the close button. The boost tests put processes and per-process cache sizes in the
 * shared shadows before the page starts. They then change free memory after the click, so the
 * report can be checked against the difference.
 */
package com.pridario.memory.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.memcache.booster.R;
import com.pridario.memory.cache.data.ProgressWheel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainPageTest extends AppTest {

	/** Waits for the 3 s timer and the wheel's animation to end. */
	static ProgressWheel wheelAfterTimer(final M_B_Main_Page page) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both fields are read by reflection, since the page doesn't expose them; waitFor
				// keeps running the main looper until they hold.
				return (Integer) field(page, "progress") == 361 && !(Boolean) field(page, "running");
			}
		});
		// One last idle runs what the end of the animation posted.
		idle();
		return (ProgressWheel) page.findViewById(R.id.progressBarTwo);
	}

	@Test
	public void wheelShowsFreeShareInFreeColourAfterTimer() throws Exception {
		setFreeMemory(TOTAL_RAM / 4);
		M_B_Main_Page page = start(M_B_Main_Page.class);
		ProgressWheel wheel = wheelAfterTimer(page);

		assertEquals(View.VISIBLE, wheel.getVisibility());
		// A quarter free gives 25 * 360 / 100 = 90 degrees.
		assertEquals(25 * 360 / 100, field(wheel, "progress"));
		assertEquals(page.getResources().getColor(R.color.bar_bg_color), field(wheel, "barColor"));
		assertEquals(page.getResources().getColor(R.color.rim_bg_color), field(wheel, "rimColor"));
	}

	private M_B_Main_Page boost(long freeAfter) throws Exception {
		// This app's own process plus two others, one of them a secondary "pkg:suffix" process.
		setProcesses(APP, "com.example.one", "com.example.two:remote");
		BinderThreadPackageManager.CACHE_SIZES.put("com.example.one", 1_500_000L);
		// Cache sizes are keyed by process name, and 1,500,000 + 2,500,000 bytes make the 4.00 MB
		// expected in the report.
		BinderThreadPackageManager.CACHE_SIZES.put("com.example.two:remote", 2_500_000L);
		final M_B_Main_Page page = start(M_B_Main_Page.class);
		click(page, R.id.txtboost);
		// Before the click, free memory is the half from setUpDevice; this sets what is read
		// afterwards.
		setFreeMemory(freeAfter);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The toast is the boost's report, so its appearance marks the end of the boost.
				return ShadowToast.getLatestToast() != null;
			}
		});
		return page;
	}

	@Test
	public void boostKillsOthersAndReportsFreedMemoryAndCache() throws Exception {
		M_B_Main_Page page = boost(TOTAL_RAM * 3 / 4);

		// Freed memory is after minus before, 3/4 − 1/2, a quarter of total RAM in SI units; cache
		// is 4,000,000 bytes, shown as 4.00 MB.
		assertEquals(M_B_Main_Page.humanReadableByteCount(TOTAL_RAM * 3 / 4 - TOTAL_RAM / 2, true)
				+ " Memory, 4.00 MB Cache released", ShadowToast.getTextOfLatestToast());
		// The secondary process is killed under its package name, the part before ':', and the
		// app's own package is spared.
		assertTrue(KillRecordingActivityManager.KILLED.containsAll(Arrays.asList("com.example.one", "com.example.two")));
		assertFalse(KillRecordingActivityManager.KILLED.contains(APP));
		ProgressWheel wheel = (ProgressWheel) page.findViewById(R.id.progressBarTwo);
		// The wheel then shows three quarters free: 75 * 360 / 100 = 270 degrees, with the text
		// "75 %".
		assertEquals(75 * 360 / 100, field(wheel, "progress"));
		assertEquals("75 %", field(wheel, "text"));
	}

	@Test
	public void boostWithoutFreedMemoryReportsOnlyCache() throws Exception {
		boost(TOTAL_RAM / 2);

		// With no change in free memory, the report leaves out the memory part.
		assertEquals("4.00 MB Cache released", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boostGoesOnWhenPackageSizesAreRefused() throws Exception {
		// Package size queries throw here, and the boost must not wait forever for sizes that
		// never come.
		BinderThreadPackageManager.unsupported = true;
		final Thread main = Thread.currentThread();
		final AtomicBoolean stuck = new AtomicBoolean();
		Timer watchdog = new Timer(true);
		watchdog.schedule(new TimerTask() {
			public void run() {
				// Every second, the watchdog checks whether the main thread is blocked in a
				// semaphore acquire. If it is, the watchdog marks the test stuck and interrupts
				// the thread, so boost returns and the assertion below fails.
				if (Arrays.toString(main.getStackTrace()).contains("Semaphore.acquire")) {
					stuck.set(true);
					main.interrupt();
				}
			}
		}, 1000, 1000);
		boost(TOTAL_RAM / 2);
		// It is cancelled before the asserts, so it can't interrupt the main thread later.
		watchdog.cancel();

		assertFalse("the boost waited for sizes that never came", stuck.get());
		// With no sizes, the cache part is 0 B, and the kills still happen.
		assertEquals("0 B Cache released", ShadowToast.getTextOfLatestToast());
		assertTrue(KillRecordingActivityManager.KILLED.containsAll(Arrays.asList("com.example.one", "com.example.two")));
	}

	@Test
	public void barRowsAndIconsOpenTheirScreens() {
		M_B_Main_Page page = start(M_B_Main_Page.class);

		// ids and screens are parallel arrays: clicking ids[i] must start screens[i], and the
		// quick boost row starts the main page itself.
		int[] ids = { R.id.llQuickBoost, R.id.llMemory_Status, R.id.llSystem_info, R.id.llTask_Killer,
				R.id.imgsetting, R.id.imginfo, R.id.imgSystem_info, R.id.imgTask_Killer };
		Class<?>[] screens = { M_B_Main_Page.class, M_B_Memory_Status.class, M_B_System_Info.class,
				M_B_Task_Killer.class, M_B_Settings.class, M_B_About_US.class, M_B_System_Info.class,
				M_B_Task_Killer.class };
		for (int i = 0; i < ids.length; i++) {
			click(page, ids[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// On the main page only the quick boost marker is coloured; the task killer marker has
		// colour 0, which is fully transparent.
		assertEquals(page.getResources().getColor(R.color.backgroundgreen),
				((ColorDrawable) page.findViewById(R.id.ivQuickBoostSelected).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) page.findViewById(R.id.ivTaskKillerSelected).getBackground()).getColor());
	}

	@Test
	public void closeFinishesAndOpensHomeScreen() {
		M_B_Main_Page page = start(M_B_Main_Page.class);
		click(page, R.id.imgClose);

		// Close both finishes the page and starts the home screen intent.
		assertTrue(page.isFinishing());
		Intent home = nextStarted();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
