/*
 * Lets the user attach an eight-digit card number to a merchant and lists the cards already stored
 * on the device. onCreate limits the card field to digits, starts GetMerchantWithCard to fill the
 * merchant spinner in the background, and loads the card list from the local database. The add
 * button checks the length and the merchant choice before starting SendNewCard. SendNewCard saves
 * the card locally, sends it to the server, shows the result as a toast and then reloads the list.
 * The spinner, card field and data-access fields are shared and reassigned by the click handler
 * and both tasks.
 */
package avanza.rewardsnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.function.SyncMerchantForCards;
import avanza.rewardsnow.manager.CustomerMerchant;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.JSONParserUtil;
import avanza.rewardsnow.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CardsActivity extends Activity {

	ArrayAdapter<CustomerMerchant> adapter;

	/**
	 * Reassigned by the click handler, by SendNewCard and by the UI runnable in
	 * GetMerchantWithCard, which all look up the same view.
	 */
	Spinner spnMerchant;
	CustomerMerchantDataAccess dbCustomerMerchant;
	CustomerDataAccess dbCustomer;
	EditText txtCardNumber;
	MerchantDataAccess dbMerchant;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Replaced on each getCustomerMerchantList call, and each call hands the new list to a new
	 * adapter.
	 */
	ArrayList<CustomerMerchant> customerMerchantList;
	ListView listCustomerMerchant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_cards);

		setupActionBar("Cards");

		// Used by both the length filter and the click check. Typing stops at eight characters,
		// but the button requires exactly eight, so "1234567" puts an error on the field instead
		// of saving.
		int maxLength = 8;
		String validFormat = "0123456789";

		txtCardNumber = (EditText) findViewById(R.id.txtCardNo);
		txtCardNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// The key listener accepts only the characters in validFormat, so the field can hold only
		// the digits 0 to 9.
		txtCardNumber.setKeyListener(DigitsKeyListener.getInstance(validFormat));

		Utility.fixBackgroundRepeat(getWindow().getDecorView().findViewById(android.R.id.content));

		// The task fills the spinner later, from its worker thread. Until it does, getSelectedItem
		// returns null, and the click handler treats that as no merchant chosen.
		new GetMerchantWithCard().execute();

		// Runs on the main thread right away and does not wait for the spinner task.
		getCustomerMerchantList();

		findViewById(R.id.btnAddCardNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spnMerchant = (Spinner) findViewById(R.id.spnMerchant);
				txtCardNumber = (EditText) findViewById(R.id.txtCardNo);
				if(txtCardNumber.getText().length() != maxLength) {
					txtCardNumber.setError("Your card number is invalid. Must be an 8-digit.");
				} else if(spnMerchant.getSelectedItem() == null || spnMerchant.getSelectedItem().toString().equalsIgnoreCase("- Select Merchant -")) {
					alert.showAlertDialog(CardsActivity.this, "", getResources().getString(R.string.card_missing_merchant), false);
				} else {
					// The task reads the spinner and the card field itself, so nothing is passed
					// to it.
					new SendNewCard().execute();
				}
			}
		});
	}

	/**
	 * Reads the stored cards and binds them to the list through a new adapter. Any exception shows
	 * as a long toast, and the list keeps whatever adapter it had before.
	 */
	void getCustomerMerchantList(){
		try {
			
			//Get the item 
			dbCustomerMerchant = new CustomerMerchantDataAccess(this);
			customerMerchantList = dbCustomerMerchant.getCustomerMerchantCards();

			//Display in screen
			listCustomerMerchant = (ListView) findViewById(R.id.listCards);
			listCustomerMerchant.setAdapter(new CustomerMerchantAdapter(customerMerchantList, this));
		} catch (Exception e) {
			Toast.makeText(CardsActivity.this, "Error: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The icon click closes this screen, and the header text is set from the argument.
	 */
	void setupActionBar(String header) {
		findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(header);
	}
	
	/**
	 * Binds each stored card to a row that shows the merchant name, the card number and the record
	 * id.
	 */
	public class CustomerMerchantAdapter extends BaseAdapter {
		private ArrayList<CustomerMerchant> _data;
		Context _c;

		CustomerMerchantAdapter(ArrayList<CustomerMerchant> data, Context c) {
			_data = data;
			_c = c;
		}
		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public Object getItem(int position) {
			return _data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position, not the record id. The record id is written into txtID in
			// getView.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row when there is one, and inflates a new row only when there is
			// none.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_cards, null);
			}
			// All three text fields are set on every call, so a recycled row never keeps text from
			// the card it showed before.
			CustomerMerchant item = _data.get(position);
			TextView txtMerchantName = (TextView) v.findViewById(R.id.txtMerchantName);
			TextView txtCardNumber = (TextView) v.findViewById(R.id.txtCardNumber);
			TextView txtID = (TextView) v.findViewById(R.id.txtID);

			txtMerchantName.setText(item.getMerchantName());
			txtCardNumber.setText("Card Number: " + item.getCardNumber());
			txtID.setText(Long.toString(item.getId()));

			return v;
		}
	}

	/**
	 * Shows a progress dialog that cannot be cancelled and saves the card in doInBackground. When
	 * it finishes, onPostExecute closes the dialog and reloads the list. The String result is
	 * always null.
	 */
	private class SendNewCard extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(CardsActivity.this);
			dialog.setMessage("Saving your new card...");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			dbCustomer = new CustomerDataAccess(CardsActivity.this);
			dbCustomerMerchant = new CustomerMerchantDataAccess(CardsActivity.this);
			dbMerchant = new MerchantDataAccess(CardsActivity.this);
			spnMerchant = (Spinner) findViewById(R.id.spnMerchant);
			txtCardNumber = (EditText) findViewById(R.id.txtCardNo);

			// Assumes a selection exists. The click handler checks this before it starts the task.
			String merchant = spnMerchant.getSelectedItem().toString();
			// Looks up the merchant id by the spinner's text, so that text must match a stored
			// merchant name.
			int merchantID = dbMerchant.getMerchantIDByName(merchant);
			int customerID = dbCustomer.getCustomerID();
			String cardNumber = txtCardNumber.getText().toString();
			String code = dbCustomer.getCustomerCode();

			// If a record already exists for the merchant, the current point count is read and
			// written back with the new card number, which keeps the points. If not, a new record
			// starts at 0 points.
			if(dbCustomerMerchant.isAlreadyExist(merchantID)) {
				int currentPointCount = dbCustomerMerchant.getCustomerPoint(customerID, merchantID);
				dbCustomerMerchant.updatePoint(customerID, merchantID, currentPointCount, cardNumber, 0);
			} else {
				dbCustomerMerchant.addCustomerMerchant(customerID, merchantID, 0, cardNumber, 0);
			}
			
			//////////////////////////////////////////////
			//Sync new card data to the server 
			////////////////////////////////////////////////////
			try {
				// The full URL is the base sync address followed by the path for the new-card
				// call. The local save above happens first, so a failed request still leaves the
				// card saved on the device.
				String URL = getResources().getString(R.string.sync_url) + getResources().getString(R.string.sync_url_customermerchantnew);
				String KEY_CODE = "code";
				
				JSONParserUtil jParserMain = new JSONParserUtil();
				List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
				paramsMain.add(new BasicNameValuePair("code", code));
				paramsMain.add(new BasicNameValuePair("merchant_ID", Integer.toString(merchantID)));
				paramsMain.add(new BasicNameValuePair("card_no", cardNumber));
				
				// Sends the customer code, the merchant id and the card number with the GET
				// method.
				JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);

				try {
					// The response's "code" value "200" shows the success toast, and any other
					// value shows the failure toast. A missing key makes getString throw
					// JSONException, which shows an error toast.
					if(json.getString(KEY_CODE) != null) {
						if (json.getString(KEY_CODE).equalsIgnoreCase("200")) {
							// Toasts are posted with runOnUiThread because doInBackground runs on
							// a worker thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(CardsActivity.this, "Successfully added new card number.", Toast.LENGTH_LONG).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(CardsActivity.this, "Failed to add new card number. Please try again.", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				} catch (final JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CardsActivity.this, "Error: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CardsActivity.this, "Error: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String results) {
			// The list reloads only when the dialog is still showing, and in that same step.
			if (dialog.isShowing()) {
				dialog.dismiss();
				
				//Refresh list
				getCustomerMerchantList();
			}
		}
	};

	/**
	 * Gets merchant names through SyncMerchantForCards on a worker thread, builds the spinner
	 * adapter there, and posts it to the spinner on the UI thread. Any failure shows as a toast.
	 */
	private class GetMerchantWithCard extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(CardsActivity.this);
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				
				SyncMerchantForCards jsonMerchant = new SyncMerchantForCards();
				List<String> merchantList = jsonMerchant.getMerchant(getApplicationContext());
				
				// Only the adapter is built here. The spinner itself is touched only inside the
				// runnable below.
				final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CardsActivity.this, android.R.layout.simple_spinner_item, merchantList);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						spnMerchant = (Spinner) findViewById(R.id.spnMerchant);
						spnMerchant.setAdapter(dataAdapter);
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CardsActivity.this, "Error: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
		@Override
		protected void onPostExecute(String results) {
			// Closes the loading dialog whether or not the fetch succeeded.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};	
}
