/*
 * Shows a perk's details in a Dialog over an otherwise bare activity, for the "perksID" extra.
 * Claim asks for the customer's password. On a match, it launches the ZXing scan intent, whose
 * result reaches onActivityResult and then VerifyScan. VerifyScan checks the scanned code against
 * the perk's merchant. A valid code records the customer perk with the matching branch, opens
 * MerchantPerksClaimViewActivity and finishes. TAG_PERKSID and TAG_MERCHANTID carry the ids from
 * onCreate until the scan result arrives.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerPerksDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantPerksDataAccess;
import avanza.rewardsnow.manager.Merchant;
import avanza.rewardsnow.manager.MerchantPerks;
import avanza.rewardsnow.utility.Utility;

public class MerchantPerksClaimActivity extends Activity{

	Dialog dialog;
    /**
     * Set in onCreate and read in VerifyScan, after the scanner activity has returned.
     */
    public int TAG_PERKSID;
    public int TAG_MERCHANTID;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_merchant_perks_claim);

		Intent i = getIntent();
		int perksID		    = i.getExtras().getInt("perksID");	
		
		dialog = new Dialog(this);
		MerchantPerksDataAccess dbMerchantPerksDA = new MerchantPerksDataAccess(this);
		MerchantPerks dbMerchantPerks = new MerchantPerks();
		
		MerchantDataAccess dbMerchantDA = new MerchantDataAccess(this);
		Merchant dbMerchant = new Merchant();
		
		dbMerchantPerks = dbMerchantPerksDA.getMerchantPerksByID(perksID);
		
		byte[] image	    = dbMerchantPerks.getPerksImage();		
		// The merchant is found through the perk, so the scanned code is later checked against the
		// merchant that owns this perk.
		int merchantID      = dbMerchantPerks.getMerchantID();
		dbMerchant			= dbMerchantDA.getMerchantByID(merchantID);
		
		TAG_PERKSID 	    = perksID;
		TAG_MERCHANTID	    = merchantID;
		
		dialog.setContentView(R.layout.dialog_perks_detail);
		dialog.setTitle(dbMerchantPerks.getPerksName());
		
		ImageView imgPerks 			   = (ImageView) dialog.findViewById(R.id.imgPerks);
		TextView txtMerchantName   	   = (TextView) dialog.findViewById(R.id.txtMerchantName);
		TextView txtPerksDescription   = (TextView) dialog.findViewById(R.id.txtPerksDescription);
		TextView txtValidityPeriod	   = (TextView) dialog.findViewById(R.id.txtValidityPeriod);	
		
		Button btnClaim  = (Button) dialog.findViewById(R.id.btnClaim);
		Button btnClose  = (Button) dialog.findViewById(R.id.btnClose);
		
		// Both ends of the validity period use the same pattern and are joined as "start - end"
		// below.
		String dateFrom = Utility.formatDate(dbMerchantPerks.getStartDate(), "MMM d, yyyy");
		String dateTo	= Utility.formatDate(dbMerchantPerks.getEndDate(), "MMM d, yyyy");
		
		imgPerks.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		txtMerchantName.setText(dbMerchant.getMerchantName());
		txtPerksDescription.setText(dbMerchantPerks.getDescription());
		txtValidityPeriod.setText(dateFrom.toString() + " - " + dateTo.toString());
		
		btnClaim.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	AlertDialog.Builder alert = new AlertDialog.Builder(MerchantPerksClaimActivity.this);
            	
            	final EditText txtPassword = new EditText(MerchantPerksClaimActivity.this);
            	// The password variation combined with the text class makes the field mask what is
            	// typed.
            	txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            	
				alert.setTitle("Enter password");
				alert.setView(txtPassword);
				
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Input is trimmed, and an empty entry closes the prompt without any message
					// or scan.
					String password = txtPassword.getText().toString().trim();
					
					if(!password.equalsIgnoreCase(""))
					{
						CustomerDataAccess customerDA = new CustomerDataAccess(MerchantPerksClaimActivity.this);
						boolean isMatch = customerDA.matchPassword(password);
						if(isMatch)
						{
							// Implicit intent for the ZXing barcode scanner. If no installed app
							// handles it, startActivityForResult throws ActivityNotFoundException,
							// shown as a toast.
							Intent intent = new Intent("com.google.zxing.client.android.SCAN");
							try {
								startActivityForResult(intent, 0);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getApplicationContext(), "No barcode scanner is installed.", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							// A wrong password only shows a toast; the perk dialog stays open so
							// the user can try again.
							Toast.makeText(getApplicationContext(), "Password is invalid. Try again.", Toast.LENGTH_LONG).show();
						}	
					}
				}
				});

				alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
					dialog.cancel();
				}
				});

				alert.show();
				
            }
		});

		// Closing the dialog also finishes the activity, since the activity shows nothing else.
		btnClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Close activity
            	dialog.dismiss();
            	finish();
            }     
		});
		
		// FILL_PARENT width stretches the dialog across the screen; its height follows its
		// content.
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The scanner returns no data when the scan is cancelled
		if (intent == null) {
			return;
		}
		try {
	            // SCAN_RESULT is the text the scanner decoded. Any exception from verification is
	            // logged.
	            String CODE_SCAN = intent.getStringExtra("SCAN_RESULT");
				// Verify QR code base on Merchant ID
				VerifyScan(CODE_SCAN);

	        } catch (Exception e) {
	            Log.e("Scan Error", e.getMessage());
	        }

	    }
	
	public void VerifyScan(String codeScan)
    {
    	try{
    		MerchantBranchDataAccess merchantBranchDA = new MerchantBranchDataAccess(this);
    		CustomerPerksDataAccess dbCustomerPerks = new CustomerPerksDataAccess(this);
    		// An invalid code shows a toast and keeps the dialog open, so Claim can be tried
    		// again.
    		if(merchantBranchDA.isQRCodeValidPerMerchant(TAG_MERCHANTID, codeScan))
    		{
    			// A claim is recorded only while the detail dialog is still showing. If it has
    			// already been dismissed, a valid scan does nothing.
    			if(dialog.isShowing())
    			{
        			dialog.dismiss();
        			// Insert the perks to be able to claim later
        			dbCustomerPerks.addCustomerPerks(TAG_PERKSID, merchantBranchDA.getBranchID(TAG_MERCHANTID, codeScan));
        			
        			Intent in = new Intent(this, MerchantPerksClaimViewActivity.class);
            	    in.putExtra("perksID", TAG_PERKSID);
                	startActivity(in);
                	// Finishing removes the claim screen, so Back from the confirmation does not
                	// return to it.
                	finish();
        		}
    		} else {
    			Toast.makeText(this, "QR code invalid for this merchant. Please try again.", Toast.LENGTH_LONG).show();
    		}
    		
    		
    	}catch(Exception ex){
    		Log.e("Error", ex.getMessage());
    	}
		
    }

}
