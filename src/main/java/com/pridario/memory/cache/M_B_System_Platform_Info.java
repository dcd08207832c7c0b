/*
 * Shows four platform facts on one screen: the OS name, OS version and CPU architecture read from
 * Java system properties, and the display name of the default charset. onCreate inflates the
 * layout, loads a banner ad, binds each row's views and fonts, then fills each value in its own
 * try block so one failed lookup does not stop the others. Tapping a row sends that row's label
 * and value to DS_Share_Copy. onResume sets a fade transition, and getInfoName supplies the screen
 * title to the HeaderInfo base.
 */
package com.pridario.memory.cache;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pridario.memory.cache.data.M_B_Constant_Data;
import com.memcache.booster.R;

import java.nio.charset.Charset;

public class M_B_System_Platform_Info extends HeaderInfo {

	/**
	 * Each of the four rows uses three views: a clickable LinearLayout, a label TextView and a
	 * value TextView, held in these three parallel field groups.
	 */
	private LinearLayout llSystem_OS, llSystem_OS_Version, llSystem_Encoding, llSystem_architecture;

	private TextView lblSystem_OS, lblSystem_OS_Version, lblSystem_Encoding, lblSystem_architecture;

	private TextView txtSystem_OS, txtSystem_OS_Version, txtSystem_Encoding, txtSystem_architecture;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so the views exist when the superclass setup
		// runs and before any findViewById below.
		setContentView(R.layout.m_b_system_platform_info);
		super.onCreate(savedInstanceState);

		final AdView adView = (AdView) findViewById(R.id.adView);
		// Registers the emulator and one fixed device as test devices, so those devices get test
		// ads rather than live ones.
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("F3F6BB708AD5A0588B066916301CEFEC").build();
		adView.loadAd(adRequest);

		llSystem_OS = (LinearLayout) findViewById(R.id.llSystem_OS);
		llSystem_OS_Version = (LinearLayout) findViewById(R.id.llSystem_OS_Version);
		llSystem_Encoding = (LinearLayout) findViewById(R.id.llSystem_Encoding);
		llSystem_architecture = (LinearLayout) findViewById(R.id.llSystem_architecture);

		lblSystem_OS = (TextView) findViewById(R.id.lblSystem_OS);
		lblSystem_OS_Version = (TextView) findViewById(R.id.lblSystem_OS_Version);
		lblSystem_Encoding = (TextView) findViewById(R.id.lblSystem_Encoding);
		lblSystem_architecture = (TextView) findViewById(R.id.lblSystem_architecture);

