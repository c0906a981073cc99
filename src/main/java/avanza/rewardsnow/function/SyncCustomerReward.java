/*
 * Syncs the customer's rewards in two steps. First it fetches rewards for processing by customer
 * code and sends a separate update request for each one with its reward ID. Only when that update
 * answers with code "200" is the reward stored locally, and always with status "Active". Then it
 * sends the list of locally held reward IDs and stores each reward the server returns under
 * "Customer_Reward_New", using the server's status.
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

public class SyncCustomerReward {
	
	public void StartSynchronize(Context context){
	    	
    	String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerrewardprocessing);
 
    	String URL_update = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerrewardupdate);
    	
    	String URL_CustomerRewardID_NotExist = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerrewardidnotexist);

    	// Success marker in the update reply; only "200", compared without case, leads to a local
    	// insert.
    	String KEY_CODE = "code";
    	
        String TAG_CUSTOMERREWARD = "Customer_Reward";
        String TAG_CUSTOMERREWARDID = "customer_reward_ID";
        String TAG_CUSTOMERID = "customer_ID";
        String TAG_REWARDID = "reward_ID";
        String TAG_CREATEDON = "created_on";
        String TAG_CLAIMEDDATE = "claimed_date";
        String TAG_EXPIREDDATE = "expired_date";
        String TAG_VOUCHERNO = "voucher_no";
        String TAG_STATUS = "status";
        
        CustomerDataAccess customerDA = new CustomerDataAccess(context);
    	CustomerRewardDataAccess customerRewardDA = new CustomerRewardDataAccess(context);
    	
    	JSONParserUtil jParserMain = new JSONParserUtil();
    	List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
 
        // paramsMain carries only the customer code for the first request; it is cleared and
        // refilled for the second.
        paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
        
        JSONObject json = jParserMain.makeHttpRequest(URL, "GET", paramsMain);
     
        try {
        	// Getting Array of Customer Rewards
        	JSONArray customerReward = json.getJSONArray(TAG_CUSTOMERREWARD);
        	
        	// looping through all customer rewards
        	for(int i = 0; i < customerReward.length(); i++){
        		JSONObject c = customerReward.getJSONObject(i);
        		
        		// optInt and optString yield 0 or an empty string for missing keys instead of
        		// throwing, so a sparse entry is still processed.
        		Integer customerRewardID = c.optInt(TAG_CUSTOMERREWARDID);
        		Integer customerID = c.optInt(TAG_CUSTOMERID);
        		Integer rewardID = c.optInt(TAG_REWARDID);
        		String createdOn = c.optString(TAG_CREATEDON);
        		String claimedDate = c.optString(TAG_CLAIMEDDATE);
        		String expiredDate = c.optString(TAG_EXPIREDDATE);
        		String voucherNo = c.optString(TAG_VOUCHERNO);
        		
        		//synch claim request:
        		JSONParserUtil jParserUpdate = new JSONParserUtil();
            	List<NameValuePair> paramsUpdate = new ArrayList<NameValuePair>();
            	
                paramsUpdate.add(new BasicNameValuePair("customer_reward_ID", customerRewardID.toString()));
                JSONObject jsonUpdate = jParserUpdate.makeHttpRequest(URL_update, "GET", paramsUpdate);
                
                // A bad reply to one update is caught here, so the remaining rewards are still
                // processed.
                try {
                    	  
                            if (jsonUpdate.getString(KEY_CODE) != null && jsonUpdate.getString(KEY_CODE).equalsIgnoreCase("200")){
            
        	        		// update succeeded, store the reward locally as active
                            	customerRewardDA.addCustomerRewardOnLogin(customerRewardID, customerID, rewardID, "Active", createdOn, claimedDate, expiredDate, voucherNo);

                            }

                	} 
                	catch (JSONException e) {
                		Log.e("Customer Reward Status", e.getMessage());
                		e.printStackTrace();
                	}
        	}
        
        } catch (JSONException e) {
        	
        	// If the first reply lacks the array, the loop is abandoned, but execution still
        	// continues to the second step below.
        	Log.e("Customer Reward", e.toString());
        	e.printStackTrace();
        }

        
		String localID = customerRewardDA.getCustomerRewardID();

		// The second request is skipped when the local ID string is exactly "()".
		if (!localID.equalsIgnoreCase("()")){
			paramsMain.clear();
	        paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
	        paramsMain.add(new BasicNameValuePair("customer_reward_ids", localID));
			
	        json = jParserMain.makeHttpRequest(URL_CustomerRewardID_NotExist, "GET", paramsMain);
	        
	        try {
	            // Getting Array of Customer Rewards
	            JSONArray customerReward = json.getJSONArray("Customer_Reward_New");
	            
	            // looping through all customer rewards
	            for(int i = 0; i < customerReward.length(); i++){
		            JSONObject c = customerReward.getJSONObject(i);
		            
		    		Integer customerRewardID = c.optInt(TAG_CUSTOMERREWARDID);
		    		Integer customerID = c.optInt(TAG_CUSTOMERID);
		    		Integer rewardID = c.optInt(TAG_REWARDID);
		    		String status = c.optString(TAG_STATUS);
		    		String createdOn = c.optString(TAG_CREATEDON);
		    		String dateClaimed = c.optString(TAG_CLAIMEDDATE);
		    		String dateExpired = c.optString(TAG_EXPIREDDATE);
		    		String voucherNo = c.optString(TAG_VOUCHERNO);
		    		// Entries go through the same insert call the first step uses, so both steps
		    		// write the same local table.
		    		customerRewardDA.addCustomerRewardOnLogin(customerRewardID, customerID, rewardID, status, createdOn, dateClaimed, dateExpired, voucherNo);
		    		
		            }
	        } catch (JSONException e) {
	            			
	        	// A JSONException here stops the remaining entries; ones already added stay.
	        	Log.e("Customer Reward Not Exist", e.toString());
	        	e.printStackTrace();
	        }
		}
    }
}
