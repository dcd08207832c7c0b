/*
 * Checks the system info screen and its platform info page. The system info screen marks its tab
 * and opens the platform page. The platform page lists the running JVM's system properties. Each
 * row opens DS_Share_Copy, which either shares "label: value" as plain text through a chooser or
 * copies only the value to the clipboard.
 */
package com.pridario.memory.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.memcache.booster.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.Charset;

public class SystemInfoTest extends AppTest {

	@Test
	public void systemInfoIsMarkedAndOpensPlatformInfo() {
		M_B_System_Info info = start(M_B_System_Info.class);

		assertEquals(info.getResources().getColor(R.color.backgroundgreen),
				((ColorDrawable) info.findViewById(R.id.ivSystemInfoSelected).getBackground()).getColor());
		click(info, R.id.llPlatform_Info);
		assertEquals(M_B_System_Platform_Info.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void platformInfoShowsTheRunningSystem() {
		M_B_System_Platform_Info platform = start(M_B_System_Platform_Info.class);

		assertEquals("Platform Info", text(platform, R.id.txtinfoname));
		// Under Robolectric these values come from the JVM running the test, so the expectations
		// are read the same way instead of fixed.
		assertEquals(System.getProperty("os.name"), text(platform, R.id.txtSystem_OS));
		assertEquals(System.getProperty("os.version"), text(platform, R.id.txtSystem_OS_Version));
		assertEquals(Charset.defaultCharset().displayName(), text(platform, R.id.txtSystem_Encoding));
		assertEquals(System.getProperty("os.arch"), text(platform, R.id.txtSystem_architecture));
		click(platform, R.id.imgbtnback);
		assertTrue(platform.isFinishing());
	}

	@Test
	public void eachRowIsSharedOrCopied() {
		M_B_System_Platform_Info platform = start(M_B_System_Platform_Info.class);
		// Each row lists its clickable layout, its label view and its value view.
		int[][] rows = { { R.id.llSystem_OS, R.id.lblSystem_OS, R.id.txtSystem_OS },
				{ R.id.llSystem_OS_Version, R.id.lblSystem_OS_Version, R.id.txtSystem_OS_Version },
				{ R.id.llSystem_Encoding, R.id.lblSystem_Encoding, R.id.txtSystem_Encoding },
				{ R.id.llSystem_architecture, R.id.lblSystem_architecture, R.id.txtSystem_architecture } };
		for (int[] row : rows) {
			String label = text(platform, row[1]), value = text(platform, row[2]);
			click(platform, row[0]);
			// The share/copy screen is built from the intent the row click fired.
			DS_Share_Copy dialog = Robolectric.buildActivity(DS_Share_Copy.class, nextStarted()).setup().get();
			assertEquals(label, text(dialog, R.id.txtShareLabel));
			assertEquals(value, text(dialog, R.id.txtShareData));

			click(dialog, R.id.btnShare);
			Intent chooser = nextStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals(label + ": " + value, share.getStringExtra(Intent.EXTRA_TEXT));

			click(dialog, R.id.btnCopy);
			ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copy puts the value alone on the clipboard, without the label.
			assertEquals(value, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		}
	}
}
