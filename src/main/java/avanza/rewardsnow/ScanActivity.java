/*
 * A fragment where the user types a purchase amount and scans a merchant branch code with an
 * external barcode scanner; the scan result flows from onActivityResult into VerifyScan, which
 * checks the branch and amount and may ask for an OR number and a serial number, then hands off to
 * the ProcessScan background task. The two stages share state through fields: VerifyScan fills the
 * TAG_ fields, ORNumber, serialNumber and branchID before executing ProcessScan, which reads them
 * to compute points, record a transaction, sync, look up a qualifying reward and open the merchant
 * detail screen.
 */
package avanza.rewardsnow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;
import avanza.rewardsnow.function.SyncCustomerPoint;
import avanza.rewardsnow.manager.MerchantBranch;
import avanza.rewardsnow.manager.MerchantReward;
import avanza.rewardsnow.utility.AlertDialogManager;
import avanza.rewardsnow.utility.NumberTextWatcher;
import avanza.rewardsnow.utility.Utility;

public class ScanActivity extends Fragment {

	// ALERT DIALOG
	AlertDialogManager alert = new AlertDialogManager();

	// Specs for merchant
	Integer TAG_MERCHANT_ID;
	/**
	 * Set by ProcessScan to "YES" or "NO" and forwarded to the detail screen.
	 */
	String TAG_OR_REQUIRED;
	/**
	 * TAG_PRICE through TAG_REWARD_METHOD are copied from VerifyScan's locals just before
	 * ProcessScan starts, because the dialog callbacks and the task run after VerifyScan has
	 * returned.
	 */
	Float TAG_PRICE;
	Float TAG_COST_PER_POINT;
	String TAG_POINT_METHOD;
	String TAG_REWARD_METHOD;
	/**
	 * Cleared at the start of each scan and set only when a reward qualifies, so the detail screen
	 * may receive null.
	 */
	String TAG_REWARD_NAME;

	/**
	 * These stay empty unless the merchant requires them, and both are written into the point
	 * transaction.
	 */
	String ORNumber = "";
	String serialNumber = "";
	Integer customerID;
	Integer branchID;
	Integer currPoint;
	Integer newPoint;
	Integer acquiredPoint = 0;
	/**
	 * Unrounded point count for the current purchase; its difference from the rounded value feeds
	 * the carried fraction.
	 */
	Float preAcquiredPoint = 0.0f;
	Integer pointFactor;
	/**
	 * Fractional point balance carried between scans for this customer and merchant.
	 */
	Float pointFloat = 0.0f;
	Float previousPointFloat = 0.0f;
	Float preTotalPointFloat = 0.0f;
	/**
	 * Kept so onActivityResult can pass the layout to VerifyScan and reach the price field.
	 */
	View currView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Permitting all thread operations keeps StrictMode from flagging the database lookups
		// VerifyScan runs on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}

		final View view = inflater.inflate(R.layout.main_stamps, container,
				false);

		Utility.fixBackgroundRepeat(view);

		EditText txtPrice = (EditText) view.findViewById(R.id.txtPrice);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		Button btnClear = (Button) view.findViewById(R.id.btnClear);

		txtPrice.setText("");
		// VerifyScan removes commas before parsing, so the field's text may contain them.
		txtPrice.addTextChangedListener(new NumberTextWatcher(txtPrice));

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText txtPrice = (EditText) view.findViewById(R.id.txtPrice);

				// The scanner opens only once an amount is entered; with an empty field the tap
				// does nothing.
				if (!txtPrice.getText().toString().equalsIgnoreCase("")) {
					// The scanner returns its text under the "SCAN_RESULT" extra, read in
					// onActivityResult; the request code 0 is not checked there.
					Intent intent = new Intent(
							"com.google.zxing.client.android.SCAN");
					try {
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						// Thrown when no installed app handles the scan action.
						Toast.makeText(getActivity(), "No barcode scanner is installed.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText txtPrice = (EditText) view.findViewById(R.id.txtPrice);
				txtPrice.setText("");
			}
		});

