/*
 * Signs a customer in. The click handler checks the form, then ProcessLogin posts the e-mail and
 * password in the background. Only a reply code of "200" leads to storeCustomer, which replaces
 * the device's customer and sync data before MainTab opens. Any other outcome keeps the user on
 * this screen with a message in txtLog. The register link closes this screen; the resend link
 * leaves it open underneath.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.function.SyncCustomerFavoriteOnLogin;
import avanza.rewardsnow.function.SyncCustomerMerchantOnLogin;
import avanza.rewardsnow.function.SyncCustomerPointOnLogin;
import avanza.rewardsnow.function.SyncCustomerRewardOnLogin;
import avanza.rewardsnow.function.SyncMerchant;
import avanza.rewardsnow.function.SyncMerchantBranch;
import avanza.rewardsnow.function.SyncMerchantCategory;
import avanza.rewardsnow.function.SyncMerchantPerks;
import avanza.rewardsnow.function.SyncMerchantReward;
import avanza.rewardsnow.function.SyncRemoveCurrentRecord;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in. The server checks the e-mail and password; on success the customer is stored with the
 * QR code image, the merchant data and the customer's own records are pulled, and MainTab opens.
 * Code "201" is a wrong e-mail or password and "202" an account not yet verified; the customer's
 * own code comes as "customer_code".
 */
public class LoginActivity extends Activity {

