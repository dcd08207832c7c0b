/*
 * Shows three panels for RAM, internal storage and external storage, each with total, free and
 * used amounts as readable byte counts and a circular wheel filled to the free share. onCreate
 * reads the device-size flag and the wheel colours from the default shared preferences, picks a
 * phone or tablet layout and loads a banner ad. For each panel it then derives used as total minus
 * free, turns the free percentage into degrees and starts a background thread that steps the wheel
 * before setting its final angle and a "NN %" label. Each panel has its own running flag and step
 * counter, shared between onCreate and its thread. onResume reads the colours again, so a colour
 * stored since creation is applied on return.
 */
package com.pridario.memory.cache;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pridario.memory.cache.data.M_B_Constant_Data;
import com.pridario.memory.cache.data.ProgressWheel;
import com.memcache.booster.R;

public class M_B_Memory_Status extends MemoryBoosterActivity {
	private TextView lblram_total, lblInternal_Memory, lblExternal_Memory,
			txtram_total, txtram_used, txtram_free, txtinternal_total,
			txtinternal_free, txtinternal_used, txtexternal_total,
			txtexternal_free, txtexternal_used;
	/**
	 * Read from the "devicesize_flag" preference, defaulting to 2; a value of 2 or less selects
	 * the phone layout and anything larger selects the tablet layout.
	 */
	private int devicesize_flag;
	private long phone_free_memory, phone_total_memory,
			external_total_memory, external_free_memory, external_used_memory;
	/**
	 * Each flag is set true when its panel's animation thread starts and false when it ends;
	 * onCreate checks it to choose between starting a thread and only setting the final angle.
	 */
	protected boolean running_internal, running_external, running;
	private LinearLayout llExternal_Memory;

	private ProgressWheel progressBar_ram, progressBar_internal,
			progressBar_external;

	/**
	 * The percentages hold the free share from 0 to 100, truncated by integer division; the
	 * progress counters count animation steps up to 361.
	 */
	private int percentage_ram = 0, progress = 0, percentage_phone_Memory = 0,
			progress_internal = 0, progress_external = 0,
			percentage_external_Memory = 0, free_Space_Color,
			used_Space_Color, free_color_code, used_color_code;
	private long used_phone_Memory;
	private SharedPreferences.Editor editor;

	private SharedPreferences preferences;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Preferences must be read before setContentView, because devicesize_flag decides which
		// layout is inflated.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		devicesize_flag = preferences
				.getInt("devicesize_flag", 2);

		// These resource colours are only defaults, used when no colour is stored under the
		// preference keys.
		free_color_code = getResources()
				.getColor(R.color.bar_bg_color);

		used_color_code = getResources().getColor(R.color.rim_bg_color);

		free_Space_Color = preferences.getInt("free_Space_Color",
				free_color_code);
		used_Space_Color = preferences.getInt("used_Space_Color",
				used_color_code);
		Log.e("devicesize_flag", devicesize_flag + "");

		if (devicesize_flag <= 2) {
			setContentView(R.layout.m_b_status);
		} else {
			setContentView(R.layout.m_b_status_tablet);
		}

		super.onCreate(savedInstanceState);
		// The lookups below run against whichever layout was set above, so both layouts are
		// expected to contain these view ids.
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("F3F6BB708AD5A0588B066916301CEFEC").build();
		adView.loadAd(adRequest);

		llExternal_Memory = (LinearLayout) findViewById(R.id.llExternal_Memory);

		lblram_total = (TextView) findViewById(R.id.lblram_total);
		lblInternal_Memory = (TextView) findViewById(R.id.lblInternal_Memory);
		lblExternal_Memory = (TextView) findViewById(R.id.lblExternal_Memory);

		txtram_total = (TextView) findViewById(R.id.txtram_total);
		txtram_used = (TextView) findViewById(R.id.txtram_used);
		txtram_free = (TextView) findViewById(R.id.txtram_free);

		txtinternal_total = (TextView) findViewById(R.id.txtinternal_total);
		txtinternal_free = (TextView) findViewById(R.id.txtinternal_free);
		txtinternal_used = (TextView) findViewById(R.id.txtinternal_used);

		txtexternal_total = (TextView) findViewById(R.id.txtexternal_total);
		txtexternal_free = (TextView) findViewById(R.id.txtexternal_free);
		txtexternal_used = (TextView) findViewById(R.id.txtexternal_used);

		lblram_total.setTypeface(M_B_Constant_Data.font_DosisBold(this));
		lblInternal_Memory
				.setTypeface(M_B_Constant_Data.font_DosisBold(this));
		lblExternal_Memory
				.setTypeface(M_B_Constant_Data.font_DosisBold(this));

		txtram_total.setTypeface(M_B_Constant_Data.font_DosisRegular(this));
		txtram_used.setTypeface(M_B_Constant_Data.font_DosisRegular(this));
		txtram_free.setTypeface(M_B_Constant_Data.font_DosisRegular(this));

