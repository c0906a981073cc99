/*
 * Downloads the rewards for the logged-in customer's code with one GET request and inserts each
 * entry of the returned "Customer_Reward" array into the local reward table, keeping the server's
 * status and dates.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerRewardDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerRewardOnLogin {


	public void StartSynchronize(Context context){
	    	
    	String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerreward);
 
        String TAG_CUSTOMERREWARD = "Customer_Reward";
        String TAG_CUSTOMERREWARDID = "customer_reward_ID";
        String TAG_CUSTOMERID = "customer_ID";
        String TAG_REWARDID = "reward_ID";
        String TAG_CREATEDON = "created_on";
        String TAG_DATECLAIMED = "claimed_date";
        String TAG_EXPIREDDATE = "expired_date";
        String TAG_VOUCHERNO = "voucher_no";
        String TAG_STATUS = "status";
        
        CustomerDataAccess customerDA = new CustomerDataAccess(context);
        
        JSONParserUtil jParserMain = new JSONParserUtil();
    	List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
 
        paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
        
        // The request carries only the customer code, with no list of local reward IDs.
        JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);
        
        try {
        	// Getting Array of Customer Rewards
        	JSONArray customerReward = json.getJSONArray(TAG_CUSTOMERREWARD);
     	
     	// looping through all customer rewards
        	for(int i = 0; i < customerReward.length(); i++){
        		JSONObject c = customerReward.getJSONObject(i);
        		
        		// A new data-access object is built for each entry, and entries are inserted one
        		// at a time in array order.
        		CustomerRewardDataAccess customerRewardDA = new CustomerRewardDataAccess(context);
        		// Missing keys become 0 or an empty string through optInt and optString rather
        		// than throwing, so only a missing array or a non-object entry reaches the catch.
        		Integer customerRewardID = c.optInt(TAG_CUSTOMERREWARDID);
        		Integer customerID = c.optInt(TAG_CUSTOMERID);
        		Integer rewardID = c.optInt(TAG_REWARDID);
        		String status = c.optString(TAG_STATUS);
        		String createdOn = c.optString(TAG_CREATEDON);
        		String dateClaimed = c.optString(TAG_DATECLAIMED);
        		String dateExpired = c.optString(TAG_EXPIREDDATE);
        		String voucherNo = c.optString(TAG_VOUCHERNO);
        		
        		customerRewardDA.addCustomerRewardOnLogin(customerRewardID, customerID, rewardID, status, createdOn, dateClaimed, dateExpired, voucherNo);
        	}
        
        } catch (JSONException e) {
        	
        	// On that exception the loop stops, and rewards inserted earlier remain.
        	Log.e("Customer Reward on Login", e.toString());
        	e.printStackTrace();
        }
    }
}
