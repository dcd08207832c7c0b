/*
 * Stand-in for the maker's push-registration library, whose server can't be had here: it
 * registers nothing.
 */
package badabing.lib;

import android.content.Context;

public class ServerUtilities {

	public static void registerWithGCM(Context context) {
	}
}
