/*
 * Shows every branch from MerchantBranchDataAccess as a red marker, then moves the camera to the
 * device when GPSTracker has a fix. The tracker is created in setUpMap and its updates are removed
 * in onDestroy, so it listens only while this screen exists.
 */
package avanza.rewardsnow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.manager.MerchantBranch;
import avanza.rewardsnow.utility.GPSTracker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map of every stored branch, centred on the device's location when GPSTracker has one. The
 * header comes from the "selectedItem" extra.
 */
public class NearMeActivity extends FragmentActivity {
	private GoogleMap mMap;
	GPSTracker gps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_near_me);

		// Requires the launching intent to carry extras that include "selectedItem"; when there
		// are no extras, getExtras returns null and this line throws.
		setupActionBar(getIntent().getExtras().getString("selectedItem"));
		setUpMap();
	}

	void setupActionBar(String header) {
		findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
			// The header icon acts as the back action and closes the map.
			public void onClick(View v) { finish(); }
		});

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(header);
	}

	private void setUpMap() {
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		MerchantBranchDataAccess dbMerchantBranch = new MerchantBranchDataAccess(this);
		for (MerchantBranch branch : dbMerchantBranch.getMerchantAll()) {
			// Coordinates are stored as strings; a value that is not a number makes Double.valueOf
			// throw, and the screen fails to open.
			LatLng position = new LatLng(Double.valueOf(branch.getLatitude()), Double.valueOf(branch.getLongtitude()));
			mMap.addMarker(new MarkerOptions().position(position).title(branch.getBranchName()).snippet(branch.getAddress())
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		}

		gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			// Centres on the fix at zoom level 14; without a fix the camera stays where the map
			// starts.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 14));
		}
		mMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that the GPSTracker constructor registered, so location updates
		// stop with the screen.
		gps.stopUsingGPS();
	}
}
