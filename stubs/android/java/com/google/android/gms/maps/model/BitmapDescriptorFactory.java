package com.google.android.gms.maps.model;

/**
 * Stand-in for the marker icon factory; icons are just hues.
 */
public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
