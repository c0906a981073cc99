/*
 * Shows the customer's saved favorite merchants from the local database. Tapping a row opens
 * MerchantDetailTabs for that merchant. A long press deletes the favorite, rebuilds the list and
 * shows a confirmation alert. getFavoriteList runs in onCreate and again after each delete, and
 * each run rebuilds the adapter, the empty view, the position-to-id array and the listeners.
 * onDestroy clears drawable callbacks through the whole layout and removes its views before asking
 * for garbage collection.
 */
package avanza.rewardsnow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerFavoriteDataAccess;
import avanza.rewardsnow.manager.CustomerFavorite;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FavoritesActivity extends Activity {

	ArrayAdapter<CustomerFavorite> adapter;
	CustomerFavoriteDataAccess db;
	ArrayList<CustomerFavorite> customerFavoriteList;
	ListView listCustomerFavorite;
	/**
	 * Runs parallel to customerFavoriteList: index i holds the merchant id, as a string, of the
	 * favorite shown at position i.
	 */
	String[] merchantID;
	CustomerDataAccess dbCustomer;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_favorites);

		Utility.fixBackgroundRepeat(getWindow().getDecorView().findViewById(android.R.id.content));

		// Catches Throwable, so linkage errors as well as exceptions from setup are only logged,
		// and the screen still opens.
		try {
			StrictModeWrapper.init(this);
		} catch (Throwable e) {
			Log.v("StrictMode", "... is not available. Punting...");
		}

		getFavoriteList();
		setupActionBar("Favorites");
	}

	void setupActionBar(String header) {
		findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(header);
	}

	/**
	 * Reloads favorites, binds a new adapter, swaps in a fresh empty view, rebuilds merchantID and
	 * reattaches both listeners.
	 */
	void getFavoriteList() {
		db = new CustomerFavoriteDataAccess(this);
		dbCustomer = new CustomerDataAccess(this);
		customerFavoriteList = db.getCustomerFavoriteList();

		listCustomerFavorite = (ListView) findViewById(R.id.listFavorites);
		listCustomerFavorite.setAdapter(new CustomAdapter(customerFavoriteList, this));

		// setEmptyView only toggles visibility, so the empty view is first added to the list's
		// parent to be drawn at all, in place of the one an earlier call added.
		View listViewEmptyView = this.getLayoutInflater().inflate(R.layout.listview_empty, null, false);
		((ViewGroup) listCustomerFavorite.getParent()).removeView(listCustomerFavorite.getEmptyView());
		((ViewGroup) listCustomerFavorite.getParent()).addView(listViewEmptyView);
		listCustomerFavorite.setEmptyView(listViewEmptyView);

		// Sized to the list, so an empty list gives an empty array and no long press can index
		// into it.
		merchantID = new String[customerFavoriteList.size()];

		for (int i = 0; i < customerFavoriteList.size(); i++) {
			CustomerFavorite merchantItem = customerFavoriteList.get(i);

			merchantID[i] = String.valueOf(merchantItem.getMerchantID());
		}

		listCustomerFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the id from the row's txtID, which getView filled with the merchant id.
				// For example, "42" is parsed back to 42 for the extra. The "action" extra is an
				// empty string.
				TextView txtID = (TextView) view.findViewById(R.id.txtID);

				Intent in = new Intent(getApplicationContext(), MerchantDetailTabs.class);
				in.putExtra("action", "");
				in.putExtra("merchantID", Integer.valueOf((String) txtID.getText()));
				startActivity(in);
			}
		});

		listCustomerFavorite.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				
				AlertDialogManager alert = new AlertDialogManager();
				CustomerFavoriteDataAccess cf = new CustomerFavoriteDataAccess(getApplicationContext());
				dbCustomer = new CustomerDataAccess(getApplicationContext());
				
				// pos indexes merchantID directly. This works because the array and the adapter
				// come from the same list.
				int ID = Integer.valueOf(merchantID[pos]);
				int customerID = dbCustomer.getCustomerID();
				cf.deleteCustomerFavorite(customerID , ID);
				// Reloading right after the delete keeps merchantID in line with the rows.
				// Returning true consumes the long press, so no tap also fires.
				getFavoriteList();
				alert.showAlertDialog(FavoritesActivity.this, "", getResources().getString(R.string.favorite_remove), true);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layoutFavorites));
		System.gc();
	}

	/**
	 * Works depth first: it detaches each background drawable's callback, recurses into the
	 * children, then removes the children. removeAllViews throws UnsupportedOperationException on
	 * AdapterView subclasses such as ListView, so the catch lets the recursion go on.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Binds each favorite to a row with its image, name, short description and merchant id.
	 */
	public class CustomAdapter extends BaseAdapter {
		private ArrayList<CustomerFavorite> _data;
		Context _c;

		CustomAdapter(ArrayList<CustomerFavorite> data, Context c) {
			_data = data;
			_c = c;
		}

		public int getCount() {
			return _data.size();
		}

		public Object getItem(int position) {
			return _data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates a row only when there is no recycled one to reuse.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_favorite, null);
			}
			CustomerFavorite item = _data.get(position);
			ImageView imgMerchant = (ImageView) v.findViewById(R.id.imgMerchant);
			TextView txtMerchantName = (TextView) v.findViewById(R.id.txtMerchantName);
			TextView txtShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
			TextView txtID = (TextView) v.findViewById(R.id.txtID);

			byte[] image = item.getMerchantImage();

			// An empty array means no stored image. Decoding is skipped and the ImageView is
			// cleared, so a recycled row shows no other merchant's picture.
			if (image.length != 0) {
				imgMerchant.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			} else {
				imgMerchant.setImageDrawable(null);
			}

			txtMerchantName.setText(item.getMerchantName());
			txtShortDesc.setText(item.getShortDesc());
			// The id stored here is what the item click handler parses.
			txtID.setText(Integer.toString(item.getMerchantID()));

			return v;
		}
	}
}
