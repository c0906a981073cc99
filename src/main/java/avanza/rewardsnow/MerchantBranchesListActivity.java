/*
 * Lists the branches of the merchant whose ID the hosting MerchantDetailTabs activity holds,
 * loaded from the local database. Each row writes its branch ID into txtID. A tap parses that ID
 * back, loads the full branch and shows a detail dialog. The dialog's map button opens
 * MerchantBranchMapActivity with the branch's name, address and coordinates, but only when a
 * network is available. The four String fields carry the tapped branch's values from the item
 * click to the map button's listener, so they always reflect the most recent tap.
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
import avanza.rewardsnow.manager.MerchantBranch;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;

public class MerchantBranchesListActivity extends Fragment {
	
	final Context context = getActivity();

    ListView listMerchantBranch; 
    MerchantBranchDataAccess dbMerchantBranch; 
    ArrayList<MerchantBranch> merchantBranchList;
    ArrayAdapter<MerchantBranch> adapter;
    
    String branchName;
    String address;
    String latitude;
    String longitude;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

        View view = inflater.inflate(R.layout.main_merchant_branches, container, false);	        
        
        try{
			// Any Throwable from init, errors included, is swallowed so the view is still built.
			StrictModeWrapper.init(getActivity());
		}catch(Throwable ignore) { }
		
        // The cast requires this fragment to be hosted by MerchantDetailTabs; any other host
        // throws ClassCastException.
        Integer merchantID = ((MerchantDetailTabs) getActivity()).passMerchantID;
	       
	    // The list is wired against the freshly inflated view because the fragment's own getView()
	    // stays null until onCreateView returns.
	    getMerchantBranchList(merchantID, view);
	        
	    return view; 
    }
    
    void getMerchantBranchList(Integer merchantID, View view){
    	dbMerchantBranch = new MerchantBranchDataAccess(getActivity());
    	 	        
    	// Branches are read synchronously on the UI thread when the view is created.
    	merchantBranchList = dbMerchantBranch.getMerchantBranchList(merchantID);
    	
        listMerchantBranch = (ListView) view.findViewById(R.id.listMerchantBranches);
        listMerchantBranch.setAdapter(new MerchantBranchAdapter(merchantBranchList, getActivity()));
        
        // The empty view must share the list's parent to be displayed. setEmptyView then shows it
        // instead of the list whenever the adapter count is 0.
        View empty = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);
    	((ViewGroup)listMerchantBranch.getParent()).addView(empty);
    	listMerchantBranch.setEmptyView(empty);
    	
    	listMerchantBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				
				final Dialog dialog = new Dialog(getActivity()); 
				
				// The row's txtID text is the branch ID that getView wrote, so "42" parses to 42.
				// The adapter's id argument is only the row position, which is why it is not used.
				TextView txtID = (TextView) view.findViewById(R.id.txtID);
				 				
				MerchantBranchDataAccess dbMerchantBranchDA = new MerchantBranchDataAccess(getActivity());

				// A fresh data-access object looks the branch up by ID on every tap.
				MerchantBranch dbMerchantBranch = dbMerchantBranchDA.getMerchantBranchByID(Integer.valueOf(txtID.getText().toString()));
				
				dialog.setContentView(R.layout.dialog_branch_detail);		 
				dialog.setTitle(dbMerchantBranch.getBranchName());		 
		 
				TextView txtAddress = (TextView) dialog.findViewById(R.id.txtAddress);
				TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
	 
				Button btnShowMap = (Button) dialog.findViewById(R.id.btnShowMap);
				Button btnClose   = (Button) dialog.findViewById(R.id.btnClose);
				
				//Pass parameter to global declare 
				branchName = dbMerchantBranch.getBranchName();
				address = dbMerchantBranch.getAddress();
				latitude = dbMerchantBranch.getLatitude();
				longitude = dbMerchantBranch.getLongtitude();
				
				// The dialog's views exist only after setContentView, so these lookups must follow
				// it.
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
						
						// Connectivity is checked at tap time, not when the dialog opens. Without
						// it, only a long toast appears.
						if(Utility.isNetworkAvailable(getActivity())){
							Intent in = new Intent(getActivity(), MerchantBranchMapActivity.class);
							// These keys must match the ones MerchantBranchMapActivity reads:
							// branchName, address, latitude and longitude.
							in.putExtra("branchName", branchName);
							in.putExtra("address", address);
							in.putExtra("latitude", latitude);
							in.putExtra("longitude", longitude);
							startActivity(in);			
						}else{
							Toast.makeText(getActivity(), getResources().getString(R.string.utility_network_notavailable), Toast.LENGTH_LONG).show();
						}
					}
				});
				
				// setLayout comes after setContentView and before show, making the dialog span the
				// full width while its height follows its content.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				dialog.show();
				 
			}                  
        }); 
    }
    /**
     * Binds the branch list to rows. getItemId returns the position, so the branch ID reaches the
     * click handler only through the txtID text.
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
               
            // A recycled row is reused as is. Only a missing row is inflated, and with no parent.
            if (v == null) { 
                LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_merchant_branches, null);
            }

            // Every field is set on each call, so a recycled row never shows data from the branch
            // it held before.
            MerchantBranch item = _data.get(position); 
            TextView txtPerksName = (TextView)v.findViewById(R.id.txtMerchantBranch);
            TextView txtAddress = (TextView)v.findViewById(R.id.txtAddressView); 
            TextView txtID = (TextView)v.findViewById(R.id.txtID);
            
            txtPerksName.setText(item.getBranchName());
            txtAddress.setText(item.getAddress()); 
            txtID.setText(Integer.toString(item.getBranchID())); 
            return v;
        }
    }
}
