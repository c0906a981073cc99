/*
 * Lists the branches of the merchant returned by getOnlyMerchant, so the fragment does not depend
 * on its host activity. Rows and the detail dialog work the same way: each row's txtID holds the
 * branch ID, a tap loads that branch into a dialog, and the map button passes the tapped branch's
 * name, address and coordinates to MerchantBranchMapActivity when a network is available. The four
 * String fields hold the tapped branch between the item click and the map button's click.
 */
package avanza.rewardsnow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.manager.MerchantBranch;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class MerchantBranchesListActivityOnlyOne extends Fragment {
	final Context context = getActivity();

    ListView listMerchantBranch; 
    MerchantBranchDataAccess dbMerchantBranch; 
    ArrayList<MerchantBranch> merchantBranchList;
    ArrayAdapter<MerchantBranch> adapter;
    
    String branchName;
    String address;
    String latitude;
    String longtitude;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

        View view = inflater.inflate(R.layout.main_merchant_branches, container, false);	        
        
        try{
			// Failures from init, including Errors, are caught and ignored so that creating the
			// view continues.
			StrictModeWrapper.init(getActivity());
		}catch(Throwable ignore) { }
		
        MerchantDataAccess dbMerchant = new MerchantDataAccess(getActivity()); 
        // A merchant row must exist. A null result throws on the next line when its ID is read.
        Merchant merchant = dbMerchant.getOnlyMerchant();
        
        Integer merchantID = merchant.getMerchantID();
	       
	    // The list is populated using the inflated view, since this fragment's getView() is still
	    // null at this point.
	    getMerchantBranchList(merchantID, view);
	        
	    return view; 
    }
    
    void getMerchantBranchList(Integer merchantID, View view){
    	dbMerchantBranch = new MerchantBranchDataAccess(getActivity());
    	 	        
    	// The query runs on the UI thread for the one merchant's ID.
    	merchantBranchList = dbMerchantBranch.getMerchantBranchList(merchantID);
    	
        listMerchantBranch = (ListView) view.findViewById(R.id.listMerchantBranches);
        listMerchantBranch.setAdapter(new MerchantBranchAdapter(merchantBranchList, getActivity()));
        
        // setEmptyView only toggles visibility, so the empty placeholder is first added to the
        // list's parent. It appears whenever the branch list has no entries.
        View empty = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);
    	((ViewGroup)listMerchantBranch.getParent()).addView(empty);
    	listMerchantBranch.setEmptyView(empty);
    	
    	listMerchantBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				
				final Dialog dialog = new Dialog(getActivity()); 
				
				// The branch ID is read from the row's text, for example "7" becomes 7, because
				// the id parameter carries only the position.
				TextView txtID = (TextView) view.findViewById(R.id.txtID);
				 				
				MerchantBranchDataAccess dbMerchantBranchDA = new MerchantBranchDataAccess(getActivity());

				// Every tap opens a new data-access object and queries the branch by ID.
				MerchantBranch dbMerchantBranch = dbMerchantBranchDA.getMerchantBranchByID(Integer.valueOf(txtID.getText().toString()));
				
				dialog.setContentView(R.layout.dialog_branch_detail);		 
				// The dialog title is the branch name; the address and description go into the
				// body.
				dialog.setTitle(dbMerchantBranch.getBranchName());		 
		 
				TextView txtAddress = (TextView) dialog.findViewById(R.id.txtAddress);
				TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
	 
				Button btnShowMap = (Button) dialog.findViewById(R.id.btnShowMap);
				Button btnClose   = (Button) dialog.findViewById(R.id.btnClose);
				
				//Pass parameter to global declare 
				branchName = dbMerchantBranch.getBranchName();
				address = dbMerchantBranch.getAddress();
				latitude = dbMerchantBranch.getLatitude();
				// These values stay in the fields after the dialog closes and are replaced by the
				// next tap.
				longtitude = dbMerchantBranch.getLongtitude();
				
				txtAddress.setText(dbMerchantBranch.getAddress());
				txtDescription.setText(dbMerchantBranch.getDescription());
				
				//if clicked, just close the full detail layout
				btnClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						dialog.dismiss();
					}
				});
				//if clicked, go to show map layout
				btnShowMap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 

						// The network check happens when the map button is pressed; offline, a
						// long toast replaces the map screen.
						if(Utility.isNetworkAvailable(getActivity())){
							Intent in = new Intent(getActivity(), MerchantBranchMapActivity.class);
							in.putExtra("branchName", branchName);
							in.putExtra("address", address);
							in.putExtra("latitude", latitude);
							// The keys match those MerchantBranchMapActivity reads, including
							// "longitude" for the longtitude field.
							in.putExtra("longitude", longtitude);
							startActivity(in);			
						}else{
							Toast.makeText(getActivity(), getResources().getString(R.string.utility_network_notavailable), Toast.LENGTH_LONG).show();
						}
					}
				});
				
				// Width is forced to fill the screen after the content is set; height wraps the
				// dialog content.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				dialog.show();
				 
			}                  
        }); 
    }
    /**
     * Adapter over the branch list. Item IDs equal positions, so the click handler relies on txtID
     * for the real branch ID.
     */
    public class MerchantBranchAdapter extends BaseAdapter {

        private ArrayList<MerchantBranch> _data;
        Context _c;
       
        MerchantBranchAdapter(ArrayList<MerchantBranch> data, Context c){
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
               
            // convertView is reused when offered, and inflation without a parent happens only for
            // new rows.
            if (v == null) { 
                LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_merchant_branches, null);
            }

            MerchantBranch item = _data.get(position); 
            TextView txtPerksName = (TextView)v.findViewById(R.id.txtMerchantBranch);
            TextView txtAddress = (TextView)v.findViewById(R.id.txtAddressView); 
            TextView txtID = (TextView)v.findViewById(R.id.txtID);
            
            txtPerksName.setText(item.getBranchName());
            txtAddress.setText(item.getAddress()); 
            // This text is what the click handler later parses back into a branch ID.
            txtID.setText(Integer.toString(item.getBranchID())); 
            return v;
        }
    }
}
