/*
 * Checks that the task killer lists the other running processes, kills only the checked ones,
 * reports the count in a toast and clears the checks afterwards.
 */
package com.pridario.memory.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.memcache.booster.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TaskKillerTest extends AppTest {

	@Test
	public void killsOnlyTheCheckedApps() {
		setProcesses(APP, "com.example.one", "com.example.two:remote", "com.example.three");
		M_B_Task_Killer killer = start(M_B_Task_Killer.class);
		ListView list = (ListView) killer.findViewById(R.id.listTasks);

		assertEquals(killer.getResources().getColor(R.color.backgroundgreen),
				((ColorDrawable) killer.findViewById(R.id.ivTaskKillerSelected).getBackground()).getColor());
		// Four processes are set but three are listed, so the app's own entry (APP) is left out.
		assertEquals(3, list.getCount());
		// Killing with nothing checked kills nothing.
		click(killer, R.id.btnKill);
		assertTrue(KillRecordingActivityManager.KILLED.isEmpty());

		list.setItemChecked(1, true);
		list.setItemChecked(2, true);
		click(killer, R.id.btnKill);
		// Positions 1 and 2 are killed in list order, with the ":remote" suffix stripped.
		assertEquals(Arrays.asList("com.example.two", "com.example.three"), KillRecordingActivityManager.KILLED);
		assertEquals("2 apps killed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCheckedItemCount());
	}
}
