/*
 * Shows free RAM as a share of total RAM on a progress wheel and runs a boost that frees storage
 * cache, kills other background processes and reports what was released. onCreate reads colour and
 * unit settings from default shared preferences and computes percentage from available_mem and
 * getTotalRAM. It then schedules a one-shot timer that hides the centre images and animates the
 * wheel on a worker thread. Tapping the boost text schedules a second one-shot timer whose work,
 * posted through handler to the UI thread, sums per-package cache sizes, kills processes, then
 * recomputes percentage and redraws the wheel. onResume reapplies preference changes, and
 * onBackPressed cancels both timers.
 */
package com.pridario.memory.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import badabing.lib.ServerUtilities;
import badabing.lib.apprater.AppRater;
import badabing.lib.handler.ExceptionHandler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pridario.memory.cache.data.M_B_Constant_Data;
import com.pridario.memory.cache.data.ProgressWheel;
import com.memcache.booster.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class M_B_Main_Page extends MemoryBoosterActivity {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Byte counts; availableBytes keeps the last reading so that a boost can diff the new reading
	 * against it in old_availableBytes.
	 */
	private long
	released_memory,
	old_availableBytes,
	availableBytes,
	total_ram;

	/**
	 * percentage is free RAM as 0 to 100 of total_ram, progress counts animation steps, and
	 * display_Style_Unit 1 means the wheel shows a percent, any other value a byte count.
	 */
	private int
	percentage,
	devicesize_flag,
	display_Style_Unit,
	used_color_code,
	used_Space_Color,
	free_color_code,
	free_Space_Color,
	progress = 0;
	private Handler handler;
	private Timer timer_main_page,timer_main_page_boost;
	private TimerTask timerTask_main_page,timerTask_main_page_boost;

	private ImageView
	imgSystem_info,
	imgTask_Killer,
	imgcenter_img,
	imgcenter_back_image;
	/**
	 * running is true while progressRunnable's worker thread animates, so a timer run that finds
	 * it set only snaps the wheel instead of starting a second thread.
	 */
	private boolean
	display_Style_flag,
	running;

	private ActivityManager activityManager;
	private TextView txtboost;
	/**
	 * Static and read from the worker thread; onBackPressed sets it to null, which is why every
	 * use checks for null first.
	 */
	public static ProgressWheel pw_ram;
	private Animation
	animFadein_out,
	anim_cycle_anti;


	/**
	 * Reads settings, picks a layout, measures RAM, wires the wheel, animations and click
	 * listeners, and schedules the first wheel animation three seconds later.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		free_color_code  = getResources().getColor(R.color.bar_bg_color);
		used_color_code = getResources().getColor(R.color.rim_bg_color);

		// With no saved values, 2 picks the phone layout below and unit 1 shows a percent.
		devicesize_flag = preferences.getInt("devicesize_flag", 2);
		display_Style_Unit = preferences.getInt("display_Style_Unit", 1);
		free_Space_Color = preferences.getInt("free_Space_Color", free_color_code);
		used_Space_Color = preferences.getInt("used_Space_Color", used_color_code);
		Log.e("devicesize_flag", String.valueOf(devicesize_flag));
		if(devicesize_flag<=2){
			setContentView(R.layout.m_b_main_page);
		}else{
			setContentView(R.layout.m_b_main_page_tablet);
		}
		super.onCreate(savedInstanceState);

		//Load Advertice
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Emulators and the listed test device get test ads rather than live ones.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("F3F6BB708AD5A0588B066916301CEFEC")
		.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		total_ram = getTotalRAM();
		Log.e("total_ram", String.valueOf(humanReadableByteCount(total_ram, true)));
		availableBytes = available_mem(M_B_Main_Page.this);
		Log.e("availableBytes", String.valueOf(humanReadableByteCount(availableBytes, true)));
		// Multiplying before dividing keeps integer precision, e.g. 1,500,000,000 free of
		// 3,000,000,000 total gives 150,000,000,000 / 3,000,000,000 = 50.
		percentage = (int) ((availableBytes *100) / total_ram);
		imgcenter_img = (ImageView) findViewById(R.id.imgcenter_img);
		imgcenter_back_image = (ImageView) findViewById(R.id.imgcenter_back_image);
		txtboost = (TextView) findViewById(R.id.txtboost);
		txtboost.setTypeface(M_B_Constant_Data.font_DosisRegular(M_B_Main_Page.this));
		pw_ram= (ProgressWheel) findViewById(R.id.progressBarTwo);
		pw_ram.setBarColor(free_Space_Color);
		pw_ram.setRimColor(used_Space_Color);
		pw_ram.setText("");
		imgSystem_info = (ImageView) findViewById(R.id.imgSystem_info);
		imgTask_Killer = (ImageView) findViewById(R.id.imgTask_Killer);

		animFadein_out = AnimationUtils.loadAnimation(this, R.anim.tween);
		imgcenter_img.startAnimation(animFadein_out);

		anim_cycle_anti = AnimationUtils.loadAnimation(this, R.anim.rotate);
		imgcenter_back_image.startAnimation(anim_cycle_anti);
		handler = new Handler();

		if(timer_main_page != null){
			timer_main_page.cancel();
		}
		// Runs on a plain thread: 361 incrementProgress calls with 5 ms sleeps take about 1.8 s,
		// then the wheel is set to the exact angle so rounding in the steps cannot leave it off.
		final Runnable progressRunnable=new Runnable() {
			@Override
			public void run() {
				running = true;
				while (progress < 361) {
					if(pw_ram != null){
						pw_ram.incrementProgress(percentage);
					}
					progress++;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Converts the percent to degrees, e.g. 50 gives 180 and 33 gives 11880 / 100 =
				// 118.
				int progress_degrees = percentage * 360 /100;
				if(pw_ram != null){
					pw_ram.setProgress(progress_degrees);
				}
				M_B_Constant_Data.connectToBatteryService(M_B_Main_Page.this);
				running = false;
			}
		};
		// Cancelling its own timer on the first run means the 100 ms period never repeats; the
		// task runs once, 3000 ms after scheduling.
		timerTask_main_page = new TimerTask() {
			public void run() {
				if(timer_main_page != null){
					timer_main_page.cancel();
				}
				// handler was created on the UI thread in onCreate, so the view changes in this
				// runnable happen on that thread.
				handler.post(new Runnable() {
					public void run() {
						// The boost text stays unclickable while the wheel is set up so a tap
						// cannot start a boost mid-change.
						txtboost.setClickable(false);
						imgcenter_img.setImageResource(R.drawable.image_200x200);
						imgcenter_back_image.setImageResource(R.drawable.image_300x300);
						imgcenter_img.setVisibility(View.INVISIBLE);
						imgcenter_back_image.setVisibility(View.INVISIBLE);
						if(pw_ram != null){
							pw_ram.setVisibility(View.VISIBLE);
						}
						if(!running){
							progress = 0;
							if(pw_ram != null){
								pw_ram.resetCount();
							}
							Thread thread=new Thread(progressRunnable);
							thread.start(); 	
						}else{
							int progress_degrees = percentage * 360 /100;
							if(pw_ram != null){
								pw_ram.setProgress(progress_degrees);
							}
						}
						txtboost.setClickable(true);
					}
				});
			}
		};
		timer_main_page = new Timer();
		timer_main_page.schedule(timerTask_main_page,3000,100);

		// A tap starts the centre animations at once and does the real boost 7000 ms later,
		// letting them play first.
		txtboost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset so the toast reports only cache found by this boost.
				cacheSize = 0;
				txtboost.setClickable(false);
				if(pw_ram != null){
					pw_ram.setVisibility(View.INVISIBLE);
				}
				imgcenter_img.setImageResource(R.drawable.center_img_200x200);
				imgcenter_back_image.setImageResource(R.drawable.center_img_200x200);
				imgcenter_img.setVisibility(View.VISIBLE);
				imgcenter_back_image.setVisibility(View.VISIBLE);
				imgcenter_img.startAnimation(animFadein_out);
				imgcenter_back_image.startAnimation(anim_cycle_anti);
				timerTask_main_page_boost = new TimerTask() {
					public void run() {
						if(timer_main_page_boost != null){
							timer_main_page_boost.cancel();
						}
						handler.post(new Runnable() {
							public void run() {

								PackageManager pm = getPackageManager();
								// Finds freeStorage by name via reflection and asks for
								// Long.MAX_VALUE free bytes, the most it could free, with a null
								// observer; any failure is ignored and the loop stops at the first
								// match.
								Method[] methods = pm.getClass().getDeclaredMethods();
								for (Method m : methods) {
									Log.e("methods", m.getName());
									if (m.getName().equals("freeStorage")) {
										try {
											long desiredFreeStorage = Long.MAX_VALUE;
											m.invoke(pm, desiredFreeStorage , null);
										} catch (Exception e) {
											// method invocation failed. Could be a permission problem
										}
										break;
									}
								}

								List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
								Log.e("procInfo.size()", String.valueOf(procInfo.size()));
								// A single fair permit serialises the package-size queries; its
								// release comes from the stats callback or the catch block.
								final Semaphore codeSizeSemaphore = new Semaphore( 1, true ) ;

								for(int i = 0; i<procInfo.size(); i++){
									ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
									String name = process.processName;
									// Drops any process suffix after a colon, e.g.
									// "com.example.app:remote" gives "com.example.app"; the full
									// name goes to the size query and the package part to the kill
									// calls.
									String packageName=process.processName.split(":")[0];
									try {
										codeSizeSemaphore.acquire() ;
									}
									catch( InterruptedException e ) {
										Log.e("InterruptedException", e.toString());
									}
									try {
										// Each package-size query takes the single fair permit,
										// and its stats callback, or its failure, gives it back,
										// so the next iteration's acquire waits until the previous
										// package's cacheSize has been added.
										Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
										getPackageSizeInfo.invoke(pm, name, new IPackageStatsObserver.Stub() {
											@Override
											public void onGetStatsCompleted(PackageStats pStats, boolean succeedded) throws RemoteException {
												Log.e("pStats.cacheSize", String.valueOf(pStats.cacheSize));
												cacheSize = cacheSize+  pStats.cacheSize;
												Log.e("cacheSize", String.valueOf(cacheSize));
												codeSizeSemaphore.release() ;
											}
										});
									} catch ( Exception e ) {
										Log.e("codeSize", e.toString());
										codeSizeSemaphore.release() ;
									}

									// The app's own process is left running, compared by full
									// process name.
									if(!name.equals("com.pridario.memory.cache")){
										activityManager.killBackgroundProcesses(packageName);
										activityManager.restartPackage(packageName);
									}
								}

								try {
									// Taking the permit once more waits until the last package's
									// callback has added its cacheSize before the totals are read.
									codeSizeSemaphore.acquire() ;
									Thread.sleep(10);
									old_availableBytes = availableBytes;
									availableBytes = available_mem(M_B_Main_Page.this);
									// Freed memory is only reported when free RAM grew; otherwise
									// the toast names the cache amount alone.
									if(availableBytes>old_availableBytes){
										released_memory = availableBytes-old_availableBytes;

										Log.e("availableBytes", String.valueOf(humanReadableByteCount(availableBytes, true)));
										Log.e("old_availableBytes", String.valueOf(humanReadableByteCount(old_availableBytes, true)));
										Log.e("released_memory", String.valueOf(humanReadableByteCount(released_memory, true)));

										Toast toast = Toast.makeText(getApplicationContext(), humanReadableByteCount(released_memory, true)+ " "+getString(R.string.Memory)+", "+ humanReadableByteCount(cacheSize, true)+ " "+getString(R.string.Cache)+" "+getString(R.string.released), Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}else{
										Toast toast = Toast.makeText(getApplicationContext(), humanReadableByteCount(cacheSize, true)+ " "+getString(R.string.Cache)+" "+getString(R.string.released), Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}

									imgcenter_img.setImageResource(R.drawable.image_200x200);
									imgcenter_back_image.setImageResource(R.drawable.image_300x300);
									imgcenter_img.setVisibility(View.INVISIBLE);
									imgcenter_back_image.setVisibility(View.INVISIBLE);
									if(pw_ram != null){
										pw_ram.setVisibility(View.VISIBLE);
									}
									// Recomputed from the fresh availableBytes so the wheel and
									// later timer runs use the post-boost value.
									percentage = (int) ((availableBytes *100) / total_ram);
									int progress_degrees = percentage * 360 /100;
									if(pw_ram != null){
										pw_ram.setProgress(progress_degrees);

										if(display_Style_Unit==1){
											pw_ram.setText(percentage+" %");
										}else{
											pw_ram.setText(humanReadableByteCount(availableBytes, true));
										}
									}
								} catch (InterruptedException e) {
									
									e.printStackTrace();
								}

								// Runs after both the normal and the interrupted path, so the
								// button is always re-enabled.
								txtboost.setClickable(true);
							}
						});
					}
				};
				timer_main_page_boost = new Timer();
				timer_main_page_boost.schedule(timerTask_main_page_boost,7000,100);
			}
		});

		imgSystem_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(M_B_Main_Page.this, M_B_System_Info.class);
				M_B_Main_Page.this.startActivity(mainIntent);
			}
		});

		imgTask_Killer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(M_B_Main_Page.this, M_B_Task_Killer.class);
				M_B_Main_Page.this.startActivity(mainIntent);
			}
		});

		//Activate GCM
		ServerUtilities.registerWithGCM(getApplicationContext());
		
		AppRater.app_launched(M_B_Main_Page.this);
		
		//Error mail
		ExceptionHandler.register(this, "Error report", "error.reports@mail.example");
	}

	/**
	 * Bytes of cache summed from the stats callbacks of the current boost.
	 */
	private long cacheSize=0;	

	/**
	 * The local total_ram and availableBytes shadow the fields, so the fields keep their old
	 * values; the wheel is redrawn here only when display_Style_flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		long total_ram = getTotalRAM();
		Log.e("onResume total_ram", String.valueOf(humanReadableByteCount(total_ram, true)));
		long availableBytes = available_mem(M_B_Main_Page.this);
		Log.e("onResume availableBytes", String.valueOf(humanReadableByteCount(availableBytes, true)));
		display_Style_flag = preferences.getBoolean("display_Style_flag", false);
		free_Space_Color = preferences.getInt("free_Space_Color", free_color_code);
		used_Space_Color = preferences.getInt("used_Space_Color", used_color_code);
		display_Style_Unit = preferences.getInt("display_Style_Unit", 1);
		Log.e("onResume free_Space_Color", String.valueOf(free_Space_Color));
		Log.e("onResume used_Space_Color", String.valueOf(used_Space_Color));
		if(pw_ram != null){
			pw_ram = null;
		}
		// Re-binds the static wheel to this activity's view and reapplies colours that may have
		// changed in settings.
		pw_ram = (ProgressWheel) findViewById(R.id.progressBarTwo);
		pw_ram.setBarColor(free_Space_Color);
		pw_ram.setRimColor(used_Space_Color);
		percentage = (int)((availableBytes *100) / total_ram);
		int progress_degrees = percentage * 360 /100;
		if(display_Style_flag && pw_ram != null){
			pw_ram.setProgress(progress_degrees);
			if(display_Style_Unit==1){
				pw_ram.setText(percentage+" %");
			}else{
				pw_ram.setText(humanReadableByteCount(availableBytes, true));
			}
			// Clearing the flag means a settings change redraws the wheel once; commit writes
			// synchronously.
			editor.putBoolean("display_Style_flag", false);
			editor.commit();
		}

		selectOperations(Operations.QUICK_BOOST);
	}

	/**
	 * Cancelling and clearing both timers stops pending tasks from firing; a null pw_ram makes a
	 * running worker thread skip its wheel calls.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(timer_main_page != null){
			timer_main_page.cancel();
			timer_main_page = null;
		}
		if(timer_main_page_boost != null){
			timer_main_page_boost.cancel();
			timer_main_page_boost = null;
		}
		if(pw_ram != null){
			pw_ram = null;
		}
	}

	/**
	 * Reads only the first line of /proc/meminfo, splits on whitespace and scales the second
	 * token, e.g. "MemTotal: 3903012 kB" gives 3903012 * 1024 = 3,996,684,288 bytes; on
	 * IOException it returns -1.
	 */
	public static long getTotalRAM() {
		   long initial_memory=0;
		   try {
		      String path = "/proc/meminfo";
		      FileReader fileReader = new FileReader(path);
		      BufferedReader br = new BufferedReader(fileReader, 8192);
		      String line = br.readLine();
		      String[] tokens = line.split("\\s+");

		      // MemTotal is reported in kB
		      initial_memory = Long.valueOf(tokens[1]) * 1024;
		      Log.e("initial_memory", String.valueOf(initial_memory));

		      br.close();
		      return initial_memory;
		   } catch (IOException e) {
		      return -1;
		   }
		}
	/**
	 * Returns the raw first line of /proc/meminfo and logs the rest in 1024-byte chunks; if
	 * opening or reading the file throws, the value is null or just that line.
	 */
	public static String getTotalRAM_old() {
		RandomAccessFile reader = null;
		String load = null;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();
			byte[] b = new byte[1024];
			while (reader.read(b) != -1) {
				Log.e("getTotalRAM_old", new String(b));
			}
			reader.close();
			return load;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return load;
	}

	/**
	 * Divides by 1024 up to GB with truncation, then appends the suffix with no space, e.g.
	 * 5,368,709,120 gives "5GB" and 1,500 gives "1KB".
	 */
	public static String formatSize(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
				if (size >= 1024) {
					suffix = "GB";
					size /= 1024;
				}
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Commas go every three digits from the right, e.g. 1000 bytes stays below 1024 and prints
		// "1,000" with no suffix.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * si picks base 1000, otherwise 1024 with an "i" suffix; exp is the truncated log of bytes in
	 * that base, e.g. 1,500,000 with si gives exp 2, "M" and "1.50 MB", while 1,048,576 without si
	 * gives "1.00 MiB".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		// Values under one unit, including negatives such as -1, print as plain bytes, e.g. "-1
		// B".
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// exp 1 maps to k, 2 to M and so on up to E.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
		return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Returns ActivityManager.MemoryInfo.availMem, the free RAM in bytes.
	 */
	public static long available_mem(Context ctx) {
		// Looks up the activity service from ctx on each call, so this static method works from
		// any Context.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableBytes = mi.availMem;
		Log.e("availableBytes", String.valueOf(availableBytes));
		return availableBytes;
	}
}
