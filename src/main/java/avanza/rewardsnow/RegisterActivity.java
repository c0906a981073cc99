/*
 * Collects name, e-mail, mobile and password, checks them in the click handler, and posts them
 * with ProcessRegister. A "200" reply shows a toast and opens LoginActivity. Any other code, or no
 * reply, keeps the form open and writes a message in txtLog. Nothing is stored on the device here.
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
import org.json.JSONObject;

/**
 * New account form. After the checks the server creates an unverified account and mails the
 * verification link; the user is then sent on to sign in. Code "201" means the e-mail address is
 * taken. The rest of the profile is filled in later from Edit Profile.
 */
public class RegisterActivity extends Activity {

	/**
	 * doInBackground reads these fields again when it builds the request instead of receiving the
	 * values the click handler checked.
	 */
	EditText inputFullName, inputEmail, inputMobile, inputPassword;
	/**
	 * Stays hidden until a registration attempt fails.
	 */
	TextView txtLog;
	AlertDialogManager alert = new AlertDialogManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_register);
		Utility.fixBackgroundRepeat(getWindow().getDecorView().findViewById(android.R.id.content));

		inputFullName = (EditText) findViewById(R.id.registerName);
		inputEmail = (EditText) findViewById(R.id.txtEmail);
		inputMobile = (EditText) findViewById(R.id.registerMobile);
		inputPassword = (EditText) findViewById(R.id.txtPassword);
		txtLog = (TextView) findViewById(R.id.txtLog);

		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = inputEmail.getText().toString();
				String mobile = inputMobile.getText().toString();

				// Checks run in this order, and only the first failing one is shown.
				if (inputFullName.getText().toString().equalsIgnoreCase("")) {
					alert.showAlertDialog(RegisterActivity.this, "", "Please enter your fullname.", false);
				} else if (email.equalsIgnoreCase("")) {
					inputEmail.setError(getResources().getString(R.string.login_entry_email));
				} else if (!Utility.isInputValid(email, "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$")) {
					alert.showAlertDialog(RegisterActivity.this, "", getResources().getString(R.string.login_entry_email_invalid), false);
				} else if (mobile.equalsIgnoreCase("")) {
					alert.showAlertDialog(RegisterActivity.this, "", "Please enter your mobile phone number.", false);
				} else if (!Utility.isInputValid(mobile, "[0][9]{1}[0-9]{9}$")) {
					// Shown when the mobile fails the pattern above. That pattern asks for a 0,
					// then a 9, then nine more digits at the end: an 11-digit number such as
					// "09171234567".
					alert.showAlertDialog(RegisterActivity.this, "", "Mobile phone number is invalid.", false);
				} else if (!Utility.isInputValid(inputPassword.getText().toString(), "^[a-zA-Z0-9]{6,}$")) {
					// The pattern above allows only letters and digits, six or more, and is
					// anchored at both ends: "abc123" passes, while "abc12" and "abc-123" both
					// fail and land here.
					alert.showAlertDialog(RegisterActivity.this, "", "Password must be " + "6" + " characters in length.", false);
				} else if (Utility.isNetworkAvailable(getApplicationContext())) {
					// Reached only when every check has passed and a network is available.
					new ProcessRegister().execute();
				} else {
					alert.showAlertDialog(RegisterActivity.this, "", getResources().getString(R.string.utility_network_notavailable), false);
				}
			}
		});

		findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				// Finishing here means Back from the sign-in screen does not return to this form.
				finish();
			}
		});
	}

	private class ProcessRegister extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(RegisterActivity.this);
			dialog.setMessage(getResources().getString(R.string.register_dialog_message));
			// Not cancelable, so the form cannot be edited or submitted again while the request
			// runs.
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", inputFullName.getText().toString()));
			params.add(new BasicNameValuePair("email_address", inputEmail.getText().toString()));
			params.add(new BasicNameValuePair("mobile", inputMobile.getText().toString()));
			params.add(new BasicNameValuePair("password", inputPassword.getText().toString()));
			// A null reply makes the getString below throw. The catch then returns null, which
			// onPostExecute treats as a general failure.
			JSONObject json = new JSONParserUtil().makeHttpRequest(getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_register), "POST", params);
			try {
				return json.getString("code");
			} catch (Exception e) {
				Log.e("Register", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String results) {
			dialog.dismiss();
			if ("200".equals(results)) {
				// The toast stays visible across the switch to the sign-in screen even though this
				// activity finishes right after.
				Toast.makeText(RegisterActivity.this, getResources().getString(R.string.register_success), Toast.LENGTH_LONG).show();
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				finish();
			} else {
				txtLog.setVisibility(View.VISIBLE);
				// Every code other than "201", including null from a failed request, gets the
				// generic failure text.
				txtLog.setText(getResources().getString("201".equals(results) ? R.string.register_email_used : R.string.register_failed));
			}
		}
	}
}
