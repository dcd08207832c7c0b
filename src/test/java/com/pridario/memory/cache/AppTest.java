/*
 * Base of the Robolectric tests. They run with two shadows, one recording killed packages and one
 * delivering package sizes from another thread. Before each test, what those shadows keep is
 * emptied and free memory is set to half of total RAM. The helpers start activities through their
 * lifecycle, click and read views, take started intents, drain the main looper, poll a condition
 * and read private fields.
 */
package com.pridario.memory.cache;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the tests: the app under Robolectric, with the shadows that stand for the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BinderThreadPackageManager.class, KillRecordingActivityManager.class })
public abstract class AppTest {

	static final String APP = "com.pridario.memory.cache";
	// Total RAM as the main page reports it, so the free memory set below stays within it.
	static final long TOTAL_RAM = M_B_Main_Page.getTotalRAM();

	Application app;

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		// The shadows keep static state, which would otherwise carry over from one test to the
		// next.
		KillRecordingActivityManager.KILLED.clear();
		BinderThreadPackageManager.CACHE_SIZES.clear();
		BinderThreadPackageManager.unsupported = false;
		setFreeMemory(TOTAL_RAM / 2);
	}

	void setFreeMemory(long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Only available and total memory are set; every other MemoryInfo field keeps its default.
		info.availMem = bytes;
		info.totalMem = TOTAL_RAM;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	void setProcesses(String... names) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (int i = 0; i < names.length; i++) {
			// Pids start at 100 and rise by one for each name, in the order given.
			processes.add(new ActivityManager.RunningAppProcessInfo(names[i], 100 + i, null));
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	static <T extends Activity> T start(Class<T> activity) {
		// setup runs create, start, post-create, resume and visible, so the returned activity is
		// already on screen.
		return Robolectric.buildActivity(activity).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs whatever the handler posted to the main looper.
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	Intent nextStarted() {
		// Takes the oldest started intent not yet taken, or null when there is none.
		return shadowOf(app).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the main looper, until the condition holds (at most 20 s). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Twenty seconds in nanoseconds; nanoTime is not moved by changes to the wall clock.
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep lets other threads, such as the HTTP server or the binder thread, make
			// progress; the idle then runs what they posted to the main looper.
			Thread.sleep(20);
			idle();
		}
	}

	/** A private field, for what a view or screen keeps and does not expose. */
	static Object field(Object owner, String name) throws Exception {
		// The search walks up from the runtime class, so a field declared in a superclass such as
		// HeaderInfo is found too.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// This is reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}
}
