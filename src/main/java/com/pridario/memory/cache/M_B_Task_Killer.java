/*
 * Lists the running app processes, except this app's own, in a multiple-choice list; Kill asks the
 * system to kill the background processes of each checked one. processNames is shared by the
 * adapter and the click handler, and list positions are indexes into it. loadTasks therefore
 * refills the list and sets a new adapter together, and it runs again after each kill.
 */
package com.pridario.memory.cache;

import android.app.ActivityManager;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.memcache.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-bar screen listing the other running app processes; Kill kills the checked ones.
 */
public class M_B_Task_Killer extends MemoryBoosterActivity {

	private ActivityManager activityManager;
	private ListView listTasks;
	private final List<String> processNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.m_b_task_killer);
		super.onCreate(savedInstanceState);

		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		listTasks = (ListView) findViewById(R.id.listTasks);
		loadTasks();

		findViewById(R.id.btnKill).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SparseBooleanArray checked = listTasks.getCheckedItemPositions();
				int killed = 0;
				// Checked positions are looked up by index in processNames, and a position that
				// was never checked reads as false.
				for (int i = 0; i < processNames.size(); i++) {
					if (checked.get(i)) {
						// "package:suffix" names a secondary process of that package.
						activityManager.killBackgroundProcesses(processNames.get(i).split(":")[0]);
						// This counts checked rows, not processes that ended; two checked
						// processes of one package ask twice for the same package.
						killed++;
					}
				}
				Toast.makeText(getApplicationContext(), getString(R.string.Killed, killed), Toast.LENGTH_SHORT).show();
				// The list is rebuilt from the process list the system reports after the kills.
				loadTasks();
			}
		});
	}

	private void loadTasks() {
		// Clearing first keeps a repeated load from appending the same names again.
		processNames.clear();
		for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
			// The part before ':' is the package, so this app's main process "pkg" and any
			// "pkg:suffix" process of it are both left out.
			if (!process.processName.split(":")[0].equals(getPackageName())) {
				processNames.add(process.processName);
			}
		}
		listTasks.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, processNames));
	}

	@Override
	protected void onResume() {
		super.onResume();
		selectOperations(Operations.TASK_KILLER);
	}
}
