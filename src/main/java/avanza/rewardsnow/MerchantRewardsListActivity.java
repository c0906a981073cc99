/*
 * Lists one merchant's rewards from the local database, opens a detail dialog when a row is
 * tapped, and lets the customer redeem a reward in the background. The merchant ID comes from the
 * host activity, and the merchant's reward method decides whether a Redeem button can appear at
 * all. Redeem needs a network connection and a confirmation. It then stores the reward ID in the
 * shared TAG_REWARDID field, which ProcessRedemption reads. That task syncs points, checks the
 * balance again and sends the redemption to the server. On success it records a negative point
 * transaction locally, lowers the stored balance and syncs points, merchants and rewards.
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

/**
 * Fragment that shows a merchant's rewards and starts redemption; onCreateView must run before any
 * row tap, since the tap handler reads merchantID and rewardMethod.
 */
public class MerchantRewardsListActivity extends Fragment {
    ArrayAdapter<MerchantReward> adapter;	
	MerchantRewardDataAccess dbMerchantReward;	
	/**
	 * Rows loaded for merchantID; the same list backs the MerchantRewardAdapter.
	 */
	ArrayList<MerchantReward> merchantRewardList;	
	ListView listMerchantReward;
	/**
	 * TAG_REWARDID carries the chosen reward's ID as text from the confirmation handler to
	 * ProcessRedemption, which parses it back to an integer.
	 */
	String rewardMethod,TAG_REWARDID;
	Integer merchantID;
	@Override
	public View onCreateView(final LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.main_merchant_reward, container,	false);
		
		// Any Throwable from StrictModeWrapper.init is discarded, so the layout is still built and
		// returned.
		try {	StrictModeWrapper.init(getActivity());	} catch (Throwable e) {	}
		
