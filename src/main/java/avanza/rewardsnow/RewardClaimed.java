/*
 * Lists the customer's locally stored rewards whose status is "Claimed", using the same list
 * layout as the active-rewards fragment. getRewardList queries CustomerRewardDataAccess, binds the
 * rows through CustomerRewardAdapter and installs an empty-state view. A tap takes the reward ID
 * from the row and loads the MerchantReward, then its Merchant, from local data access. It shows
 * them in a modal dialog rather than opening another screen.
 */
package avanza.rewardsnow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerRewardDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;
import avanza.rewardsnow.manager.CustomerReward;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.manager.MerchantReward;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class RewardClaimed extends Fragment {
	ArrayList<CustomerReward> customerRewardList;
	CustomerRewardDataAccess dbCustomerReward;
	ArrayAdapter<CustomerReward> adapter;
	ListView listCustomerReward;
	
	final Context context = getActivity();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the active-rewards layout, which is why the list below is still found under
		// listRewardActive.
		View view = inflater.inflate(R.layout.main_reward_active, container, false);
		
		// Any Throwable from StrictModeWrapper.init is swallowed, so the list is built regardless.
		try {
			StrictModeWrapper.init(getActivity());
		} catch (Throwable e) {}

		getRewardList("Claimed", view);

		return view;
	}	
	
	void getRewardList(String status, View view) {
		dbCustomerReward = new CustomerRewardDataAccess(getActivity());
		
		//Query the list
		customerRewardList = dbCustomerReward.getRewardListByStatus(status);
		
		listCustomerReward = (ListView)view.findViewById(R.id.listRewardActive);
		listCustomerReward.setAdapter(new CustomerRewardAdapter(customerRewardList, getActivity()));
		
		// The empty view must be attached to the list's parent before setEmptyView, so it can
		// appear when the claimed query returns zero rows.
		View empty = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);
        ((ViewGroup) listCustomerReward.getParent()).addView(empty);
        listCustomerReward.setEmptyView(empty);	
        
        listCustomerReward.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the reward ID is needed here; rows in this list carry no customer reward
				// ID.
				TextView txtID = (TextView) view.findViewById(R.id.txtID);
				
				//Get the rewards
				MerchantRewardDataAccess merchantRewardDA = new MerchantRewardDataAccess(getActivity());
				// The merchant lookup needs this reward's merchant ID, so these two queries must
				// run in this order.
				MerchantReward merchantReward = merchantRewardDA.getMerchantRewardByID(Integer.parseInt((String)txtID.getText()));
				
				MerchantDataAccess merchantDA = new MerchantDataAccess(getActivity());
				Merchant merchant = merchantDA.getMerchantByID(merchantReward.getMerchantID());
				
				// A new dialog is built on each tap, so its image view starts empty and needs no
				// clearing when the reward has no image bytes.
				final Dialog dialog = new Dialog(getActivity());
		      	dialog.setContentView(R.layout.dialog_rewards_detail_claimed_expired);
		      	dialog.setTitle(merchantReward.getRewardName());

		      	ImageView imgReward = (ImageView) dialog.findViewById(R.id.imgReward);
				TextView txtMerchant = (TextView) dialog.findViewById(R.id.txtMerchant);
				TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);		
				Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		      	
				//Load Data
				byte[] image = merchantReward.getRewardImage();
				
				// With zero bytes the image stays blank; decodeByteArray is only called on
				// non-empty data.
				if(image.length != 0) {
					imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				}
				
				txtMerchant.setText(merchant.getMerchantName());
				txtDescription.setText(merchantReward.getDescription());
				
				// Close only dismisses the dialog; nothing is passed back to the list.
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});    
		      	
		      	// setLayout runs before show, so the dialog spans the screen width and its height
		      	// follows its content.
		      	dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		      	dialog.show();
			}
	    });
	}

	/**
	 * Same pattern as the active-list adapter, but rows show the claim date instead of the
	 * created-on date and bind only the reward ID.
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
	         * Reuses convertView with its tagged holder or inflates list_reward for a new row. It
	         * then overwrites the image, names, date and ID so a recycled row shows the current
	         * item.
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
	        	if(image.length != 0) {
	        		viewHolder.imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	        	} else {
	        		viewHolder.imgReward.setImageDrawable(null);
	        	}
	        	viewHolder.txtRewardName.setText(item.getRewardName());
	        	viewHolder.txtMerchantName.setText(item.getMerchantName());
	        	
	        	String date = item.getDateClaimed();
	        	// A null or empty claim date empties txtDate, so a recycled row drops the previous
	        	// row's date text.
	        	if (date != null && !date.equals("")) {
	        		// A present claim date is labelled and reformatted by Utility.formatDate as
	        		// month-day-year.
	        		viewHolder.txtDate.setText("Date Claimed : " + Utility.formatDate(date,"MM-dd-yyyy"));
	        	} else {
	        		viewHolder.txtDate.setText("");
	        	}
	        	
	        	// This text is what the click listener parses back into the reward ID for the
	        	// detail lookups, so it must stay a plain integer.
	        	viewHolder.txtID.setText(Integer.toString(item.getRewardID()));
	        	
	        	return v;
	        }
	        
	        /**
	         * Holder for the row's child views, looked up once when the row is inflated and reused
	         * on every later bind.
	         */
	        class CustomerRewardView {
				ImageView imgReward;
				TextView txtRewardName;
				TextView txtMerchantName;
				TextView txtDate;
				TextView txtID;
				
				CustomerRewardView(View view) {
					imgReward = (ImageView)view.findViewById(R.id.imgReward);
					txtRewardName = (TextView)view.findViewById(R.id.txtRewardName);
					txtMerchantName = (TextView)view.findViewById(R.id.txtMerchant);
					txtDate = (TextView)view.findViewById(R.id.txtDate);
					txtID = (TextView)view.findViewById(R.id.txtID);
	       	    }
	        }
	}
}
