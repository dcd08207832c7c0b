/*
 * Shows the installed app's label and version name under the header that HeaderInfo sets up, and
 * opens MoreAppsActivity when the More Apps row is tapped.
 */
package com.pridario.memory.cache;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.memcache.booster.R;

/**
 * About screen: the app's name and version, and a row that opens More Apps.
 */
public class M_B_About_US extends HeaderInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before super.onCreate, because HeaderInfo's onCreate looks
		// up the back button and title views in it.
		setContentView(R.layout.m_b_about_us);
		super.onCreate(savedInstanceState);

		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.txtAppName)).setText(info.applicationInfo.loadLabel(pm));
			((TextView) findViewById(R.id.txtVersion)).setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package can't be found, the name and version views keep whatever
			// the layout gave them, and the screen still opens.
			Log.e("M_B_About_US", e.toString());
		}

		findViewById(R.id.llMoreApps).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(M_B_About_US.this, MoreAppsActivity.class));
			}
		});
	}

	@Override
	public String getInfoName() {
		// This is the header title that HeaderInfo sets in its onCreate.
		return getString(R.string.About);
	}
}
