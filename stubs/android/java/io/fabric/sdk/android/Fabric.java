package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK start-up call. It keeps the kits it was given and reports nothing.
 */
public class Fabric {

	private final Crashlytics[] kits;

	private Fabric(Crashlytics[] kits) {
		this.kits = kits;
	}

	public static Fabric with(Context context, Crashlytics... kits) {
		return new Fabric(kits);
	}
}
