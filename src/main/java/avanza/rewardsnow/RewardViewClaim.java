/*
 * Runs the claim flow for one active reward: it shows the reward detail dialog, asks for the
 * customer's password, launches an external barcode scanner, checks the scanned QR code against
 * the reward's merchant, then confirms and records the claim with the server. onCreate copies the
 * IDs from the intent into the TAG_ fields, which every later step reads. The scan result comes
 * back through onActivityResult to VerifyScan, which starts ProcessClaim only for a valid code.
 * ProcessClaim makes its two network calls off the UI thread, and onPostExecute opens the redeem
 * screen on success or the splash screen when the server reports the reward already claimed or
 * expired.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerRewardDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.manager.MerchantReward;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardViewClaim extends Activity {

	/**
	 * Shared state set in onCreate and read by VerifyScan and ProcessClaim after the scanner
	 * returns.
	 */
	public int TAG_MERCHANTID, TAG_CUSTOMERREWARDID, TAG_REWARDID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_reward_viewclaim);
		
		Intent i = getIntent();
		// getExtras() must be non-null here; getInt returns 0 for a missing key.
		int customerRewardID = i.getExtras().getInt("customerRewardID");
		int rewardID = i.getExtras().getInt("rewardID");
		
		// get rewards and merchant
		MerchantRewardDataAccess merchantRewardDA = new MerchantRewardDataAccess(getApplicationContext());
		MerchantReward merchantReward = merchantRewardDA.getMerchantRewardByID(rewardID);
		MerchantDataAccess merchantDA = new MerchantDataAccess(getApplicationContext());
		Merchant merchant = merchantDA.getMerchantByID(merchantReward.getMerchantID());

		// populate tag
		TAG_MERCHANTID = merchantReward.getMerchantID();
		TAG_CUSTOMERREWARDID = customerRewardID;
		TAG_REWARDID = rewardID;
		
		// custom dialog
   		final Dialog dialog = new Dialog(this);
   		dialog.setContentView(R.layout.dialog_rewards_detail_active);
   		dialog.setTitle(merchantReward.getRewardName());
   		ImageView imgReward = (ImageView) dialog.findViewById(R.id.imgReward);
   		TextView txtValidity = (TextView) dialog.findViewById(R.id.txtValidity);
   		TextView txtMerchant = (TextView) dialog.findViewById(R.id.txtMerchant);
   		TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
   		Button btnClaim = (Button) dialog.findViewById(R.id.btnClaim);
   		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
   		
   		// set value
   		byte[] image = merchantReward.getRewardImage();
   		if(image.length != 0) {
   			imgReward.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length)); 
        }
   		
   		// The reward's end date is shown as its validity, reformatted to MM-dd-yyyy.
   		txtValidity.setText(Utility.formatDate(merchantReward.getEndDate(),"MM-dd-yyyy"));
   		txtMerchant.setText(merchant.getMerchantName());
   		txtDescription.setText(merchantReward.getDescription());
   		
        // claim button asks for the password, then scans the merchant QR code
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The claim needs the server, so the password prompt is offered only when a
				// network connection is available.
				if (Utility.isNetworkAvailable(getApplicationContext())) {
					AlertDialog.Builder alert = new AlertDialog.Builder(RewardViewClaim.this);
					final EditText txtPassword = new EditText(RewardViewClaim.this);
					txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					alert.setTitle("Enter password");
					alert.setView(txtPassword);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// input after clicking ok button
							String password = txtPassword.getText().toString().trim();
							// A blank or all-space password does nothing further: the prompt
							// closes with no message.
							if (!password.equalsIgnoreCase("")) {
								CustomerDataAccess customerDA = new CustomerDataAccess(RewardViewClaim.this);
								// The password is matched against the locally stored customer
								// record before the scanner may be opened.
								if (customerDA.matchPassword(password)) {
									// call scan code
									Intent intent = new Intent("com.google.zxing.client.android.SCAN");
									try {
										startActivityForResult(intent, 0);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(getApplicationContext(), "No barcode scanner is installed.", Toast.LENGTH_LONG).show();
									}
									// This closes the password prompt (the listener's own dialog
									// parameter), not the detail dialog, whether or not a scanner
									// was found.
									dialog.dismiss();
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Password is invalid. Try again.",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
					alert.show();
				} else {
					// if no connection show toast
					Toast.makeText(
							getBaseContext(),
							getResources().getString(
									R.string.utility_network_notavailable),
							Toast.LENGTH_LONG).show();
				}
				
            }
        });  
        
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Close ends the whole activity rather than only the detail dialog.
            	finish();
            }
        });
        
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
	}
	
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Only a returned intent is handled; the scanned text is read from its SCAN_RESULT extra.
    	if (intent != null) {
			try {
				String CODE_SCAN = intent.getStringExtra("SCAN_RESULT");
				VerifyScan(CODE_SCAN);

			} catch (Exception e) {
				Log.e("Scan Error", e.getMessage());
			}
    	}
    }
	
	/**
	 * Checks the scanned code and, if it belongs to the reward's merchant, starts the background
	 * claim; otherwise it shows a toast, and any exception is only logged.
	 */
	public void VerifyScan(String codeScan)
	{
		try {
			// checks if the qr code is valid for the current transaction
			MerchantBranchDataAccess merchantBranchDA = new MerchantBranchDataAccess(this);
			// Matches the scanned text against the QR codes stored for the merchant in
			// TAG_MERCHANTID, so a code from another merchant is rejected.
			boolean isworking = merchantBranchDA.isQRCodeValidPerMerchant(this.TAG_MERCHANTID, codeScan);
			if (isworking) {
				new ProcessClaim().execute();
			}
			else
				Toast.makeText(this, "QR code invalid for this merchant. Please try again.", Toast.LENGTH_LONG).show();
			
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
	}
	
	/** This async class process the rewards claim **/
	private class ProcessClaim extends AsyncTask<Void, Void, String> {
		
		/**
		 * Progress dialog created in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog dialog;
		
		// before
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(RewardViewClaim.this);
			dialog.setMessage("Processing your claim of reward..");
			// Made non-cancelable so the user cannot dismiss it while the claim requests are
			// running.
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}
		
		// doing
		@Override
		protected String doInBackground(Void... params) {
			
			// Stays "ERROR" unless a branch below sets a known outcome, so an exception, a non-200
			// code or an unknown status all lead to the generic failure toast.
			String result = "ERROR";
			
			try {
				
				// Set only when the server reports the reward as still Active; it gates the second
				// request that records the claim.
				boolean sendServer = false;
			
				// verify if reward is already active, claimed or expired
				{
					// write json data
					String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customerrewardconfirm);
					JSONParserUtil jParserMain = new JSONParserUtil();
					List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
					// The first request only asks the server for the current status of this
					// customer reward.
					paramsMain.add(new BasicNameValuePair("customer_reward_id", String.valueOf(TAG_CUSTOMERREWARDID)));
					JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);
						
		            // json success tag
					try {
						String KEY_CODE = "code";
						final String keyCode = json.getString(KEY_CODE);
						// Acts only on a "200" code; for Claimed or Expired the local row is first
						// brought in line with the server's status and date, then the outcome is
						// reported.
						if (keyCode != null && keyCode.equalsIgnoreCase("200")) {
							
							CustomerRewardDataAccess customerRewardDA = new CustomerRewardDataAccess(getApplicationContext());
							// Status matching ignores case, so e.g. "active" also counts as
							// Active.
							if (json.getString("status").equalsIgnoreCase("Active")) {
								sendServer = true;
							} else if (json.getString("status").equalsIgnoreCase("Claimed")) {
								customerRewardDA.updateStatusClaimed(json.getString("status"), json.getString("date"), TAG_CUSTOMERREWARDID);
								result = "REWARD_ALREADY_CLAIMED";	
							} else if (json.getString("status").equalsIgnoreCase("Expired")) {
								customerRewardDA.updateStatusExpired(json.getString("status"), json.getString("date"), TAG_CUSTOMERREWARDID);
								result = "REWARD_EXPIRED";
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("Confirm Reward Status", e.getMessage());
					}			
				}
				
				// write data to server
				if (sendServer)
				{
					// write json data
					String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customerrewardupdate);
					JSONParserUtil jsonParser = new JSONParserUtil();		
					List<NameValuePair> paramsUpdate = new ArrayList<NameValuePair>();
		            paramsUpdate.add(new BasicNameValuePair("customer_reward_ID", String.valueOf(TAG_CUSTOMERREWARDID)));
					// The claim is stamped with the device's current date-time as claimed_date.
					paramsUpdate.add(new BasicNameValuePair("claimed_date", Utility.getCurrentDateTime()));
					JSONObject json = jsonParser.makeHttpRequest(URL, "GET", paramsUpdate);
					
					// json success tag
					try {
						String KEY_CODE = "code";
						if (json.getString(KEY_CODE) != null && json.getString(KEY_CODE).equalsIgnoreCase("200")) {
							// only update locally if the update in server is success
							CustomerRewardDataAccess customerRewardDA = new CustomerRewardDataAccess(getApplicationContext());
							// Runs only after the server returns "200"; the local claimed date is
							// read from the clock again, so it can differ slightly from the one
							// sent.
							customerRewardDA.updateStatusClaimed("Claimed", Utility.getCurrentDateTime(), TAG_CUSTOMERREWARDID);
							result = "SUCCESS";
						}
					} catch (JSONException e) {
						Log.e("Error (JSON Process Claim)", e.getMessage());
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				Log.e("Error (JSON Verify Reward)", e.getMessage());
			}
			
			return result;
		}
		
		// Once complete, see results
		@Override
		protected void onPostExecute(String results) {

			if (dialog.isShowing())
				dialog.dismiss();
			
			// Compares by reference; this matches because result only ever holds these same string
			// literals, which Java interns.
			if (results == "SUCCESS") {
				CustomerRewardDataAccess customerRewardDA = new CustomerRewardDataAccess(getApplicationContext());
				Intent in = new Intent(RewardViewClaim.this, RewardViewRedeem.class);
				in.putExtra("customerRewardID", TAG_CUSTOMERREWARDID);
				in.putExtra("rewardID", TAG_REWARDID);
				// The voucher number is read from the local store after the claim update and
				// passed on for display.
				in.putExtra("voucherNo", customerRewardDA.getVoucherNo(TAG_CUSTOMERREWARDID));
				startActivity(in);
				finish();
			} else if (results == "REWARD_ALREADY_CLAIMED") {
				Toast toast= Toast.makeText(getApplicationContext(), "This reward is already claimed.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
				// Opens the splash screen; unlike the success branch, this activity is not
				// finished.
				startActivity(new Intent(RewardViewClaim.this, SplashScreen.class));
			} else if (results == "REWARD_EXPIRED") {
				Toast toast= Toast.makeText(getApplicationContext(), "This reward is expired.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
				startActivity(new Intent(RewardViewClaim.this, SplashScreen.class));
			} else {
				Toast.makeText(getApplicationContext(), "Reward claim failed. Please try again.", Toast.LENGTH_LONG).show();
			}

		}
	}
}