		// Labels get the bold Dosis face and values the regular one; font_style is called again
		// for every view rather than reused.
		lblSystem_OS.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisBold));
		lblSystem_OS_Version.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisBold));
		lblSystem_Encoding.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisBold));
		lblSystem_architecture.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisBold));

		// txtinfoname is inherited from HeaderInfo and holds the screen title; it is styled like
		// the row labels.
		txtinfoname.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisBold));

		txtSystem_OS = (TextView) findViewById(R.id.txtSystem_OS);
		txtSystem_OS_Version = (TextView) findViewById(R.id.txtSystem_OS_Version);
		txtSystem_Encoding = (TextView) findViewById(R.id.txtSystem_Encoding);
		txtSystem_architecture = (TextView) findViewById(R.id.txtSystem_architecture);

		txtSystem_OS.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisRegular));
		txtSystem_OS_Version.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisRegular));
		txtSystem_Encoding.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisRegular));
		txtSystem_architecture.setTypeface(M_B_Constant_Data.font_style(M_B_System_Platform_Info.this, M_B_Constant_Data.font_DosisRegular));

		try {
			// A property that is absent returns null, which shows the not_available string
			// instead; if the lookup throws, such as a SecurityException, the error is only logged
			// and the value keeps its layout text.
			String kernel_OS_name = System.getProperty("os.name");
			if(kernel_OS_name != null) {
				Log.e("System name", "" + kernel_OS_name);
				txtSystem_OS.setText(kernel_OS_name);
			}
			else {
				txtSystem_OS.setText(getResources().getString(R.string.not_available));
			}

		} catch (Exception e) {
			Log.e("kernel_OS_name", "" + e.toString());
		}

		try {
			// Same null and exception handling as the OS name, for the kernel version string.
			String kernel_OS_Version = System.getProperty("os.version");
			if(kernel_OS_Version != null) {
				Log.e("System Version", "" + kernel_OS_Version);
				txtSystem_OS_Version.setText(kernel_OS_Version);
			}
			else {
				txtSystem_OS_Version.setText(getResources().getString(R.string.not_available));
			}

		} catch (Exception e) {
			Log.e("kernel_OS_Version", "" + e.toString());
		}

		try {
			// Reports the architecture string the runtime gives, for example aarch64 on a 64-bit
			// ARM device.
			String os_arch = System.getProperty("os.arch");
			if(os_arch != null) {
				Log.e("System os_arch", "" + os_arch);
				txtSystem_architecture.setText(os_arch);
			}
			else {
				txtSystem_architecture.setText(getResources().getString(R.string.not_available));
			}

		} catch (Exception e) {
			Log.e("os_arch", "" + e.toString());
		}

		try {
			// Reads the runtime's default charset rather than a system property; on Android this
			// is UTF-8.
			String encoding = Charset.defaultCharset().displayName();
			if(encoding != null) {
				Log.e("encoding", "" + encoding);
				txtSystem_Encoding.setText(encoding);
			}
			else {
				txtSystem_Encoding.setText(getResources().getString(R.string.not_available));
			}

		} catch (Exception e) {
			Log.e("encoding", "" + e.toString());
		}

		// The value is read from the TextView at tap time, so it carries whatever the lookups set,
		// including the not_available text.
		llSystem_OS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String str_data = txtSystem_OS.getText().toString();
				String str_lbl = lblSystem_OS.getText().toString();
				if(str_data == null) {
					str_data = "";
				}
				Intent intent = new Intent(M_B_System_Platform_Info.this, DS_Share_Copy.class);
				Bundle bundle = new Bundle();
				// DS_Share_Copy must read the same str_data and str_lbl keys for the label and
				// value to reach it.
				bundle.putString("str_data", str_data);
				bundle.putString("str_lbl", str_lbl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same hand-off as the OS row, using the version label and value.
		llSystem_OS_Version.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String str_data = txtSystem_OS_Version.getText().toString();
				String str_lbl = lblSystem_OS_Version.getText().toString();
				if(str_data == null) {
					str_data = "";
				}
				Intent intent = new Intent(M_B_System_Platform_Info.this, DS_Share_Copy.class);
				Bundle bundle = new Bundle();
				bundle.putString("str_data", str_data);
				bundle.putString("str_lbl", str_lbl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same hand-off, using the encoding label and value.
		llSystem_Encoding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String str_data = txtSystem_Encoding.getText().toString();
				String str_lbl = lblSystem_Encoding.getText().toString();
				if(str_data == null) {
					str_data = "";
				}
				Intent intent = new Intent(M_B_System_Platform_Info.this, DS_Share_Copy.class);
				Bundle bundle = new Bundle();
				bundle.putString("str_data", str_data);
				bundle.putString("str_lbl", str_lbl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same hand-off, using the architecture label and value.
		llSystem_architecture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String str_data = txtSystem_architecture.getText().toString();
				String str_lbl = lblSystem_architecture.getText().toString();
				if(str_data == null) {
					str_data = "";
				}
				Intent intent = new Intent(M_B_System_Platform_Info.this, DS_Share_Copy.class);
				Bundle bundle = new Bundle();
				bundle.putString("str_data", str_data);
				bundle.putString("str_lbl", str_lbl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Sets the fade-in and fade-out animations for the transition into this screen each time
		// it resumes, before the base onResume runs.
		overridePendingTransition(R.anim.fade_in, R.anim.fadeout);
		super.onResume();
	}

	@Override
	public String getInfoName() {
		// Returns the localized Platform_Info string, which HeaderInfo takes as this screen's
		// title.
		return getString(R.string.Platform_Info);
	}
}
