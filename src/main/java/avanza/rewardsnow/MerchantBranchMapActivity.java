/*
 * Shows one branch on a Google map. onCreate reads the branch name, address and coordinates as
 * string extras and centres the map on that point at zoom 18. The branch gets a red marker with
 * its info window already open, and the branch name goes into the header, whose icon closes the
 * screen. The map is set up only when Google Play services report success. Otherwise the services'
 * error dialog, if one exists, is shown through ErrorDialogFragment and the screen stays without a
 * map.
 */
package avanza.rewardsnow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import avanza.rewardsnow.utility.GPSTracker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MerchantBranchMapActivity extends FragmentActivity { 
	private GoogleMap mMap; 
	GPSTracker gps;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {   
		
	 	// This only asks the runtime to collect garbage; it does not guarantee a collection.
	 	System.gc();  
	 	super.onCreate(savedInstanceState); 
	 	requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	
	 	setContentView(R.layout.main_near_me); 
	 	
	 	Intent i = getIntent();
	 	// The caller must supply all four extras as strings. getExtras() returns null when the
	 	// intent carries none, and any missing key comes back as null.
	 	String branchName = i.getExtras().getString("branchName");
	 	String address = i.getExtras().getString("address");
	 	String latitude = i.getExtras().getString("latitude");
	 	String longtitude = i.getExtras().getString("longitude");
	 	
	 	setUpMap(branchName, address, latitude, longtitude);
	 	
	 	setupActionBar(branchName);
	}
	
	void setupActionBar(String header){
    	findViewById(R.id.imgIcon).setOnClickListener( new View.OnClickListener() {
	        public void onClick(View v) { finish(); }
	    });
	    
	    TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
	    txtHeader.setText(header);	       
    }
	 
	private void setUpMap(String branchName, String address, String latitude, String longtitude) {
		if (servicesConnected()) {
			// The null check means a second call neither re-fetches the map nor adds a duplicate
			// marker. When getMap() returns null, nothing is drawn.
			if (mMap == null) {
				mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
				if (mMap != null) 
				{
					// Each coordinate string is parsed as a float and widened to double. For
					// example, "14.5547" becomes the nearest float, so about seven significant
					// digits survive. A null or non-numeric string throws here.
					LatLng currLocation = new LatLng(Float.valueOf(latitude), Float.valueOf(longtitude));
					
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currLocation, 18));
					MarkerOptions marker = new MarkerOptions().position(currLocation).title(branchName).snippet(address);
					
					marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					Marker myMarker = mMap.addMarker(marker);
					// Opening the info window at once shows the title and address without the user
					// tapping the marker.
					myMarker.showInfoWindow();
					mMap.setMyLocationEnabled(true);
				}
			}
		}
	}
	
	private boolean servicesConnected() { 
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (ConnectionResult.SUCCESS == resultCode) {
	      return true;
	    } else { 
	      // Request code 0 is the code the resolution result would come back with.
	      Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0 /* requestCode */);
	      if (dialog != null) {
	        ErrorDialogFragment errorFragment = new ErrorDialogFragment();
	        errorFragment.setDialog(dialog);
	        errorFragment.show(getSupportFragmentManager(), "LocationSample");
	      } 
	      return false;
	    }
	} 

	/**
	 * Wrapping the Play services dialog in a DialogFragment lets the fragment manager show and
	 * dismiss it with the activity's lifecycle.
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		private Dialog mDialog = null;
		/**
		 * A public no-argument constructor is what the framework calls when it re-creates the
		 * fragment.
		 */
		public ErrorDialogFragment() { super(); }
		
		public void setDialog(Dialog dialog) { mDialog = dialog; }
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) { 
	    	// Restored after a restart, the fragment has lost its dialog and shows nothing.
	    	if (mDialog == null) setShowsDialog(false);
	    	return mDialog;
	    }
	}	 
}
