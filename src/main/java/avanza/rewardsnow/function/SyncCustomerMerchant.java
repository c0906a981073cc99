/*
 * Reports each locally recorded customer–merchant link that awaits sync to the server, one GET per
 * link, carrying the customer code and merchant ID. The replies' "code" field is read, but nothing
 * local changes on either outcome. A JSONException on one link is logged, and the loop continues
 * with the rest.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.manager.CustomerMerchant;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerMerchant {
	
	/**
	 * Response status key; "200" is compared case-insensitively.
	 */
	private static String KEY_CODE = "code";

		public void StartSynchronize(Context context) {
			String  URL = ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerrewardmerchant));
			
			CustomerMerchantDataAccess custMerchantDA = new CustomerMerchantDataAccess(context);
		    // The list comes from getCustomerMerchantForSync, and an empty list sends no requests.
		    ArrayList <CustomerMerchant> cmList = custMerchantDA.getCustomerMerchantForSync();
			
			CustomerDataAccess customer = new CustomerDataAccess(context);
			
		    // Every iteration re-reads the customer code through the same CustomerDataAccess
		    // instance.
		    for (CustomerMerchant cm : cmList) {
				
		    	JSONParserUtil jParserMain = new JSONParserUtil();
                List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
                paramsMain.add(new BasicNameValuePair("code", customer.getCustomerCode()));
                // The merchant ID is sent as its decimal string, for example 15 becomes "15".
                paramsMain.add(new BasicNameValuePair("merchant_ID", String.valueOf(cm.getMerchantID())));
                JSONObject jsonMain = jParserMain.makeHttpRequest(URL, "GET",paramsMain);
                
                try {
                    // getString throws on a missing key, so that case reaches the catch and not
                    // the null test.
                    if(jsonMain.getString(KEY_CODE)!=null)
                    	if(jsonMain.getString(KEY_CODE).equalsIgnoreCase("200"))
                    	{
                    		
                    	}
                } catch(JSONException e) {
	                // Logs only the exception message; the stack trace follows.
	                Log.e("ERROR", e.getMessage());
                    e.printStackTrace();
                }

			}
		
	 }
}