	/**
	 * doInBackground reads these fields again when it builds the request instead of receiving the
	 * values the click handler checked, so the request carries whatever the fields hold at that
	 * moment.
	 */
	EditText inputEmail, inputPassword;
	/**
	 * Stays hidden until a sign-in fails; onPostExecute then makes it visible and fills it.
	 */
	TextView txtLog;
	AlertDialogManager alert = new AlertDialogManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_login);
		Utility.fixBackgroundRepeat(getWindow().getDecorView().findViewById(android.R.id.content));

		inputEmail = (EditText) findViewById(R.id.txtEmail);
		inputPassword = (EditText) findViewById(R.id.txtPassword);
		txtLog = (TextView) findViewById(R.id.txtLog);

		// Checks run in this order and stop at the first failure: empty e-mail, e-mail pattern,
		// empty password, then network. A ProcessLogin is started only when all of them pass.
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = inputEmail.getText().toString();
				if (email.equalsIgnoreCase("")) {
					inputEmail.setError(getResources().getString(R.string.login_entry_email));
				} else if (!Utility.isInputValid(email, "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$")) {
					alert.showAlertDialog(LoginActivity.this, "", getResources().getString(R.string.login_entry_email_invalid), false);
				} else if (inputPassword.getText().toString().equalsIgnoreCase("")) {
					inputPassword.setError(getResources().getString(R.string.login_entry_password));
				} else if (Utility.isNetworkAvailable(getApplicationContext())) {
					new ProcessLogin().execute();
				} else {
					alert.showAlertDialog(LoginActivity.this, "", getResources().getString(R.string.utility_network_notavailable), false);
				}
			}
		});

		findViewById(R.id.txtRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
				// Finishing here means Back from registration does not return to this form;
				// RegisterActivity opens a fresh sign-in screen on success or from its own sign-in
				// link.
				finish();
			}
		});

		findViewById(R.id.txtResend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the register link, this leaves the sign-in form open underneath, so Back
				// returns to it.
				startActivity(new Intent(getApplicationContext(), ResendVerificationActivity.class));
			}
		});
	}

	/**
	 * Shows a blocking progress dialog, runs the request and storeCustomer off the UI thread, and
	 * maps the returned code to the next screen or a message.
	 */
	private class ProcessLogin extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage(getResources().getString(R.string.login_dialog_message));
			// Not cancelable, so the user cannot dismiss the dialog while the sign-in and the sync
			// calls in storeCustomer run.
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		/**
		 * Returns the reply's "code"; null when there is no reply or it has none.
		 */
		@Override
		protected String doInBackground(Void... args) {
			String email = inputEmail.getText().toString();
			String password = inputPassword.getText().toString();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email_address", email));
			params.add(new BasicNameValuePair("password", password));
			// A failed request or a non-JSON reply leaves json null. The getString below then
			// throws, the catch returns null, and the user sees the generic failure text.
			JSONObject json = new JSONParserUtil().makeHttpRequest(getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_login), "POST", params);

			try {
				String code = json.getString("code");
				if (code.equalsIgnoreCase("200")) {
					// Any exception from storeCustomer, such as a key missing from the reply, also
					// lands in the catch. A "200" reply can therefore still end as null and show
					// the generic failure.
					storeCustomer(LoginActivity.this, json, password);
				}
				return code;
			} catch (Exception e) {
				Log.e("Login", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String results) {
			// The dialog is dismissed before either branch runs, so it closes whatever the result.
			dialog.dismiss();
			if ("200".equals(results)) {
				Intent in = new Intent(getApplicationContext(), MainTab.class);
				// Both extras are "NO" on this path; MainTab's callers are expected to pass them.
				in.putExtra("isFirstUse", "NO");
				in.putExtra("isFirstCard", "NO");
				startActivity(in);
				finish();
			} else {
				txtLog.setVisibility(View.VISIBLE);
				if ("201".equals(results)) {
					txtLog.setText(getResources().getString(R.string.login_invalid));
				} else if ("202".equals(results)) {
					txtLog.setText(getResources().getString(R.string.login_not_verified));
				} else {
					// Covers every code other than "201" and "202", and also null: no reply, an
					// unparsable reply, or a failure while storing.
					txtLog.setText(getResources().getString(R.string.login_failed));
				}
			}
		}
	}

	/**
	 * Replaces whatever an earlier sign-in left on the device with this customer, then pulls the
	 * merchant data in full and the customer's own records.
	 */
	private static void storeCustomer(Context context, JSONObject json, String password) throws JSONException {
		// Stays an empty array when the entity is null or reading it fails, so createCustomer
		// always receives a non-null image.
		byte[] qrCode = new byte[0];
		// Read before anything is deleted, so a reply without "qr_code_URL" throws before the
		// stored customer is touched.
		HttpEntity entity = new JSONParserUtil().getImage(json.getString("qr_code_URL"), context);
		try {
			if (entity != null) {
				qrCode = EntityUtils.toByteArray(entity);
			}
		} catch (java.io.IOException e) {
			Log.e("Login QR code", e.toString());
		}

		CustomerDataAccess dbCustomer = new CustomerDataAccess(context);
		SyncRemoveCurrentRecord remove = new SyncRemoveCurrentRecord();
		// Runs before createCustomer so the new row is the only customer afterwards. Static and
		// customer records are cleared as well, so nothing from a previous account mixes with this
		// one's.
		dbCustomer.deleteCustomer();
		remove.deleteStaticRecords(context);
		remove.deleteCustomerRecord(context);
		// The password stored is the one typed, not a value from the reply, and the last sync time
		// is set to the current time.
		dbCustomer.createCustomer(json.getInt("customer_ID"), json.getString("name"), json.getString("birthday"),
				json.getString("email_address"), json.getString("mobile"), password, json.getString("customer_code"),
				json.getString("created_on"), Utility.getCurrentDateTime(), qrCode, json.getString("gender"),
				json.getString("city_province_area_id"), json.getString("address"));

		// Branches come before the points, whose merchant is looked up by branch.
		new SyncMerchantCategory().StartSynchronize(context, true);
		// These merchant syncs pass true here, while LoadingTask passes false for the same classes
		// on later launches.
		new SyncMerchant().StartSynchronize(context, true);
		new SyncMerchantBranch().StartSynchronize(context, true);
		new SyncMerchantPerks().StartSynchronize(context, true);
		new SyncMerchantReward().StartSynchronize(context, true);
		new SyncCustomerMerchantOnLogin().StartSynchronize(context);
		new SyncCustomerPointOnLogin().StartSynchronize(context);
		new SyncCustomerRewardOnLogin().StartSynchronize(context);
		new SyncCustomerFavoriteOnLogin().StartSynchronize(context);
	}
}
