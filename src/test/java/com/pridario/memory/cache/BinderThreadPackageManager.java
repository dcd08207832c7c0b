package com.pridario.memory.cache;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers package stats from another thread, as the device's binder does; Robolectric's own
 * shadow posts them to the main looper, where the boost, waiting on the main thread, never sees them.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class BinderThreadPackageManager extends ShadowApplicationPackageManager {

	static final Map<String, Long> CACHE_SIZES = new HashMap<String, Long>();
	/** Refuses the query, as the platform does for apps that target Android 8 or later. */
	static boolean unsupported;

	@Implementation
	protected void getPackageSizeInfoAsUser(final String packageName, int userId,
			final IPackageStatsObserver observer) {
		if (unsupported) {
			throw new UnsupportedOperationException("Shouldn't be called");
		}
		final PackageStats stats = new PackageStats(packageName);
		Long cacheSize = CACHE_SIZES.get(packageName);
		stats.cacheSize = cacheSize == null ? 0 : cacheSize;
		Thread binder = new Thread() {
			public void run() {
				try {
					observer.onGetStatsCompleted(stats, true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		binder.start();
		try {
			binder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