		this.currView = view;
		return view;
	}

	/**
	 * Validates a scanned branch code against the entered price and, when every merchant
	 * requirement is met, starts ProcessScan; any exception, such as an unparsable price, is only
	 * logged.
	 */
	public void VerifyScan(String CODE_SCAN, View view) {

		// Each scan starts with no OR number, serial number or reward name
		ORNumber = "";
		serialNumber = "";
		TAG_REWARD_NAME = null;

		try {

			final EditText txtPrice = (EditText) view.findViewById(R.id.txtPrice);

			final MerchantBranchDataAccess db = new MerchantBranchDataAccess(
					getActivity());
			// A null branch means the code matched no branch, which shows the invalid QR alert.
			MerchantBranch mBranch = db.getMerchantBranchByCode(CODE_SCAN);
			final MerchantDataAccess dbMerchant = new MerchantDataAccess(
					getActivity());

			if (mBranch != null) {
				final Integer merchantID = mBranch.getMerchantID();
				branchID = mBranch.getBranchID();
				final Float costPerPoint = (float) dbMerchant
						.getCostPerPoint(merchantID);
				// Commas are stripped first, so "1,250.50" parses as 1250.5.
				final Float price = Float.parseFloat(txtPrice.getText()
						.toString().replaceAll(",", ""));
				final String pointMethod = dbMerchant.getPointMethod(merchantID);
				final String rewardMethod = dbMerchant
						.getRewardMethod(merchantID);

				// With a cost per point of 100, a price of 99 shows the "did not reach" alert and
				// nothing is recorded.
				if (price >= costPerPoint) {

					// OR number required
					if (dbMerchant.isORRequired(merchantID)) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());

						final EditText txtORNumber = new EditText(
								getActivity());
						alert.setTitle("Enter OR Number");
						alert.setView(txtORNumber);

						alert.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										ORNumber = txtORNumber.getText()
												.toString();

										// Requires at least six ASCII letters or digits; on
										// failure only a toast appears, the dialog closes and the
										// user must scan again.
										if (!Utility.isInputValid(ORNumber, "^[a-zA-Z0-9]{6,}$")) {
											Toast.makeText(getActivity(), "OR number must be minimum of 6 characters.", Toast.LENGTH_LONG).show();
										}
										else {
											// Serial number is required.
											if (dbMerchant.isSNRequired(merchantID)) {
												AlertDialog.Builder alertSN = new AlertDialog.Builder(getActivity());
												final EditText txtSerialNumber = new EditText(getActivity());
												alertSN.setTitle("The merchant requires serial number. Please enter it below:");
												alertSN.setView(txtSerialNumber);

												alertSN.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int i) {
														serialNumber = txtSerialNumber.getText().toString();

														// An empty serial number stops the flow here;
														// nothing is recorded.
														if (serialNumber.isEmpty()) {
															Toast.makeText(getActivity(), "Serial number is required.", Toast.LENGTH_LONG)
																	.show();
														}
														else {
															// The fields must be set before execute, since
															// ProcessScan reads them on its worker thread.
															TAG_MERCHANT_ID = merchantID;
															TAG_PRICE = price;
															TAG_COST_PER_POINT = costPerPoint;
															TAG_POINT_METHOD = pointMethod;
															TAG_REWARD_METHOD = rewardMethod;

															ProcessScan task = new ProcessScan();
															task.execute();

															txtPrice.setText("");
														}
													}
												});
												alertSN.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int whichButton) {
														// Cancelling abandons the scan without recording
														// anything.
														dialog.cancel();
													}
												});
												alertSN.show();
											}
											else {
												TAG_MERCHANT_ID = merchantID;
												TAG_PRICE = price;
												TAG_COST_PER_POINT = costPerPoint;
												TAG_POINT_METHOD = pointMethod;
												TAG_REWARD_METHOD = rewardMethod;

												ProcessScan task = new ProcessScan();
												task.execute();

												txtPrice.setText("");
											}
										}
									}
								});

						alert.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancelling the OR prompt abandons the scan.
										dialog.cancel();
									}
								});

						alert.show();
					}

					// OR number not required
					else {
						TAG_MERCHANT_ID = merchantID;
						TAG_PRICE = price;
						TAG_COST_PER_POINT = costPerPoint;
						TAG_POINT_METHOD = pointMethod;
						TAG_REWARD_METHOD = rewardMethod;

						ProcessScan task = new ProcessScan();
						task.execute();
						txtPrice.setText("");
					}
				} else

					this.alert.showAlertDialog(getActivity(), "", "Purchase did not reach the amount of " + costPerPoint, false);
			} else
				alert.showAlertDialog(getActivity(), "Invalid", "Invalid QR code.", false);
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Without result data there is no code to verify.
		if (intent == null)
			return;

		try {
			String CODE_SCAN = intent.getStringExtra("SCAN_RESULT");
			VerifyScan(CODE_SCAN, currView);

		} catch (Exception e) {
			Log.e("Scan Error", e.getMessage());
		}
	}

	// Async Task Process Scan
	private class ProcessScan extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			/**
			 * Loading icon
			 */

			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Processing...");
			// Not cancelable, so the user cannot dismiss it while the transaction is being
			// written.
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				MerchantDataAccess dbMerchant = new MerchantDataAccess(
						getActivity());
				CustomerDataAccess dbCustomer = new CustomerDataAccess(
						getActivity());
				CustomerMerchantDataAccess dbCustomerMerchant = new CustomerMerchantDataAccess(
						getActivity());
				CustomerPointDataAccess dbCustomerPoint = new CustomerPointDataAccess(getActivity());

				// GET ALL NEEDED ATTRIB

				customerID = dbCustomer.getCustomerID();
				currPoint = dbCustomerMerchant.getCustomerPoint(customerID,
						TAG_MERCHANT_ID);
				pointFactor = dbMerchant.getPointFactor(TAG_MERCHANT_ID);
				pointFloat = dbCustomerMerchant.getPointFloat(customerID,
						TAG_MERCHANT_ID);

				// By factor, points are price divided by cost per point times the factor, rounded;
				// e.g. price 230, cost 100, factor 1 gives 2.3, rounded to 2, leaving 0.3; with a
				// stored fraction of 0.9 the total 1.2 reaches the factor, adding round(1.2/1)=1
				// point for 3, and 1.2%1=0.2 is kept. "by transaction" grants one point per scan.
				if (TAG_POINT_METHOD.equalsIgnoreCase("by factor")) {
					preAcquiredPoint = TAG_PRICE / TAG_COST_PER_POINT
							* pointFactor;
					acquiredPoint = Math.round(preAcquiredPoint);

					// When fractions are not tracked, pointFloat keeps the stored value read
					// above.
					if (dbMerchant.isPointFloatAvailable(TAG_MERCHANT_ID)) {
						previousPointFloat = dbCustomerMerchant.getPointFloat(
								customerID, TAG_MERCHANT_ID);
						preTotalPointFloat = previousPointFloat
								+ (preAcquiredPoint - acquiredPoint);

						if (preTotalPointFloat >= pointFactor) {
							acquiredPoint = acquiredPoint
									+ Math.round(preTotalPointFloat
											/ pointFactor);
							pointFloat = preTotalPointFloat % pointFactor;
						} else
							pointFloat = preTotalPointFloat;
					}
				} else if (TAG_POINT_METHOD.equalsIgnoreCase("by transaction"))
					acquiredPoint = 1;

				newPoint = currPoint + acquiredPoint;

				// Points are stored right away only when no OR number is required
				if (!dbMerchant.isORRequired(TAG_MERCHANT_ID)) {
					// With an OR number required the stored balance is left as is; only the
					// transaction below is recorded.
					dbCustomerMerchant.updatePointFromScan(customerID,
							TAG_MERCHANT_ID, newPoint, pointFloat);
				}

				// Add transaction
				dbCustomerPoint.addPointTransaction(0, customerID,
						TAG_MERCHANT_ID, branchID, String.valueOf(TAG_PRICE),
						acquiredPoint, "Processing", ORNumber, serialNumber);

				// sync data
				String result = "SUCCESS";
				// Sync runs only with a network; a failed sync still keeps the local transaction
				// and continues, returning SYNC_ERROR instead of SUCCESS.
				if (Utility.isNetworkAvailable(getActivity())) {
					try {
						SyncCustomerPoint syncCustomerPoint = new SyncCustomerPoint();
						syncCustomerPoint.StartSynchronize(getActivity());
					} catch (Exception e) {
						Log.e("Customer Point Sync Error", e.toString());
						result = "SYNC_ERROR";
					}
				}

				// Reward check
				MerchantRewardDataAccess merchantRewardDA = new MerchantRewardDataAccess(
						getActivity());
				// The reward check uses newPoint even when the stored balance was not updated.
				MerchantReward dbMerchantReward = merchantRewardDA
						.getQualifiedReward(TAG_MERCHANT_ID, newPoint);
				if (dbMerchantReward != null) {
					TAG_REWARD_NAME = dbMerchantReward.getRewardName();
				}

				TAG_OR_REQUIRED = dbMerchant.isORRequired(TAG_MERCHANT_ID) ? "YES"
						: "NO";

				return result;
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				// Any failure in the steps above makes onPostExecute show the scan-failed toast.
				return "ERROR";
			}
		}

		@Override
		protected void onPostExecute(String results) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The identity comparison matches because doInBackground returns these same string
			// literals, which Java interns.
			if (results == "SUCCESS" || results == "SYNC_ERROR") {
				if (results == "SYNC_ERROR") {
					Toast.makeText(
							getActivity(),
							"Error occur while trying to sync your points.",
							Toast.LENGTH_LONG).show();
				}

				// Opens the merchant detail screen in scan-view mode with the points earned by
				// this scan.
				Intent in = new Intent(getActivity(), MerchantDetailTabs.class);

				in.putExtra("merchantID", TAG_MERCHANT_ID);
				in.putExtra("action", "viewScan");
				in.putExtra("isORRequired", TAG_OR_REQUIRED);
				in.putExtra("point", String.valueOf(acquiredPoint));
				in.putExtra("rewardMethod", TAG_REWARD_METHOD);
				in.putExtra("rewardName", TAG_REWARD_NAME);
				startActivity(in);
			} else {
				Toast.makeText(getActivity(),
						"Scan failed. Please try again.",
						Toast.LENGTH_LONG).show();
			}
		}
    }
}
