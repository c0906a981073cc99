/*
 * Lets a user ask the server to resend an account verification email. The Resend button checks the
 * email field on the device first: it must not be empty, it must match a pattern, and the network
 * must be available. Only then does it start ResendEmailVerification, which shows a blocking
 * progress dialog, sends the address as a GET parameter and reads the "code" field of the JSON
 * reply. onPostExecute maps that code either to a toast plus a move to LoginActivity, or to a
 * message in txtLog. The txtLogin link and the header icon leave the screen instead.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResendVerificationActivity extends Activity {
	
	/**
	 * Looked up by the background task and written in onPostExecute to show server result
	 * messages; it is null until a resend has run.
	 */
	TextView txtLog;
	EditText inputEmail;
	
	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title bar must be removed before setContentView, because requestWindowFeature throws
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_resend_verification);
		// Runs after setContentView because setupActionBar looks up header views inside this
		// layout.
		setupActionBar("Resend Verification");
		
		findViewById(R.id.btnResend).setOnClickListener(new View.OnClickListener() {     	
         	public void onClick(View v) {
         		inputEmail = (EditText)findViewById(R.id.txtEmail);
         		
         		//Check for empty data in the form
         		if(inputEmail.getText().toString().equalsIgnoreCase("")) {
         			inputEmail.setError(getResources().getString(R.string.login_entry_email));
         		} else {
         			// The checks run in order: an empty field gets an inline error, a non-matching
         			// address gets a dialog, and only a matching address with network access
         			// reaches the server. The pattern wants word characters, dots or hyphens, then
         			// an @, then one or more labels each ending in a dot, then two to four
         			// characters from [A-Z].
         			Boolean isEmailValid = Utility.isInputValid(inputEmail.getText().toString(), "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$");
    				
    				if(isEmailValid == false) {
    					alert.showAlertDialog(ResendVerificationActivity.this, "", getResources().getString(R.string.login_entry_email_invalid), false);
    				} else {
    					//Call resend verification process
    					if (Utility.isNetworkAvailable(getApplicationContext())) {
    						// Each tap creates a new task instance, since an AsyncTask instance
    						// can be executed only once.
    						new ResendEmailVerification().execute();
                     	} else {   
                     		alert.showAlertDialog(ResendVerificationActivity.this, "", getResources().getString(R.string.utility_network_notavailable), false);
                     	}    					
    				}
         		}
         	}
        });
	
		findViewById(R.id.txtLogin).setOnClickListener(new TextView.OnClickListener() {     	
         	public void onClick(View v) {
         		// The link opens RegisterActivity and finishes this screen, but only when the
         		// network is available; otherwise it shows the same no-network dialog and stays.
         		if (Utility.isNetworkAvailable(getApplicationContext())) {     			
	         		Intent in = new Intent(getApplicationContext(),RegisterActivity.class);
					startActivity(in);
					finish();
         		} else {   
                 	alert.showAlertDialog(ResendVerificationActivity.this, "", getResources().getString(R.string.utility_network_notavailable), false);
                }      
         	}
        });
			
	}
	
	//Resend verification
	private class ResendEmailVerification extends AsyncTask<Void, Void, String> {        
        /**
         * Created in onPreExecute and checked in onPostExecute; results are only acted on while
         * this dialog is still showing.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ResendVerificationActivity.this);
            dialog.setMessage(getResources().getString(R.string.sync_dialog_message_resend));
            // Non-cancelable, so the user cannot interact with the form until the request
            // finishes.
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        /**
         * Returns the server's code string, or an exception message when the request fails; for
         * example a reply of {"code":"202"} yields "202".
         */
        protected String doInBackground(Void... args) {
        	String keyCode = null;
        	try {
        		inputEmail = (EditText)findViewById(R.id.txtEmail);
        		txtLog = (TextView) findViewById(R.id.txtLog);
        		
                //Initialize the request values
                final String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_resendverification);
                final String KEY_CODE = "code";
                final String email = inputEmail.getText().toString();

                JSONParserUtil jParserMain = new JSONParserUtil();          
                List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
                paramsMain.add(new BasicNameValuePair("email_address", email));
                
                //Getting JSON from URL
                JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);
            
                // A reply without a "code" field prints the JSONException and leaves keyCode null,
                // so onPostExecute only dismisses the dialog.
                try {
                	keyCode = (json.getString(KEY_CODE));                 
                                
                } catch (JSONException e) {
        				e.printStackTrace();
                }             
            } catch (Exception e) {
                // Any other failure, including a null reply object, lands here. If
                // getLocalizedMessage returns null, onPostExecute again only dismisses the dialog;
                // otherwise the message falls into the unknown-code branch and shows the invalid
                // text.
                Log.e("Resend Error", e.toString());
                keyCode = e.getLocalizedMessage();
            }
            return keyCode;
        }
        
        protected void onPostExecute(String results) {
        
	        // Dismissing first means every outcome below leaves the screen without the progress
	        // dialog.
	        if (dialog.isShowing()) {
	            dialog.dismiss();  
	            
	            if (results != null) {
	            	// Codes are compared as strings: "200" means sent, "201" invalid, "202" not
	            	// found and "203" already verified. Any other non-null text reuses the invalid
	            	// message.
	            	if (results.equalsIgnoreCase("200")) {
	            		ResendVerificationActivity.this.runOnUiThread(new Runnable() {
		                    public void run() {
		                    		Toast.makeText(ResendVerificationActivity.this,getResources().getString(R.string.login_resent_success), Toast.LENGTH_LONG).show();   
			                    	// On success the user is taken to LoginActivity and this
			                    	// screen finishes, so Back does not return to the form.
			                    	Intent in = new Intent(getApplicationContext(), LoginActivity.class);        	                    
			                    	startActivity(in);
								    finish();
		                    }
	            		});
		          } else if (results.equalsIgnoreCase("201")) {
		        	  	txtLog.setVisibility(View.VISIBLE);
	            		txtLog.setText(getResources().getString(R.string.login_resent_invalid)); 
		          } else if (results.equalsIgnoreCase("202")) {
		        	  	txtLog.setVisibility(View.VISIBLE);
	            		txtLog.setText(getResources().getString(R.string.login_resent_not_found));            	
		          } else if (results.equalsIgnoreCase("203")) {
		        	  txtLog.setVisibility(View.VISIBLE);
	            		txtLog.setText(getResources().getString(R.string.login_resent_already_verified));
		          } else {
		        	  	txtLog.setVisibility(View.VISIBLE);
	            		txtLog.setText(getResources().getString(R.string.login_resent_invalid));            	 
		          }
	            }
	        }
        }

	}   
	
	/**
	 * Gives the header icon a close action and sets the title text; it must run after
	 * setContentView so both views exist.
	 */
	void setupActionBar(String header) {
		findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
		
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(header);
	}

}
