package com.pridario.memory.cache;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.memcache.booster.R;

/**
 * Base of the sub-screens with a back arrow and a title. Subclasses set their layout before
 * super.onCreate and give the title through getInfoName.
 */
public abstract class HeaderInfo extends Activity {

	protected TextView txtinfoname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.imgbtnback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		txtinfoname = (TextView) findViewById(R.id.txtinfoname);
		txtinfoname.setText(getInfoName());
	}

	public abstract String getInfoName();
}
