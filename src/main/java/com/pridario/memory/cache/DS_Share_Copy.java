/*
 * Shows a label and a value passed in the launching intent, and lets the user send them as plain
 * text through a chooser or put them on the clipboard. Both click handlers use the same two final
 * strings read once in onCreate, so the intent is never read again after creation.
 */
package com.pridario.memory.cache;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.memcache.booster.R;

/**
 * Shares or copies one Platform Info row, given as the extras str_lbl and str_data.
 */
public class DS_Share_Copy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_share_copy);

		final String str_lbl = getIntent().getStringExtra("str_lbl");
		// A missing extra gives null here, and string concatenation in the share text would then
		// spell it out as "null".
		final String str_data = getIntent().getStringExtra("str_data");
		((TextView) findViewById(R.id.txtShareLabel)).setText(str_lbl);
		((TextView) findViewById(R.id.txtShareData)).setText(str_data);

		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// Label and value are joined with a colon, so label CPU and data "4 cores" give
				// the text "CPU: 4 cores".
				share.putExtra(Intent.EXTRA_TEXT, str_lbl + ": " + str_data);
				startActivity(Intent.createChooser(share, getString(R.string.Share)));
			}
		});

		findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// The label becomes the clip's description, and only the value is copied as the
				// clip's text.
				clipboard.setPrimaryClip(ClipData.newPlainText(str_lbl, str_data));
				Toast.makeText(getApplicationContext(), getString(R.string.Copied), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
