package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK start-up call. It takes the kits and reports nothing.
 */
public class Fabric {

	public static Fabric with(Context context, Crashlytics... kits) {
		return new Fabric();
	}
}
