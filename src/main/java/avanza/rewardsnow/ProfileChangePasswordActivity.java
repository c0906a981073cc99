/*
 * Screen for changing the customer's password. Save checks both fields in turn, then
 * UpdatePassword checks the current password against the local store and writes the new one there.
 * When a network is available, UpdatePasswordOnline posts the stored password and the customer
 * code to the server in the background. The success dialog and cleared fields appear right after
 * the local update and do not wait for the server call. dispatchTouchEvent hides the keyboard when
 * a tap ends outside the focused text field.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.manager.Customer;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// Change password form.
public class ProfileChangePasswordActivity extends Activity {
   
	
	/**
	 * One shared helper shows every validation and result message on this screen.
	 */
	AlertDialogManager alert = new AlertDialogManager();
	Button btnSave;
	EditText inputCurrPassword;
	EditText inputNewPassword;
	String currPassword;
	String newPassword;
	String customerCode;
	
	/**
	 * Name of the status field read from the server's JSON reply.
	 */
	private static String KEY_CODE = "code";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.main_profile_change_password);
		setupActionBar("Change Password");	
		Utility.fixBackgroundRepeat(this.getWindow().getDecorView().findViewById(android.R.id.content));

		btnSave = (Button) findViewById(R.id.btnSave);

		// Save button click event
		btnSave.setOnClickListener(new View.OnClickListener() {
			
		    public void onClick(View view) {
		        inputCurrPassword = (EditText) findViewById(R.id.txtCurrPassword);
		        inputNewPassword = (EditText) findViewById(R.id.txtNewPassword);
		        
		        currPassword = inputCurrPassword.getText().toString();
		        newPassword = inputNewPassword.getText().toString();
		        	 
		        // Checks run in order and stop at the first failure: empty current password, empty
		        // new password, then the pattern for each.
		        if(currPassword.equalsIgnoreCase("")){
		        	 alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "Current password missing.", false );
		        	 inputCurrPassword.setFocusable(true);
		        }
		        else if(newPassword.equalsIgnoreCase("")){
		        	 alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "New password missing.", false );
		        	 inputNewPassword.setFocusable(true);
		        }
		        else if(Utility.isInputValid(inputCurrPassword.getText().toString(),"^[a-zA-Z0-9]{6,}$")==false){
		        	 alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "Current password must be " + "6" + " characters in length.", false );
		        }
		        else if(Utility.isInputValid(inputNewPassword.getText().toString(),"^[a-zA-Z0-9]{6,}$")==false){
		     	     alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "New password must be " + "6" + " characters in length.", false );
		        }
		        else{
		        	//Update customer password.
		        	UpdatePassword(currPassword, newPassword);
		        }		         
		    }
		});
	}
	
	// Set up the action bar.
	void setupActionBar(String header){
		View imgIcon = findViewById(R.id.imgIcon);	
		imgIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The header icon acts as a back button and simply closes the screen.
					ProfileChangePasswordActivity.this.finish();
				}
		});
		
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);		
		txtHeader.setText(header);		
	}
	
	
	// Update customer password.
	void UpdatePassword(String currPassword, String newPassword){

		CustomerDataAccess dbCustomer = new CustomerDataAccess(this);
		
		// The check and the write both go to the local store first; the server is only told after
		// the local update succeeds.
		if(dbCustomer.matchPassword(currPassword)){
			if(dbCustomer.updatePassword(newPassword)){
				if(Utility.isNetworkAvailable(getApplicationContext())){
					// Only started when a network is available; when offline the server is never
					// told about the change.
					new UpdatePasswordOnline().execute();
				}
				// Shown right after the task starts, so it reports the local update only; the
				// result of the server call never reaches the user.
				alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "Password updated successfully.", true );								
				inputCurrPassword = (EditText) findViewById(R.id.txtCurrPassword);
			    inputNewPassword = (EditText) findViewById(R.id.txtNewPassword);
			    
			    inputCurrPassword.setText("");
			    inputNewPassword.setText("");
			}
			else{
				alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "Password updated failed.", false );				
			}
		}
		else{
			alert.showAlertDialog(ProfileChangePasswordActivity.this, "", "Current password invalid.", false );
		}
	}
	
	
	// Update password to server.
	private class UpdatePasswordOnline extends AsyncTask<Void, Void, String>{
		 
		/**
		 * Reads the customer code and the stored password from the local database and posts both
		 * to the server; the reply is parsed but changes nothing.
		 */
		protected String  doInBackground(Void... params) {
				
		        try {
		        	
			            btnSave = (Button) findViewById(R.id.btnSave);
				        inputCurrPassword = (EditText) findViewById(R.id.txtCurrPassword);
				        inputNewPassword = (EditText) findViewById(R.id.txtNewPassword);
				        
				        //Get customer code.
					    CustomerDataAccess db = new CustomerDataAccess(getApplicationContext());
					    Customer dbCustomer = db.getCustomerByID(db.getCustomerID());
						customerCode = dbCustomer.getCode();
						currPassword = inputCurrPassword.getText().toString();
		        		// Because UpdatePassword has already written the local store, the password
		        		// read back here is the value sent to the server.
		        		newPassword = dbCustomer.getPassword();
						
			    		// instantiate our json parser
						JSONParserUtil jParserMain = new JSONParserUtil();
						
						// add nameValuePairs
						List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
						paramsMain.add(new BasicNameValuePair("password", newPassword));			        					
						paramsMain.add(new BasicNameValuePair("code", customerCode));			        					

						// Get the JSON from url
			            JSONObject json = jParserMain.makeHttpRequest(getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customerupdatepassword), "POST", paramsMain);
			     		               
			            try {
			                if (json.getString(KEY_CODE) != null) {
			                     // Replies "200" and "201" are both accepted with no further
			                     // action, and any other code is ignored too.
			                     if(json.getString(KEY_CODE).equalsIgnoreCase("200")){
			                 	 }else if (json.getString(KEY_CODE).equalsIgnoreCase("201")) {	
			                 	 }
			                }
			     
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
			            			        
		        } 
		        catch(Exception ex) {		
		        	// Returns the exception message; since onPostExecute is empty, the message is
		        	// dropped.
		        	return ex.getLocalizedMessage();
		        }
				
		        return null;	
        }
		
		protected void onPostExecute(String results) {   
			
		}
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
	    // Hide the keyboard when touching outside the focused edit text.
	    View view = getCurrentFocus();
	    // The event is dispatched first, so views still receive the tap; keyboard hiding only
	    // follows afterwards.
	    boolean ret = super.dispatchTouchEvent( ev );
	    
	    if ( view instanceof EditText ) {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts the raw screen position into the view's parent coordinates. Example: view
	        // left 20, on-screen x 100, tap at raw x 50 gives 50 + 20 - 100 = -30, which is left
	        // of 20, so the tap counts as outside.
	        float x = ev.getRawX() + w.getLeft() - scrcoords[0];
	        float y = ev.getRawY() + w.getTop() - scrcoords[1];

	        // Only the finger lift counts, so the keyboard is hidden once per tap rather than on
	        // each move event.
	        if ( (ev.getAction() == MotionEvent.ACTION_UP) 
	                && ( x < w.getLeft() || x >= w.getRight() 
	                	|| y < w.getTop() || y > w.getBottom() ) ) { 
	            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    
	    return ret;
	}  
}
