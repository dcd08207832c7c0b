/*
 * Replacement for the maker's more-apps library (not served by any registry). It reads the
 * more-apps feed, a JSON array of {"title", "description"}, from the address in the system
 * property moreapps.url (by default a server on this machine) and keeps the last good answer.
 */
package badabing.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import badabing.lib.adapter.MoreAppsAdapter;
import badabing.lib.model.MoreAppsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class Utils {

	private static final String PREFS = "badabing_more_apps";
	private static final String KEY_FEED = "feed";

	public interface MoreAppsListener {
		void onRefresh(ArrayList<MoreAppsModel> moreAppsModels);

		void onMoreApps(boolean isFromCache, ArrayList<MoreAppsModel> moreAppsModels);

		void onError();
	}

	/**
	 * Delivers the kept list first (isFromCache true), when there is one, then fetches the feed on
	 * a background thread and delivers the fresh list; a failed fetch calls onError. Both
	 * deliveries run on the main thread.
	 */
	public static void requestMoreApps(final Activity activity, final MoreAppsListener listener) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final String kept = prefs.getString(KEY_FEED, null);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (kept != null) {
						deliver(activity, listener, true, parse(kept));
					}
					String feed = fetch(System.getProperty("moreapps.url", "http://localhost:8080/moreapps.json"));
					ArrayList<MoreAppsModel> apps = parse(feed);
					prefs.edit().putString(KEY_FEED, feed).commit();
					deliver(activity, listener, false, apps);
				} catch (Exception e) {
					listener.onError();
				}
			}
		}).start();
	}

	public static MoreAppsAdapter getDefaultAdapter(Context context, ArrayList<MoreAppsModel> apps, int iconRes) {
		return new MoreAppsAdapter(context, apps, iconRes);
	}

	private static void deliver(Activity activity, final MoreAppsListener listener, final boolean isFromCache,
			final ArrayList<MoreAppsModel> apps) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onMoreApps(isFromCache, apps);
			}
		});
	}

	private static String fetch(String address) throws Exception {
		InputStream in = new URL(address).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static ArrayList<MoreAppsModel> parse(String feed) throws JSONException {
		ArrayList<MoreAppsModel> apps = new ArrayList<MoreAppsModel>();
		JSONArray array = new JSONArray(feed);
		for (int i = 0; i < array.length(); i++) {
			JSONObject app = array.getJSONObject(i);
			apps.add(new MoreAppsModel(app.getString("title"), app.getString("description")));
		}
		return apps;
	}
}
