package avanza.rewardsnow.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.function.SyncCustomer;
import avanza.rewardsnow.function.SyncCustomerFavorite;
import avanza.rewardsnow.function.SyncCustomerMerchant;
import avanza.rewardsnow.function.SyncCustomerPerks;
import avanza.rewardsnow.function.SyncCustomerPoint;
import avanza.rewardsnow.function.SyncCustomerReward;
import avanza.rewardsnow.function.SyncMerchant;
import avanza.rewardsnow.function.SyncMerchantBranch;
import avanza.rewardsnow.function.SyncMerchantCategory;
import avanza.rewardsnow.function.SyncMerchantPerks;
import avanza.rewardsnow.function.SyncMerchantReward;

/**
 * The splash screen's work. When a customer is signed in and the device is online, it pushes the
 * customer's changes, pulls what changed on the server since the last sync date, and stores the
 * new last sync date; the progress bar shows each step. Then it tells its listener.
 */
public class LoadingTask extends AsyncTask<Void, Integer, Void> {

	public interface LoadingTaskFinishedListener {
		void onTaskFinished();
	}

	private static final int STEPS = 11;

	private final ProgressBar progressBar;
	private final LoadingTaskFinishedListener finishedListener;
	private final Context context;

	public LoadingTask(ProgressBar progressBar, LoadingTaskFinishedListener finishedListener) {
		this.progressBar = progressBar;
		this.finishedListener = finishedListener;
		this.context = progressBar.getContext().getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		progressBar.setMax(STEPS);
	}

	@Override
	protected Void doInBackground(Void... params) {
		CustomerDataAccess customer = new CustomerDataAccess(context);
		if (!"LOGIN".equalsIgnoreCase(customer.status()) || !Utility.isNetworkAvailable(context)) {
			return null;
		}
		try {
			// Pushes first, so the pulls below bring back the server's answer to them.
			new SyncCustomerPoint().StartSynchronize(context);
			publishProgress(1);
			new SyncCustomerFavorite().StartSynchronize(context);
			publishProgress(2);
			new SyncCustomerPerks().StartSynchronize(context);
			publishProgress(3);
			new SyncCustomer().StartSynchronize(context);
			publishProgress(4);
			new SyncCustomerMerchant().StartSynchronize(context);
			publishProgress(5);
			new SyncCustomerReward().StartSynchronize(context);
			publishProgress(6);
			new SyncMerchantCategory().StartSynchronize(context, false);
			publishProgress(7);
			new SyncMerchant().StartSynchronize(context, false);
			publishProgress(8);
			new SyncMerchantBranch().StartSynchronize(context, false);
			publishProgress(9);
			new SyncMerchantPerks().StartSynchronize(context, false);
			publishProgress(10);
			new SyncMerchantReward().StartSynchronize(context, false);
			customer.updateLastSynchDate(Utility.getCurrentDateTime());
			publishProgress(STEPS);
		} catch (Exception e) {
			Log.e("Loading Sync", e.toString());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishedListener.onTaskFinished();
	}
}
