/*
 * A fragment that shows merchant categories from the local database in a grid and routes taps by
 * the category label. "Near Me" needs network access and opens NearMeActivity. "Favorites" opens
 * FavoritesActivity. Any other label opens MerchantList with the category id read back from the
 * tapped cell. CustomAdapter fills each cell with the image, the name and the id that onItemClick
 * relies on.
 */
package avanza.rewardsnow;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.MerchantCategoryDataAccess;
import avanza.rewardsnow.manager.MerchantCategory;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class HomeActivity extends Fragment implements AdapterView.OnItemClickListener {

	ArrayAdapter<MerchantCategory> adapter;
	MerchantCategoryDataAccess db;
	ArrayList<MerchantCategory> merchantCategoryList;
	GridView grdMerchantCategory;
	View rootView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Turn on strict mode
		try {
			StrictModeWrapper.init(getActivity());
		} catch (Throwable e) {
			// strict mode is not available
		}

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.main_home, container, false);
		Utility.fixBackgroundRepeat(rootView);
		getMerchantList(rootView);

		return rootView;
	}

	public void onStart(Bundle savedInstanceState) {
		Toast.makeText(getActivity(), "refresh list", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Loads the categories, binds them through a new adapter and makes this fragment the grid's
	 * click listener.
	 */
	public void getMerchantList(View view) {
		db = new MerchantCategoryDataAccess(getActivity());
		merchantCategoryList = db.getMerchantCategoryList();

		grdMerchantCategory = (GridView) view.findViewById(R.id.grdMenu);
		grdMerchantCategory.setAdapter(new CustomAdapter(merchantCategoryList, getActivity()));
		grdMerchantCategory.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		TextView txtMenu = (TextView) view.findViewById(R.id.txtMerchantCategoryName);
		TextView txtID = (TextView) view.findViewById(R.id.txtID);
		String menu = (String) txtMenu.getText();
		String id = (String) txtID.getText();

		Intent i;

		// Labels are compared without regard to case, so "near me" also matches. Without network a
		// toast is shown and nothing opens.
		if (menu.equalsIgnoreCase("Near Me")) {
			if (!Utility.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), getResources().getString(R.string.utility_network_notavailable), Toast.LENGTH_LONG).show();
				return;
			}
			i = new Intent(getActivity(), NearMeActivity.class);
			i.putExtra("selectedItem", "Near Me");
		} else if (menu.equalsIgnoreCase("Favorites")) {
			i = new Intent(getActivity(), FavoritesActivity.class);
			i.putExtra("selectedItem", "Favorites");
		} else {
			i = new Intent(getActivity(), MerchantList.class);
			// Parses the id that getView wrote into the cell. For example, "3" is sent as the
			// integer 3, and the label goes along as the screen title.
			i.putExtra("categoryID", Integer.valueOf(id));
			i.putExtra("selectedItem", menu);
		}
		startActivity(i);
	}

	public class CustomAdapter extends BaseAdapter {
		private ArrayList<MerchantCategory> _data;
		Context _c;

		CustomAdapter(ArrayList<MerchantCategory> data, Context c) {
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

		/**
		 * Inflates a cell only when no recycled one is given, then overwrites its image, name and
		 * id.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_menu, null);
			}
			MerchantCategory item = _data.get(position);
			ImageView imgMerchant = (ImageView) v.findViewById(R.id.imgMerchantCategory);
			TextView txtMerchantCategoryName = (TextView) v.findViewById(R.id.txtMerchantCategoryName);
			TextView txtID = (TextView) v.findViewById(R.id.txtID);

			byte[] image = item.getImage();

			// An empty array means no category image, so decoding is skipped and the cell is
			// cleared.
			if (image.length != 0) {
				imgMerchant.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			} else {
				imgMerchant.setImageDrawable(null);
			}

			txtMerchantCategoryName.setText(item.getCategoryName());
			// Stored as text in the cell so onItemClick can read it back without asking the
			// adapter.
			txtID.setText(Integer.toString(item.getCategoryID()));

			return v;
		}
	}
}
