package com.pridario.memory.cache.data;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.pridario.memory.cache.M_B_Main_Page;

import java.io.File;

/**
 * Fonts, memory and storage figures shared by the screens, and the automatic memory cleaning.
 */
public class M_B_Constant_Data {

	public static final String font_DosisRegular = "fonts/Dosis-Regular.otf";
	public static final String font_DosisBold = "fonts/Dosis-Bold.otf";

	/**
	 * Hours between two automatic cleanings, indexed by the stored automatic_Memory_Cleaning code
	 * (0 twice a day ... 4 weekly); code 5, Off, has no entry.
	 */
	private static final int[] CLEANING_INTERVAL_HOURS = { 12, 24, 48, 96, 168 };

	private static Context batteryServiceContext;

	public static Typeface font_style(Context context, String font) {
		return Typeface.createFromAsset(context.getAssets(), font);
	}

	public static Typeface font_DosisRegular(Context context) {
		return font_style(context, font_DosisRegular);
	}

	public static Typeface font_DosisBold(Context context) {
		return font_style(context, font_DosisBold);
	}

	public static long getTotalRAM() {
		return M_B_Main_Page.getTotalRAM();
	}

	public static String humanReadableByteCount(long bytes, boolean si) {
		return M_B_Main_Page.humanReadableByteCount(bytes, si);
	}

	/**
	 * Total bytes of the internal (data) partition.
	 */
	public static long getTotalMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * Bytes of the internal (data) partition that apps can still use.
	 */
	public static long getFreeMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getTotalExternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * Registers, once per process, a receiver for the battery broadcasts, on which the automatic
	 * memory cleaning is checked.
	 */
	public static synchronized void connectToBatteryService(Context context) {
		if (batteryServiceContext == context.getApplicationContext()) {
			return;
		}
		batteryServiceContext = context.getApplicationContext();
		batteryServiceContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cleanMemoryIfDue(context);
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Kills the other apps' background processes once the interval chosen in Settings has passed
	 * since time_milisecond; a time_milisecond of 0 starts the interval now.
	 */
	private static void cleanMemoryIfDue(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int automatic_Memory_Cleaning = preferences.getInt("automatic_Memory_Cleaning", 1);
		// Off (5) has no interval.
		if (automatic_Memory_Cleaning >= CLEANING_INTERVAL_HOURS.length) {
			return;
		}
		long now = System.currentTimeMillis();
		long time_milisecond = preferences.getLong("time_milisecond", 0);
		if (time_milisecond != 0) {
			if (now - time_milisecond < CLEANING_INTERVAL_HOURS[automatic_Memory_Cleaning] * 60L * 60L * 1000L) {
				return;
			}
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
				String packageName = process.processName.split(":")[0];
				if (!packageName.equals(context.getPackageName())) {
					activityManager.killBackgroundProcesses(packageName);
				}
			}
		}
		preferences.edit().putLong("time_milisecond", now).commit();
	}
}
