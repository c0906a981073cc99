/*
 * Shows the customer's expired rewards as a list inside a tab fragment and opens a read-only
 * detail dialog when a row is tapped. onCreateView inflates the layout and hands it to
 * getRewardList, which loads rewards with status "Expired" from the local store and binds them
 * through CustomerRewardAdapter. getView writes each row's reward ID into its txtID text view. The
 * click handler reads that text back, looks up the merchant reward and its merchant, and fills a
 * dialog from them.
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

public class RewardExpired extends Fragment {

	final Context context = getActivity();
	ListView listCustomerReward;
	/**
	 * Rows loaded for the requested status; the adapter built in getRewardList keeps this same
	 * list object as its data.
	 */
	ArrayList<CustomerReward> customerRewardList;
	ArrayAdapter<CustomerReward> adapter;
	CustomerRewardDataAccess dbCustomerReward;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the active-rewards layout, so the list is found below under the listRewardActive
		// ID.
		View view = inflater.inflate(
				R.layout.main_reward_active, container, false);

		// for strict mode
		try {
		// Any failure of the strict-mode setup is swallowed so the tab view is still built and
		// returned.
		StrictModeWrapper.init(getActivity());
		}
		catch (Throwable e) { }

		getRewardList("Expired", view);
		return view;
	}
	
	/**
	 * Loads rewards with the given status, binds them to the list, attaches an empty-state view
	 * and installs the row click handler; every step calls getActivity(), so the fragment must be
	 * attached.
	 */
	void getRewardList(String status, View view)
	{
		dbCustomerReward = new CustomerRewardDataAccess(getActivity());
		customerRewardList = dbCustomerReward.getRewardListByStatus(status);
		listCustomerReward = (ListView) view
				.findViewById(R.id.listRewardActive);
		
		final CustomerRewardAdapter adapter = new CustomerRewardAdapter(customerRewardList, getActivity());
		listCustomerReward.setAdapter(adapter);
		
		LayoutInflater linflater = getActivity().getLayoutInflater();
		// Inflated with no parent so it can be added to the list's own parent; setEmptyView can
		// then show it in place of the list whenever the adapter count is zero.
		View v = linflater.inflate(R.layout.listview_empty, null, false);
		((ViewGroup) listCustomerReward.getParent()).addView(v);
		listCustomerReward.setEmptyView(v);

		listCustomerReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// The row's ID text was written by getView with Integer.toString, so parseInt
				// turns e.g. "42" back into 42.
				TextView txtID = (TextView) view.findViewById(R.id.txtID);
		   		MerchantRewardDataAccess merchantRewardDA = new MerchantRewardDataAccess(getActivity());
		   		MerchantReward merchantReward = merchantRewardDA.getMerchantRewardByID(Integer.parseInt((String)txtID.getText()));
		   		MerchantDataAccess merchantDA = new MerchantDataAccess(getActivity());
		   		Merchant merchant = merchantDA.getMerchantByID(merchantReward.getMerchantID());
			
	   			// custom dialog
		   		final Dialog dialog = new Dialog(getActivity());
		   		dialog.setContentView(R.layout.dialog_rewards_detail_claimed_expired);
		   		dialog.setTitle(merchantReward.getRewardName());
		   		ImageView imgReward = (ImageView) dialog.findViewById(R.id.imgReward);
		   		TextView txtMerchant = (TextView) dialog.findViewById(R.id.txtMerchant);
		   		TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
		   		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		   		
		   		byte[] image = merchantReward.getRewardImage();
		   		// An empty image array means no picture, so the ImageView keeps whatever the
		   		// dialog layout defines.
		   		if(image.length != 0) {
		   			imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length)); 
		        }
		   		
		   		txtMerchant.setText(merchant.getMerchantName());
		   		txtDescription.setText(merchantReward.getDescription());
		   		
		        // if button is clicked, close the custom dialog
		        btnClose.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	dialog.dismiss();
		            }
		        });
		        
		        // Sizing is applied after setContentView: the width fills the screen and the
		        // height wraps the content.
		        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		        dialog.show();
			}
			
		});
	}
	
	/**
	 * Adapter over CustomerReward rows that uses the view-holder pattern, so recycled row views
	 * skip repeated findViewById lookups.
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
	 
	    /**
	     * The row position doubles as the item ID; the real reward ID travels in the txtID text
	     * view instead.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	     
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        CustomerRewardView viewHolder;
	         
	        // A null convertView means no recycled row is available, so a new row is inflated and
	        // its holder is stored in the tag for later reuse.
	        if(v == null)
	        {
	            LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = inflater.inflate(R.layout.list_reward, null);
	            viewHolder = new CustomerRewardView(v);
	            v.setTag(viewHolder);
	        }
	        else
	        {
	            viewHolder = (CustomerRewardView) v.getTag();
	        }
	         
	        CustomerReward item = _data.get(position);
	        byte[] image = item.getRewardImage();
	        if(image.length != 0) {
	        	viewHolder.imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length)); 
	        } else {
	        	viewHolder.imgReward.setImageDrawable(null);
	        }
	        	
	        viewHolder.txtRewardName.setText(item.getRewardName());
	        viewHolder.txtMerchantName.setText(item.getMerchantName());
	        String date = item.getDateExpired();
	        
        	// A null or empty expiry date gives a blank line instead of a label; any other value
        	// is reformatted by Utility.formatDate with the pattern MM-dd-yyyy.
        	if (date != null && !date.isEmpty()){
        		viewHolder.txtDate.setText("Date Expired : " + Utility.formatDate(date, "MM-dd-yyyy"));
        	} else {
        		viewHolder.txtDate.setText("");
        	}
        	
        	// The reward ID is written last; the fragment's click handler parses it back to look
        	// up the reward.
        	viewHolder.txtID.setText(Integer.toString(item.getRewardID()));
	        return v;
	    }
	     
	    /**
	     * Holds a row's child views, looked up once when the row is inflated.
	     */
	    class CustomerRewardView {
	         
	        ImageView imgReward;
	        TextView txtRewardName;
	        TextView txtMerchantName;
	        TextView txtDate;
	        TextView txtID;
	        CustomerRewardView (View view){
	        	imgReward = (ImageView) view.findViewById(R.id.imgReward);
		        txtRewardName = (TextView) view.findViewById(R.id.txtRewardName);
		        txtMerchantName = (TextView) view.findViewById(R.id.txtMerchant);
		        txtDate = (TextView) view.findViewById(R.id.txtDate);
		        txtID = (TextView) view.findViewById(R.id.txtID);
	        }
	    }
	}
}
