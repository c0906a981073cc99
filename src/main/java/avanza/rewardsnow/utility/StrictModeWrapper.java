package avanza.rewardsnow.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/**
 * Turns on StrictMode logging in debuggable builds. Violations are logged only, so screens that
 * read the database or the network on the main thread keep working.
 */
public class StrictModeWrapper {

	public static void init(Context context) {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