		txtinternal_total
				.setTypeface(M_B_Constant_Data.font_DosisRegular(this));
		txtinternal_free
				.setTypeface(M_B_Constant_Data.font_DosisRegular(this));
		txtinternal_used
				.setTypeface(M_B_Constant_Data.font_DosisRegular(this));

		txtexternal_total
				.setTypeface(M_B_Constant_Data.font_DosisRegular(this));
		txtexternal_free
				.setTypeface(M_B_Constant_Data.font_DosisRegular(this));
		txtexternal_used
				.setTypeface(M_B_Constant_Data.font_DosisRegular(this));

		progressBar_ram = (ProgressWheel) this
				.findViewById(R.id.progressBar_ram);

		progressBar_internal = (ProgressWheel) this
				.findViewById(R.id.progressBar_intarnal);

		progressBar_external = (ProgressWheel) this
				.findViewById(R.id.progressBar_external);

		// On every wheel the bar takes the free-space colour and the rim takes the used-space
		// colour.
		progressBar_ram.setBarColor(free_Space_Color);
		progressBar_ram.setRimColor(used_Space_Color);

		progressBar_internal.setBarColor(free_Space_Color);
		progressBar_internal.setRimColor(used_Space_Color);

		progressBar_external.setBarColor(free_Space_Color);
		progressBar_external.setRimColor(used_Space_Color);

		long total_ram = M_B_Constant_Data.getTotalRAM();
		Log.e("total_ram",
				""
						+ M_B_Constant_Data.humanReadableByteCount(total_ram,
								true));
		long availableBytes = available_mem(this);
		Log.e("availableBytes", ""
				+ M_B_Constant_Data.humanReadableByteCount(availableBytes, true));
		// For example, a total of 2048 MiB with 512 MiB available gives 1536 MiB used.
		long used_ram = total_ram - availableBytes;

		txtram_total.setText(M_B_Constant_Data
				.humanReadableByteCount(total_ram, true));
		txtram_free.setText(M_B_Constant_Data.humanReadableByteCount(
				availableBytes, true));
		txtram_used.setText(M_B_Constant_Data.humanReadableByteCount(used_ram,
				true));

		// The multiplication by 100 comes before the division so the result keeps whole-percent
		// precision, and it is done in long arithmetic. With 512 of 2048 MiB free this gives 25,
		// and 25 * 360 / 100 gives 90 degrees.
		percentage_ram = (int) ((availableBytes * 100) / total_ram);
		int progress_degrees_ram = percentage_ram * 360 / 100;
		// The wheel is set to the final angle at once; if the animation thread starts, it resets
		// the count and redraws from there.
		progressBar_ram.setProgress(progress_degrees_ram);