		// The host must be a MerchantDetailTabs, or this cast throws; its passMerchantID selects
		// the rewards shown.
		merchantID = ((MerchantDetailTabs)getActivity()).passMerchantID;
		getMerchantRewardList(merchantID,layout);
		MerchantDataAccess merchantDA = new MerchantDataAccess(getActivity());
		// rewardMethod is loaded after the click listener is installed, but it is only read on a
		// tap, which cannot happen before this method returns.
		rewardMethod = merchantDA.getRewardMethod(merchantID);
		return layout;
	}
	

	
	/**
	 * Loads the rewards, binds them to the list, adds an empty placeholder and installs the tap
	 * handler that builds the detail dialog.
	 */
	void getMerchantRewardList(Integer merchantID,View layout) {
		dbMerchantReward = new MerchantRewardDataAccess(getActivity());
		merchantRewardList = dbMerchantReward.getMerchantReward(merchantID);
		listMerchantReward = (ListView) layout.findViewById(R.id.listMerchantReward);	
		listMerchantReward.setAdapter(new MerchantRewardAdapter(merchantRewardList, getActivity()));
		

		// The placeholder is added to the list's parent so it is part of the layout; setEmptyView
		// then shows it only while the adapter reports zero rows.
		View emptyView = getActivity().getLayoutInflater().inflate(R.layout.listview_empty, null, false);
		((ViewGroup)listMerchantReward.getParent()).addView(emptyView);
		listMerchantReward.setEmptyView(emptyView);

		listMerchantReward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Dialog dialog = new Dialog(getActivity());
				// The reward ID is read back from the row's txtID text, set by the adapter, and
				// the full record is reloaded from the database by that ID.
				final TextView txtID = (TextView) view.findViewById(R.id.txtID);
				MerchantRewardDataAccess dbMerchantRewardDA = new MerchantRewardDataAccess(getActivity());
				final MerchantReward dbMerchantReward = dbMerchantRewardDA.getMerchantRewardByID(Integer.valueOf(txtID.getText().toString()));
				dialog.setContentView(R.layout.dialog_rewards_detail);
				dialog.setTitle(dbMerchantReward.getRewardName());

				byte[] image = dbMerchantReward.getRewardImage();
				final ImageView imgReward = (ImageView) dialog.findViewById(R.id.imgReward);
				final TextView txtRewardDescription = (TextView) dialog.findViewById(R.id.txtRewardDescription);
				final TextView txtStatus = (TextView) dialog.findViewById(R.id.txtStatus);
				final TextView txtPointCount = (TextView) dialog.findViewById(R.id.txtPointCount);
				final Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
				final Button btnRedeem = (Button) dialog.findViewById(R.id.btnRedeem);
				final Integer rewardID = dbMerchantReward.getRewardID();
				final Integer pointCount = dbMerchantReward.getPointCount();
				
				imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,image.length));
				txtRewardDescription.setText(dbMerchantReward.getDescription());
				txtStatus.setText(dbMerchantReward.getStatus());
				txtPointCount.setText(dbMerchantReward.getPointCount().toString());
				TAG_REWARDID = dbMerchantReward.getPointCount().toString();
				
				CustomerDataAccess customerDA = new CustomerDataAccess(getActivity());
				CustomerMerchantDataAccess customerMerchantDA = new CustomerMerchantDataAccess(getActivity());
				Integer customerID = customerDA.getCustomerID();
				// Balance this customer holds with the current merchant, compared below with the
				// reward's cost.
				Integer currPoint = customerMerchantDA.getCustomerPoint(customerID,merchantID);

					// With a weight of 1 a visible Redeem shares the row. For example, 120 points
					// against a cost of 100 shows it, while 80 hides it with weight 0 so it takes
					// no share of the width.
					if(currPoint>=pointCount)
					{
						btnRedeem.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = new TableRow.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						btnRedeem.setLayoutParams(params);	
					}
					else{
						btnRedeem.setVisibility(View.GONE);
						LinearLayout.LayoutParams params = new TableRow.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
						btnRedeem.setLayoutParams(params);						
					}
					// A reward method of "by merchant", in any letter case, hides Redeem whatever
					// the balance.
					if(rewardMethod.equalsIgnoreCase("by merchant")){
						btnRedeem.setVisibility(View.GONE);
						LinearLayout.LayoutParams params = new TableRow.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
						btnRedeem.setLayoutParams(params);
					}
					btnRedeem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The network is checked before the confirmation is shown, so an
							// offline tap only shows a toast.
							Boolean isConnected = Utility.isNetworkAvailable(getActivity());
							if (isConnected) {
								AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
								final TextView txtMes = new TextView(getActivity());
								txtMes.setText("Are you sure you want to add this to your reward?");
								alert.setView(txtMes);
								alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										// The ID is stored in the field just before the task
										// starts, because ProcessRedemption takes its reward from
										// TAG_REWARDID.
										TAG_REWARDID = String.valueOf(rewardID);
										ProcessRedemption task = new ProcessRedemption();
										task.execute();
										// This dialog is the confirmation alert passed to the
										// handler, not the detail dialog, which stays open behind
										// the progress dialog.
										dialog.dismiss();
									}
								});

								alert.setNegativeButton("No",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogYesNo,int whichButton) {
										dialogYesNo.cancel();
									}
								});
								alert.show();
								
							} else {
								Toast.makeText(getActivity(),
										getResources().getString(
										R.string.utility_network_notavailable),
										Toast.LENGTH_LONG).show();
							}
						}
					});
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Widens the detail dialog to the screen width while its height follows its
				// content.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.show();
			}		
		});
	}
	

	/**
	 * Builds one row per MerchantReward, showing its image, name, point cost and ID.
	 */
	public class MerchantRewardAdapter extends BaseAdapter{
        private ArrayList<MerchantReward> _data;
        Context _c;
    
        MerchantRewardAdapter (ArrayList<MerchantReward> data, Context c){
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
         * The row position serves as the item ID; the reward's own ID travels in the txtID view
         * instead.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row view is reused when given, so only new rows are inflated; all fields are
         * reset, so no stale values stay on screen.
         */
        public View getView(int position, View v,ViewGroup parent) {
			View vi = v;
			if (v == null) {
				LayoutInflater li = (LayoutInflater) _c
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = li.inflate(R.layout.list_merchant_reward, null);
			}
			MerchantReward item = _data.get(position);

            ImageView imgReward = (ImageView) vi.findViewById(R.id.imgMerchantReward);
            TextView txtRewardName = (TextView) vi.findViewById(R.id.txtMerchantReward);
            TextView txtPoint = (TextView) vi.findViewById(R.id.txtPoint);
            final TextView txtID = (TextView) vi.findViewById(R.id.txtID);
            
            byte[] image = item.getRewardImage();
            // An empty image array is not decoded, and the ImageView is cleared.
            if (image.length != 0) 
            {
            	imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,image.length));		
            }
            else
            	imgReward.setImageDrawable(null);
            txtRewardName.setText(item.getRewardName());
            // Counts above 1 use "points" and others use "point": 5 gives "5 points", 1 gives "1
            // point" and 0 gives "0 point".
            txtPoint.setText(item.getPointCount().intValue() > 1? item.getPointCount() + " points" :  item.getPointCount() + " point");
            // Stores the reward ID in the row so the tap handler can reload the record.
            txtID.setText(Integer.toString(item.getRewardID()));

			return vi;
        }
    }
	

    /**
     * Runs a redemption off the UI thread and returns SUCCESS, POINT_INSUFFICIENT or ERROR for
     * onPostExecute to report.
     */
    private class ProcessRedemption extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        /**
         * The progress dialog cannot be cancelled, so it stays up until onPostExecute dismisses
         * it.
         */
        protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Processing your redemption..");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
        }
 
 
        @Override
		protected String doInBackground(Void... params) {
			String results;
		try{
        	CustomerDataAccess customerDA = new CustomerDataAccess(getActivity());
        	CustomerMerchantDataAccess customerMerchantDA = new CustomerMerchantDataAccess(getActivity());
        	MerchantRewardDataAccess dbMerchantRewardDA = new MerchantRewardDataAccess(getActivity());
        	// A TAG_REWARDID that is not numeric throws here, and the outer catch turns it into
        	// ERROR.
        	MerchantReward dbMerchantReward = dbMerchantRewardDA.getMerchantRewardByID(Integer.parseInt(TAG_REWARDID));
        	SyncCustomerPoint syncCustomerPoint = new SyncCustomerPoint();
        	// currPoint is read only after this synchronisation call, not taken from the value the
        	// dialog used.
        	syncCustomerPoint.StartSynchronize(getActivity());
        	Integer pointCount = dbMerchantReward.getPointCount();
        	Integer customerID = customerDA.getCustomerID();
        	Integer merchantID = ((MerchantDetailTabs)getActivity()).passMerchantID;
        	Integer currPoint = customerMerchantDA.getCustomerPoint(customerID,merchantID);
        	
        	// A second balance check: a cost of 100 against a balance of 90 returns
        	// POINT_INSUFFICIENT without contacting the server.
        	if(pointCount>currPoint)
        	{
        		// the message is shown in onPostExecute on the UI thread
        		results = "POINT_INSUFFICIENT";
        	}	else {
 
	        	try {		
	        		final String KEY_CODE = "code";
					String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customerrewardbycustomer);
					JSONParserUtil jParserMain = new JSONParserUtil();
					List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
					paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
					paramsMain.add(new BasicNameValuePair("reward_ID", TAG_REWARDID));
					paramsMain.add(new BasicNameValuePair("start_date", dbMerchantReward.getStartDate() ));
					paramsMain.add(new BasicNameValuePair("end_date", dbMerchantReward.getEndDate() ));
					// GET request carrying the customer code, reward ID and the reward's start and
					// end dates. An answer other than 200, a JSON error or any exception returns
					// "ERROR" before the local deduction.
					JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);
					try {
						
						if(json.getString(KEY_CODE)!= null && json.getString(KEY_CODE).equalsIgnoreCase("200"))
						{	
							Log.e("Redemption", "Success sent of redemption detail.");
						}
						else
						{
							return "ERROR";
						}
					} 
					catch (JSONException e) {
						Log.e("Redemption Error JSON Call", e.getLocalizedMessage());
						return "ERROR";
					}
				}
				catch (Exception e) {
					Log.e("Redemption Error", e.toString());
					return "ERROR";
				}
	        	//local transaction.
	        	Integer newPoint = currPoint - pointCount;
	        	CustomerPointDataAccess customerPointDA = new CustomerPointDataAccess(getActivity());
	        	customerPointDA.addPointTransaction(0,customerID,merchantID,0,"0",pointCount * -1,"Processing","","");
	        	customerMerchantDA.updatePoint(customerID,merchantID,newPoint,"",0f);
	        	SyncCustomerMerchant syncCustomerMerchant = new SyncCustomerMerchant();
	        	SyncCustomerReward syncCustomerReward = new SyncCustomerReward();
	        	// Points are synchronised again after the local write, followed by merchant
	        	// balances and rewards.
	        	syncCustomerPoint.StartSynchronize(getActivity());
	        	syncCustomerMerchant.StartSynchronize(getActivity());
	        	syncCustomerReward.StartSynchronize(getActivity());
			 
			results = "SUCCESS";
        	}
		}catch(Exception e)
		 {
		   Log.e("ERROR", e.toString());
		   results = "ERROR";
		 }
		return results;
        }
 
        @Override
		protected void onPostExecute(String results) {
			// The progress dialog is closed before the activity check, so it does not stay on
			// screen.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A detached fragment has no activity to show the result on.
			if (getActivity() == null) {
				return;
			}
			// Each branch matches one of the literals doInBackground returns; ERROR or any other
			// value falls to the failure message.
			if (results == "SUCCESS") {
				Toast.makeText(getActivity(),"You successfully add this item to your reward. Go to My Rewards to claim.", Toast.LENGTH_LONG).show();
				// After a success the app returns to SplashScreen.
				startActivity(new Intent(getActivity(), SplashScreen.class));
			} else if(results == "POINT_INSUFFICIENT") {
				Toast.makeText(getActivity(),"Your point(s) is insufficient for this reward.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(),"Redemption failed. Please try again.", Toast.LENGTH_LONG).show();
			}
        }
 
    }

}
