/*
 * Replacement for the maker's rate-prompt library (not served by any registry). It counts the
 * launches and, once both thresholds are passed, asks the user to rate the app in the store.
 */
package badabing.lib.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final long DAYS_UNTIL_PROMPT = 3;
	private static final String PREFS = "badabing_apprater";

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("never", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launches", 0) + 1;
		long firstLaunch = prefs.getLong("first_launch", now);
		prefs.edit().putLong("launches", launches).putLong("first_launch", firstLaunch).commit();
		if (launches < LAUNCHES_UNTIL_PROMPT || now - firstLaunch < DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
			return;
		}

		new AlertDialog.Builder(context)
				.setTitle("Rate " + context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("never", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().remove("launches").remove("first_launch").commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("never", true).commit();
					}
				})
				.show();
	}
}
