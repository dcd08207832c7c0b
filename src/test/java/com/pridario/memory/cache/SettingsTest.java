/*
 * Drives the settings screen and checks its effects on other screens. Colour picks are stored in
 * the default shared preferences under "free_Space_Color" and "used_Space_Color", and the wheels
 * of the main page and the status screen are painted from them. The size/percentage choice changes
 * the main wheel text after a pause and resume. The cleaning interval is stored as a dialog index,
 * and a battery-changed broadcast triggers process killing only once that interval has passed
 * since "time_milisecond".
 */
package com.pridario.memory.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.memcache.booster.R;
import com.pridario.memory.cache.data.ProgressWheel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SettingsTest extends AppTest {

	private static final long HOUR = 60L * 60L * 1000L;

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so selection marks can be
	 * compared with R.drawable ids.
	 */
	private static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The free colour is kept as the wheel's barColor and the used colour as its rimColor.
	 */
	private static void assertWheel(Activity screen, int wheelId, int free, int used) throws Exception {
		ProgressWheel wheel = (ProgressWheel) screen.findViewById(wheelId);
		assertEquals(free, field(wheel, "barColor"));
		assertEquals(used, field(wheel, "rimColor"));
	}

	@Test
	public void pickedColoursPaintTheWheelsAndResetRestoresDefaults() throws Exception {
		M_B_Settings settings = start(M_B_Settings.class);
		Resources res = settings.getResources();
		int boost = res.getColor(R.color.boost_bg_color), lightred = res.getColor(R.color.lightred);

		// The first free option turns out to be lightred and the second used option the boost
		// colour, as the asserts below show.
		click(settings, R.id.txtFree_Space_Color1);
		click(settings, R.id.txtUsed_Space_Color1);
		click(settings, R.id.txtUsed_Space_Color);
		// No pick so far has matched the free colour, so no toast has appeared.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(res.getColor(R.color.white), prefs().getInt("used_Space_Color", 0));
		assertEquals(R.drawable.selected, image(settings, R.id.ivUsed_Space_Color_Selected));
		assertEquals(R.drawable.unselected, image(settings, R.id.ivUsed_Space_Color_Selected1));
		click(settings, R.id.txtUsed_Space_Color1);
		assertEquals(lightred, prefs().getInt("free_Space_Color", 0));
		assertEquals(boost, prefs().getInt("used_Space_Color", 0));

		// This used option gives the "same colours" toast, so it matches the stored free colour
		// and is refused, leaving used at boost.
		click(settings, R.id.txtUsed_Space_Color2);
		assertEquals("Both colours are the same", ShadowToast.getTextOfLatestToast());
		assertEquals(boost, prefs().getInt("used_Space_Color", 0));

		// Screens started after the picks read the stored colours. Internal stats are registered
		// before the status screen starts because it reads them on start.
		assertWheel(start(M_B_Main_Page.class), R.id.progressBarTwo, lightred, boost);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
		M_B_Memory_Status status = start(M_B_Memory_Status.class);
		assertWheel(status, R.id.progressBar_ram, lightred, boost);
		assertWheel(status, R.id.progressBar_intarnal, lightred, boost);

		// Reset restores free to boost and used to white, and moves both selection marks back to
		// their first options.
		click(settings, R.id.llreset_Color);
		assertEquals("Colours reset", ShadowToast.getTextOfLatestToast());
		assertEquals(boost, prefs().getInt("free_Space_Color", 0));
		assertEquals(res.getColor(R.color.white), prefs().getInt("used_Space_Color", 0));
		assertEquals(R.drawable.selected, image(settings, R.id.ivFree_Space_Color_Selected));
		assertEquals(R.drawable.unselected, image(settings, R.id.ivFree_Space_Color_Selected1));
		assertEquals(R.drawable.selected, image(settings, R.id.ivUsed_Space_Color_Selected));
	}

	@Test
	public void displayUnitChangesMainWheelTextOnReturn() throws Exception {
		// The main page is built through a controller so it can be paused and resumed later.
		ActivityController<M_B_Main_Page> main = Robolectric.buildActivity(M_B_Main_Page.class).setup();
		click(main.get(), R.id.imgsetting);
		Intent opened = nextStarted();
		// The settings screen is built from the intent the settings icon fired.
		M_B_Settings settings = Robolectric.buildActivity(M_B_Settings.class, opened).setup().get();
		ProgressWheel wheel = (ProgressWheel) main.get().findViewById(R.id.progressBarTwo);

		click(settings, R.id.llSize);
		assertEquals(R.drawable.chk_on_, image(settings, R.id.imgSize));
		// The main page re-reads the unit choice only on resume. It then shows the free RAM size,
		// half of TOTAL_RAM.
		main.pause().resume();
		assertEquals(M_B_Main_Page.humanReadableByteCount(TOTAL_RAM / 2, true), field(wheel, "text"));

		click(settings, R.id.llPercentage);
		assertEquals(R.drawable.chk_off_, image(settings, R.id.imgSize));
		main.pause().resume();
		// In percentage mode, half of RAM free shows as "50 %".
		assertEquals("50 %", field(wheel, "text"));
	}

	@Test
	public void cleaningIntervalChoiceIsStoredAndShown() {
		// The non-zero stamp lets the test see that choosing Off clears it to 0. With no interval
		// stored, the label defaults to "Once a day".
		prefs().edit().putLong("time_milisecond", 123).commit();
		M_B_Settings settings = start(M_B_Settings.class);
		assertEquals("Once a day", text(settings, R.id.txtAutomatic_Memory_Cleaning));

		click(settings, R.id.llAutomatic_Memory_Cleaning);
		// Item 5 of the dialog is Off. idle lets the click's work run before the asserts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		idle();
		assertEquals(5, prefs().getInt("automatic_Memory_Cleaning", -1));
		assertEquals(0, prefs().getLong("time_milisecond", -1));
		assertEquals("Off", text(settings, R.id.txtAutomatic_Memory_Cleaning));
		assertEquals(R.drawable.off_, image(settings, R.id.imgAutomatic_Memory_Cleaning));

		// A fresh screen reads the stored index back, and its dialog pre-checks item 5.
		M_B_Settings reopened = start(M_B_Settings.class);
		assertEquals("Off", text(reopened, R.id.txtAutomatic_Memory_Cleaning));
		assertEquals(R.drawable.off_, image(reopened, R.id.imgAutomatic_Memory_Cleaning));
		click(reopened, R.id.llAutomatic_Memory_Cleaning);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		idle();
		assertEquals("Twice a day", text(reopened, R.id.txtAutomatic_Memory_Cleaning));
		assertEquals(R.drawable.on_, image(reopened, R.id.imgAutomatic_Memory_Cleaning));
	}

	/**
	 * Stores an interval index and a last-clean time, then broadcasts ACTION_BATTERY_CHANGED. idle
	 * runs the receiver before the caller asserts.
	 */
	private void batteryChanged(int interval, long since) {
		prefs().edit().putInt("automatic_Memory_Cleaning", interval).putLong("time_milisecond", since).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
	}

	@Test
	public void automaticCleaningKillsOnlyWhenIntervalIsDue() throws Exception {
		// The app's own process is listed with a remote one. Only the latter is killed, with
		// ":remote" stripped.
		setProcesses(APP, "com.example.one:remote");
		MainPageTest.wheelAfterTimer(start(M_B_Main_Page.class));
		long before = System.currentTimeMillis();

		// A zero stamp is only replaced by the current time; no kill happens here.
		batteryChanged(1, 0);
		assertTrue(prefs().getLong("time_milisecond", 0) >= before);
		// These cases must not kill: 23 hours is under a day for index 1, 160 hours is not yet due
		// for index 4, and Off (5) never cleans.
		batteryChanged(1, before - 23 * HOUR);
		batteryChanged(4, before - 160 * HOUR);
		batteryChanged(5, before - 1000 * HOUR);
		// Off leaves the stored stamp untouched.
		assertEquals(before - 1000 * HOUR, prefs().getLong("time_milisecond", 0));
		assertTrue(KillRecordingActivityManager.KILLED.isEmpty());

		// Index 0 is twice a day, so 13 hours is due. The other process is killed and the stamp
		// moves to now.
		batteryChanged(0, before - 13 * HOUR);
		assertEquals(Arrays.asList("com.example.one"), KillRecordingActivityManager.KILLED);
		assertTrue(prefs().getLong("time_milisecond", 0) >= before);
	}
}
