/*
 * Lists the rewards of the single stored merchant and lets the customer redeem one. onCreateView
 * loads the merchant, fills the list from the local reward table and reads the merchant's reward
 * method, which the row click handler later uses. A row click reloads that reward by the ID shown
 * in the row and opens a detail dialog whose Redeem button depends on the customer's balance and
 * the reward method. Confirming a redemption stores the reward ID in TAG_REWARDID, then starts
 * ProcessRedemption, which re-checks points, asks the server, records the deduction locally and
 * resynchronises.
 */
package avanza.rewardsnow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;
import avanza.rewardsnow.function.SyncCustomerMerchant;
import avanza.rewardsnow.function.SyncCustomerPoint;
import avanza.rewardsnow.function.SyncCustomerReward;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.manager.MerchantReward;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.StrictModeWrapper;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantRewardsListActivityOnlyOne extends Fragment{

	/**
	 * Kept as a field only because getMerchantRewardList assigns it; the click handler and
	 * ProcessRedemption create their own local instances.
	 */
	MerchantRewardDataAccess dbMerchantReward;
	ArrayList<MerchantReward> merchantRewardList;
	ArrayAdapter<MerchantReward> adapter;
	ListView listMerchantReward;
	/**
	 * Set in onCreateView and read later by the click handler and by ProcessRedemption, so both
	 * depend on onCreateView having run first.
	 */
	Integer merchantID;
	/**
	 * Assigned after the list is built, but it is only read when a row is clicked, so it is
	 * already set by the time it is needed.
	 */
	String rewardMethod;
	/**
	 * Hand-off from the confirm dialog to ProcessRedemption: the Yes handler writes the reward ID
	 * here as text just before execute(), and doInBackground parses it back.
	 */
	String TAG_REWARDID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View view = inflater.inflate(R.layout.main_merchant_reward, container, false);
			 
	        try {
	            // Any Throwable from the StrictMode setup is swallowed, so the screen still opens
	            // if it fails.
	            StrictModeWrapper.init(getActivity());
	        } catch (Throwable throwable) {
	        	
	        }
	        
			MerchantDataAccess dbMerchant = new MerchantDataAccess(getActivity());
			// The merchant comes from getOnlyMerchant, so this screen always shows exactly one
			// merchant's rewards.
			Merchant merchant = dbMerchant.getOnlyMerchant();
			merchantID = merchant.getMerchantID();
			getMerchantRewardList(merchantID, view);
			
			MerchantDataAccess merchantDA = new MerchantDataAccess(getActivity());
			rewardMethod = merchantDA.getRewardMethod(merchantID);
			
			return view;
	}
	

    /**
     * Binds each MerchantReward to a list_merchant_reward row; the adapter indexes straight into
     * the list it was given.
     */
    public class MerchantRewardAdapter extends BaseAdapter {
        private ArrayList<MerchantReward> _data;
         
        Context _c;
         
        MerchantRewardAdapter (ArrayList<MerchantReward> data, Context c){
            _data = data;
            _c = c;
        }
         
        public int getCount() {
            return _data.size(); // if it returns 0, no rows will be added!
        }
 
        public Object getItem(int position) {
               return _data.get(position);
        }
 
        public long getItemId(int position) {
               // Uses the position as the item ID; the click handler ignores this ID and reads the
               // reward ID from the row's txtID view instead.
               return position;
           }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Inflates a row only when there is no recycled view; otherwise the old row is
                // reused and every field below is overwritten.
                if (v == null) {
                       LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
                       v = vi.inflate(R.layout.list_merchant_reward, null);
                }
                MerchantReward item = _data.get(position);

                ImageView imgReward = (ImageView) v.findViewById(R.id.imgMerchantReward);
                TextView txtRewardName = (TextView) v.findViewById(R.id.txtMerchantReward);
                TextView txtPoint = (TextView) v.findViewById(R.id.txtPoint);
                TextView txtID = (TextView) v.findViewById(R.id.txtID);
                
                byte[] image = item.getRewardImage();
                // An empty image array clears the drawable, so a recycled row does not keep
                // showing the previous reward's bitmap.
                if(image.length != 0){
	            	imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length)); 	
                } else {
                	imgReward.setImageDrawable(null);
                }
                
                txtRewardName.setText(item.getRewardName());
                txtPoint.setText(item.getPointCount() + " point");
                // The reward ID is written into the row as text because onItemClick reads it back
                // from this view to look the reward up.
                txtID.setText( Integer.toString(item.getRewardID()));
                
                return v;
          }
        
    }

    /**
     * Loads the merchant's rewards from the local database, attaches the adapter, adds an empty
     * view and registers the row click handler that builds the detail and redeem dialog.
     */
    void getMerchantRewardList(Integer merchantID, View view){
    	dbMerchantReward = new MerchantRewardDataAccess(getActivity());
    	merchantRewardList = dbMerchantReward.getMerchantReward(merchantID);
    	
    	listMerchantReward = (ListView) view.findViewById(R.id.listMerchantReward);
    	listMerchantReward.setAdapter(new MerchantRewardAdapter(merchantRewardList, getActivity()));
    	
    	
        
        // set the empty view
        View empty = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);
        ((ViewGroup) listMerchantReward.getParent()).addView(empty);
        // The empty view is first added to the list's parent layout; setEmptyView only toggles
        // visibility, so it could not appear without that step.
        listMerchantReward.setEmptyView(empty);
    	
    	listMerchantReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
	 
	        final Dialog dialog = new Dialog(getActivity());
	        TextView txtID = (TextView) view.findViewById(R.id.txtID);
	        
	        
	        MerchantRewardDataAccess dbMerchantRewardDA = new MerchantRewardDataAccess(getActivity());
	        // Reloads the full reward from the database by the ID shown in the clicked row,
	        // instead of using the adapter item at that position.
	        MerchantReward dbMerchantReward = dbMerchantRewardDA.getMerchantRewardByID(Integer.valueOf(txtID.getText().toString()));

	        dialog.setContentView(R.layout.dialog_rewards_detail);
	        dialog.setTitle(dbMerchantReward.getRewardName());
	        		
	        byte[] image = dbMerchantReward.getRewardImage();
		    ImageView imgReward = (ImageView) dialog.findViewById(R.id.imgReward);
	        TextView txtRewardDescription = (TextView) dialog.findViewById(R.id.txtRewardDescription);
	        TextView txtStatus = (TextView) dialog.findViewById(R.id.txtStatus);
	        TextView txtPointCount = (TextView) dialog.findViewById(R.id.txtPointCount);
	        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
	        Button btnRedeem = (Button) dialog.findViewById(R.id.btnRedeem);

	        final Integer rewardID =  dbMerchantReward.getRewardID();
	        final Integer pointCount =  dbMerchantReward.getPointCount();
	        
	        imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
	        txtRewardDescription.setText(dbMerchantReward.getDescription());
	        txtStatus.setText(dbMerchantReward.getStatus());
	        txtPointCount.setText(dbMerchantReward.getPointCount().toString());

			CustomerDataAccess customerDA = new CustomerDataAccess(getActivity());
			CustomerMerchantDataAccess customerMerchantDA = new CustomerMerchantDataAccess(getActivity());
			Integer customerID = customerDA.getCustomerID();
			
			Integer currPoint =  customerMerchantDA.getCustomerPoint(customerID, merchantID);
			// With a balance of 120 and a reward costing 100, Redeem is shown with weight 1; with
			// a balance of 80 it is hidden with weight 0, so the Close button takes up the row.
			if(currPoint >= pointCount){
				btnRedeem.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				btnRedeem.setLayoutParams(params);
			}
			else{
				btnRedeem.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
				btnRedeem.setLayoutParams(params);

			}
			
			// Runs after the balance check and overrides it: rewards of a merchant whose method is
			// "by merchant" (case ignored) never show Redeem, whatever the balance.
			if(rewardMethod.equalsIgnoreCase("by merchant")){
				btnRedeem.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
				btnRedeem.setLayoutParams(params);
			}
			
			btnRedeem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			      // The network check happens before the confirm dialog, so the user is not asked
			      // to confirm when offline.
			      if (Utility.isNetworkAvailable(getActivity())) {
			    	  AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			    	  TextView txtMes = new TextView(getActivity());
			    	  txtMes.setText("Are you sure you want to add this to your reward?");

			    	  alert.setView(txtMes);
			    	  alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			    	  public void onClick(DialogInterface dialog, int whichButton) {
			    		  // The reward ID has to be stored in the field before execute(), because
			    		  // the task reads TAG_REWARDID rather than taking parameters.
			    		  TAG_REWARDID = String.valueOf(rewardID);
			    		  new ProcessRedemption().execute();
			    		  dialog.dismiss();
			    	  }
			    	  });

			    	  alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    	  public void onClick(DialogInterface dialogYesNo, int whichButton) {
			    	    dialogYesNo.cancel();
			    	  }
			    	  });

			    	  alert.show();
			     
			      } else {
			        Toast.makeText(getActivity(), getResources().getString(R.string.utility_network_notavailable), Toast.LENGTH_LONG).show();
			      }
			    }
			});
			
			btnClose.setOnClickListener(new View.OnClickListener() {
			      @Override
			      public void onClick(View v) {
			        dialog.dismiss();
			      }
			    });
	        
	    	// The width has to be set on the window; otherwise the dialog uses the default dialog
	    	// width.
	    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        dialog.show();
	        }
	    });

    }
    
	/**
	 * Runs one redemption: a blocking progress dialog, then server and database work off the UI
	 * thread, then a toast chosen by the returned code "SUCCESS", "POINT_INSUFFICIENT" or "ERROR".
	 */
	private class ProcessRedemption extends AsyncTask<Void, Void, String>{
		
		ProgressDialog dialog;
		
		protected void onPreExecute(){
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Processing your redemption..");
			// Not cancelable, so the user cannot leave the dialog while the request and the local
			// updates are still running.
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}
		
		protected String doInBackground(Void... params) {
			
			try {
								
				CustomerDataAccess customerDA = new CustomerDataAccess(getActivity());
				CustomerMerchantDataAccess customerMerchantDA = new CustomerMerchantDataAccess(getActivity());
				MerchantRewardDataAccess dbMerchantRewardDA = new MerchantRewardDataAccess(getActivity());
				MerchantReward dbMerchantReward = dbMerchantRewardDA.getMerchantRewardByID(Integer.parseInt(TAG_REWARDID));

				SyncCustomerPoint syncCustomerPoint =  new SyncCustomerPoint();
				// Points are synchronised before the check, so the balance compared below reflects
				// the server rather than only the value the dialog saw.
				syncCustomerPoint.StartSynchronize(getActivity());

				Integer pointCount =  dbMerchantReward.getPointCount();
				Integer customerID = customerDA.getCustomerID();
				

				//perform point validation.
				Integer currPoint =  customerMerchantDA.getCustomerPoint(customerID, merchantID);
				// A second check in case the balance changed after the dialog was opened; equal
				// values pass, e.g. 100 points for a 100-point reward.
				if(pointCount > currPoint){
					// The message is shown in onPostExecute on the UI thread.
					return "POINT_INSUFFICIENT";
				}
				
				//point validation ok, continue to update database.
				try {
					String KEY_CODE = "code";	
					String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customerrewardbycustomer);
			            
					// instantiate our json parser
					JSONParserUtil jParserMain = new JSONParserUtil();
									
					// add nameValuePairs
					List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
					paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
					paramsMain.add(new BasicNameValuePair("reward_ID", TAG_REWARDID));
					paramsMain.add(new BasicNameValuePair("start_date", dbMerchantReward.getStartDate()));
					paramsMain.add(new BasicNameValuePair("end_date", dbMerchantReward.getEndDate()));

					// Get the JSON from url
		            JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);
			     		               
		            try {
		                if (json.getString(KEY_CODE) != null) {
		                     if(json.getString(KEY_CODE).equalsIgnoreCase("200")){
		                	 Log.e("Redemption", "Success sent of redemption detail.");
		                	 } else {
		                		 return "ERROR";
		                	 }
		                }
		            } catch (JSONException e) {
		            	Log.e("Redemption Error JSON Call", e.getLocalizedMessage());
		            	return "ERROR";
		            }
				}catch (Exception e) {
	            	// Any failure while building or sending the request ends the task with "ERROR"
	            	// before anything local changes.
	            	Log.e("Redemption Error", e.toString());
	            	return "ERROR";
				}
				
				// Example: a balance of 120 and a cost of 100 leave a new balance of 20.
				Integer newPoint = (currPoint - pointCount);
		            
				//add redemption transaction for local database
				CustomerPointDataAccess customerPointDA = new CustomerPointDataAccess(getActivity());
				// Records the deduction as a negative amount (-100 in the example) with status
				// "Processing"; the zero and empty arguments are passed as they stand.
				customerPointDA.addPointTransaction(0, customerID, merchantID, 0, "0", (pointCount * -1), "Processing", "", "");

				//update local customer merchant
				customerMerchantDA.updatePoint(customerID, merchantID, newPoint, "", 0f);

				SyncCustomerMerchant syncCustomerMerchant =  new SyncCustomerMerchant();
				SyncCustomerReward syncCustomerReward =  new SyncCustomerReward();
				
				//synchronize.
				syncCustomerPoint.StartSynchronize(getActivity());
				// The three synchronisations run in sequence on this background thread after the
				// local writes, so the server's view replaces the local one.
				syncCustomerMerchant.StartSynchronize(getActivity());
				syncCustomerReward.StartSynchronize(getActivity());
				return "SUCCESS";
			} catch (Exception ex) {
				Log.e("ERROR", ex.toString());
				return "ERROR";
			}


		}
				
		protected void onPostExecute(String results) {   
			// Closes the progress dialog before any result is shown, including on errors.
			if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
			// A detached fragment has no activity to show the result on.
			if (getActivity() == null) {
				return;
			}
			
			if(results == "SUCCESS"){
				Toast.makeText(getActivity(), "You successfully add this item to your reward. Go to My Rewards to claim.", Toast.LENGTH_LONG).show();
				// On success the splash screen is started, so the app reloads its data through
				// that screen.
				startActivity(new Intent(getActivity(), SplashScreen.class));
			}else if (results == "POINT_INSUFFICIENT"){
				Toast.makeText(getActivity(), "Your point(s) is insufficient for this reward.", Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(getActivity(), "Redemption failed. Please try again.", Toast.LENGTH_LONG).show();
			}
		}
		
	}
    
    

}