		// Calls incrementProgress 361 times with the percentage, sleeping 5 ms between calls, so
		// the animation lasts at least about 1.8 seconds. Only after the loop does it set the
		// exact angle and the label.
		Runnable r_ram = new Runnable() {

			@Override
			public void run() {
				running = true;
				while (progress < 361) {
					progressBar_ram.incrementProgress(percentage_ram);
					progress++;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				int progress_degrees = percentage_ram * 360 / 100;
				progressBar_ram.setProgress(progress_degrees);
				progressBar_ram.setText(percentage_ram + " %");
				running = false;
			}
		};

		// The counter and the wheel's count are reset before a new thread starts, so the loop runs
		// its full 361 steps.
		if (!running) {
			progress = 0;
			progressBar_ram.resetCount();
			Thread thread = new Thread(r_ram);
			thread.start();
		} else {
			int progress_degrees = percentage_ram * 360 / 100;
			progressBar_ram.setProgress(progress_degrees);
		}

		// Internal storage figures come from the helper class rather than from ActivityManager,
		// unlike the RAM figures.
		phone_free_memory = M_B_Constant_Data.getFreeMemory();
		phone_total_memory = M_B_Constant_Data.getTotalMemory();

		Log.e("phone_free_memory", ""
				+ M_B_Constant_Data.humanReadableByteCount(phone_free_memory,
						true));
		Log.e("phone_total_memory",
				""
						+ M_B_Constant_Data.humanReadableByteCount(
								phone_total_memory, true));

		used_phone_Memory = phone_total_memory - phone_free_memory;

		txtinternal_total.setText(M_B_Constant_Data.humanReadableByteCount(
				phone_total_memory, true));
		txtinternal_free.setText(M_B_Constant_Data.humanReadableByteCount(
				phone_free_memory, true));
		txtinternal_used.setText(M_B_Constant_Data.humanReadableByteCount(
				used_phone_Memory, true));

		// Same scale as RAM: the free share of internal memory, from 0 to 100. It depends on
		// phone_total_memory being nonzero.
		percentage_phone_Memory = (int) ((phone_free_memory * 100) / phone_total_memory);

		// For example, 8 GB free of 32 GB gives 25 percent, which becomes 90 degrees.
		int progress_degrees_phone_Memory = percentage_phone_Memory * 360 / 100;
		progressBar_internal.setProgress(progress_degrees_phone_Memory);
		// Follows the same steps as the RAM animation but uses its own flag and counter, so the
		// two wheels advance independently on separate threads.
		Runnable r_internal = new Runnable() {

			@Override
			public void run() {
				running_internal = true;
				while (progress_internal < 361) {
					progressBar_internal
							.incrementProgress(percentage_phone_Memory);
					progress_internal++;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				int progress_degrees = percentage_phone_Memory * 360 / 100;
				progressBar_internal.setProgress(progress_degrees);
				progressBar_internal.setText(percentage_phone_Memory + " %");
				running_internal = false;
			}
		};

		if (!running_internal) {
			progress_internal = 0;
			progressBar_internal.resetCount();
			Thread thread = new Thread(r_internal);
			thread.start();
		} else {
			int progress_degrees = percentage_phone_Memory * 360 / 100;
			progressBar_internal.setProgress(progress_degrees);
		}

		// When no external memory is reported, the three external fields keep their initial value
		// of zero, and the check below then hides the section.
		if (M_B_Constant_Data.externalMemoryAvailable()) {
			external_total_memory = M_B_Constant_Data
					.getTotalExternalMemorySize();
			external_free_memory = M_B_Constant_Data
					.getAvailableExternalMemorySize();
			external_used_memory = external_total_memory
					- external_free_memory;

			Log.e("external_total_memory",
					""
							+ M_B_Constant_Data.humanReadableByteCount(
									external_total_memory, true));
			Log.e("external_free_memory",
					""
							+ M_B_Constant_Data.humanReadableByteCount(
									external_free_memory, true));
			Log.e("external_used_memory",
					""
							+ M_B_Constant_Data.humanReadableByteCount(
									external_used_memory, true));

		}

		// Hide the external section when it only mirrors internal storage or has no size
		if (external_total_memory == 0
				|| external_total_memory == phone_total_memory
				|| external_free_memory == phone_free_memory
				|| external_used_memory == used_phone_Memory) {

			// INVISIBLE hides the section but keeps the space it takes in the layout.
			llExternal_Memory.setVisibility(View.INVISIBLE);

		} else {
			// Only the total line gets the localized "Total" prefix; the free and used lines show
			// the bare byte count.
			txtexternal_total.setText(getString(R.string.Total) + " "
					+ M_B_Constant_Data.humanReadableByteCount(
							external_total_memory, true));
			txtexternal_free.setText(M_B_Constant_Data.humanReadableByteCount(
					external_free_memory, true));
			txtexternal_used.setText(M_B_Constant_Data.humanReadableByteCount(
					external_used_memory, true));

			// The check above has already excluded a zero total, so this division has a nonzero
			// divisor. For example, 16 GB free of 64 GB gives 25, or 90 degrees.
			percentage_external_Memory = (int) ((external_free_memory * 100) / external_total_memory);
			int progress_degrees_external_Memory = percentage_external_Memory * 360 / 100;
			progressBar_external.setProgress(progress_degrees_external_Memory);
			// Uses the same 361-step, 5 ms pattern as the other two wheels, with the external flag
			// and counter.
			Runnable r_external = new Runnable() {

				@Override
				public void run() {
					running_external = true;
					while (progress_external < 361) {
						progressBar_external
								.incrementProgress(percentage_external_Memory);
						progress_external++;
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					int progress_degrees = percentage_external_Memory * 360 / 100;
					progressBar_external.setProgress(progress_degrees);
					progressBar_external.setText(percentage_external_Memory
							+ " %");
					running_external = false;
				}
			};

			if (!running_external) {
				progress_external = 0;
				progressBar_external.resetCount();
				Thread thread = new Thread(r_external);
				thread.start();
			} else {
				int progress_degrees = percentage_external_Memory * 360 / 100;
				progressBar_external.setProgress(progress_degrees);
			}

		}

	}

	@Override
	protected void onResume() {
		// The colours are read again here so that a value stored under either preference key after
		// onCreate recolours all three wheels without recreating the activity.
		super.onResume();
		free_Space_Color = preferences.getInt("free_Space_Color",
				free_color_code);
		used_Space_Color = preferences.getInt("used_Space_Color",
				used_color_code);

		progressBar_ram.setBarColor(free_Space_Color);
		progressBar_ram.setRimColor(used_Space_Color);

		progressBar_internal.setBarColor(free_Space_Color);
		progressBar_internal.setRimColor(used_Space_Color);

		progressBar_external.setBarColor(free_Space_Color);
		progressBar_external.setRimColor(used_Space_Color);

		// Passes MEMORY_STATUS to the parent activity's selectOperations each time this screen
		// resumes.
		selectOperations(Operations.MEMORY_STATUS);
	}

	/**
	 * Asks ActivityManager to fill a MemoryInfo and returns its availMem, the bytes the system
	 * reports as available. It is static, so any Context can supply the system service.
	 */
	public static long available_mem(Context context) {

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.getMemoryInfo(mi);
		long availableBytes = mi.availMem;

		Log.e("availableBytes", availableBytes + "");
		return availableBytes;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called after the default back handling, ending this activity.
		finish();
	}

}
