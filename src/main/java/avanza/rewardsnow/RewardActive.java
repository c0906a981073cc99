/*
 * Shows the customer's locally stored rewards whose status is "Active" as a list inside a
 * fragment. onCreateView inflates the layout and passes it to getRewardList, which queries
 * CustomerRewardDataAccess, binds the rows through CustomerRewardAdapter and installs an
 * empty-state view. Each row writes its reward ID and customer reward ID into TextViews. A tap
 * reads both back and opens RewardViewClaim with them as extras.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerRewardDataAccess;
import avanza.rewardsnow.manager.CustomerReward;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class RewardActive extends Fragment {
	ArrayList<CustomerReward> customerRewardList;
	CustomerRewardDataAccess dbCustomerReward;
	ArrayAdapter<CustomerReward> adapter;
	ListView listCustomerReward;
	/**
	 * Holds the inflated root after getRewardList has filled it.
	 */
	View currView;
	
	final Context context = getActivity();
	
	public int TAG_CUSTOMERREWARDID;
	public int TAG_MERCHANTID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_reward_active, container, false);
		
		// Catching Throwable means any failure in StrictModeWrapper.init, even an Error, is
		// ignored and the list still loads.
		try {
			StrictModeWrapper.init(getActivity());
		} catch (Throwable e) {}
		
		getRewardList("Active", view);

		currView = view;
		return view;
	}	
	
	void getRewardList(String status, View view) {
		dbCustomerReward = new CustomerRewardDataAccess(getActivity());
		
		//Query the list
		customerRewardList = dbCustomerReward.getRewardListByStatus(status);
		
		listCustomerReward = (ListView)view.findViewById(R.id.listRewardActive);
		listCustomerReward.setAdapter(new CustomerRewardAdapter(customerRewardList, getActivity()));
		
		// The empty view is added to the list's parent so it sits in the layout; setEmptyView then
		// shows it in place of the list whenever the adapter reports zero rows.
		View empty = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);
        ((ViewGroup) listCustomerReward.getParent()).addView(empty);
        listCustomerReward.setEmptyView(empty);	
        
        listCustomerReward.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's ID TextViews, filled by getView, are the only link from the tapped
				// view back to its reward. The values round-trip as text: an ID of 42 is written
				// as "42" and parsed back to 42.
				TextView txtID = (TextView) view.findViewById(R.id.txtID);
				TextView txtCustomerRewardID = (TextView) view.findViewById(R.id.txtCustomerRewardID);
				
				//Get the rewards
				int customerRewardID = Integer.valueOf(txtCustomerRewardID.getText().toString());
				Intent in = new Intent(getActivity(),RewardViewClaim.class);
				in.putExtra("customerRewardID", customerRewardID);
				in.putExtra("rewardID", Integer.parseInt((String)txtID.getText()));
				startActivity(in);
			}
	    });
	}

	/**
	 * Wraps the queried list by reference, without copying it; getItemId returns the row position,
	 * not a database ID.
	 */
	class CustomerRewardAdapter extends BaseAdapter {	    
	        private ArrayList<CustomerReward> _data; 
	        Context _c;
	        
	        CustomerRewardAdapter (ArrayList<CustomerReward> data, Context c){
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
	         * Reuses convertView when the ListView offers one, taking its cached
	         * CustomerRewardView from the tag, and inflates list_reward only for a new row. Every
	         * field is then rewritten, so a recycled row shows the current item.
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	View v = convertView;
	        	CustomerRewardView viewHolder;
	        	
	        	if (v == null) {

		    	    LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		    	    
		    	    v = vi.inflate(R.layout.list_reward, null);
	        	    
	        	    viewHolder = new CustomerRewardView(v);
	        	    v.setTag(viewHolder);
	        	} else {
	        		viewHolder = (CustomerRewardView) v.getTag();
	        	}
	        	
	        	CustomerReward item = _data.get(position);
	        	
	        	//Load images
	        	byte[] image = item.getRewardImage();
	        	// Empty image bytes clear the ImageView, so a recycled row drops its last bitmap.
	        	if(image.length != 0) {
	        		viewHolder.imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	        	} else {
	        		viewHolder.imgReward.setImageDrawable(null);
	        	}
	        	viewHolder.txtRewardName.setText(item.getRewardName());
	        	viewHolder.txtMerchantName.setText(item.getMerchantName());
	        	// The record's created-on value, formatted by Utility.formatDate as
	        	// month-day-year, is shown as the redeemed date.
	        	viewHolder.txtDate.setText("Date Redeemed : " + Utility.formatDate(item.getCreatedOn(),"MM-dd-yyyy"));
	        	// These two texts are what the click listener parses back into intent extras, so
	        	// they must stay plain integers.
	        	viewHolder.txtID.setText(Integer.toString(item.getRewardID()));
	        	viewHolder.txtCustomerRewardID.setText(Integer.toString(item.getCustomerRewardID()));	        	
	        	
	        	return v;
	        }
	        
	        /**
	         * View holder that caches the row's child lookups, so findViewById runs once per
	         * inflated row rather than on every bind.
	         */
	        class CustomerRewardView {
				ImageView imgReward;
				TextView txtRewardName;
				TextView txtMerchantName;
				TextView txtDate;
				TextView txtID;
				TextView txtCustomerRewardID;
				
				CustomerRewardView(View view) {
					imgReward = (ImageView)view.findViewById(R.id.imgReward);
					txtRewardName = (TextView)view.findViewById(R.id.txtRewardName);
					txtMerchantName = (TextView)view.findViewById(R.id.txtMerchant);
					txtDate = (TextView)view.findViewById(R.id.txtDate);
					txtID = (TextView)view.findViewById(R.id.txtID);
					txtCustomerRewardID = (TextView)view.findViewById(R.id.txtCustomerRewardID);
	       	    }
	        }
	}
}
