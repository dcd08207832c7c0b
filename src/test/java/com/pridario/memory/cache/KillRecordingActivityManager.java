package com.pridario.memory.cache;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every package whose background processes are killed (Robolectric keeps only the last).
 */
@Implements(ActivityManager.class)
public class KillRecordingActivityManager extends ShadowActivityManager {

	static final List<String> KILLED = new ArrayList<String>();

	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		KILLED.add(packageName);
	}
}
