/*
 * Registers for updates from every enabled provider and seeds the location from a last known fix.
 * Later updates replace it, and callers check canGetLocation before reading the coordinates.
 */
package avanza.rewardsnow.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The device's location from the GPS or network provider, whichever is on; it keeps listening
 * until stopUsingGPS.
 */
public class GPSTracker implements LocationListener {

	/**
	 * Updates are requested at most about once a minute (60000 ms) and only after a move of 10
	 * metres.
	 */
	private static final long MIN_TIME_BW_UPDATES = 60000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// GPS is tried first, so when both providers have a last known fix, the GPS one seeds
			// location; both providers stay registered for updates.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					if (location == null) {
						location = locationManager.getLastKnownLocation(provider);
					}
				}
			}
		} catch (SecurityException e) {
			// Without location permission the loop stops at the failing provider, and location may
			// stay null.
			Log.e("GPSTracker", e.toString());
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Call only after canGetLocation returns true; with no fix, location is null.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
