/*
 * Downloads every point transaction the server returns for the logged-in customer's code and
 * inserts each into the local point table. One GET request returns a "Customer_Point" array. For
 * each entry, the merchant is looked up locally from its branch, and the status is chosen by the
 * sign of its point value.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerPointOnLogin {

    public void StartSynchronize(Context context){
    	
    	String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerpoint);
 
        String TAG_CUSTOMERPOINT = "Customer_Point";
        String TAG_CUSTOMERPOINTID = "Customer_Point_ID";
        String TAG_CUSTOMERID = "customer_ID";
        String TAG_BRANCHID = "branch_ID";
        String TAG_PRICE = "price";
        String TAG_POINT = "point";
        String TAG_DATEACQUIRED = "date_acquired";
        String TAG_DATESYNC = "date_sync";
        String TAG_ORNUMBER = "OR_number";
        String TAG_STATUS = "status";
        
        CustomerDataAccess customerDA = new CustomerDataAccess(context);
        
        JSONParserUtil jParser = new JSONParserUtil();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
 
        params.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
        
        // Only the customer code is sent; no list of locally held IDs goes with it.
        JSONObject json = jParser.makeHttpRequest(URL, "GET", params);
 
        try {
        	// Getting Array of Transactions
        	JSONArray customerpoint = json.getJSONArray(TAG_CUSTOMERPOINT);
     	
     	// looping through all transactions
        	for(int i = 0; i < customerpoint.length(); i++){
        		JSONObject c = customerpoint.getJSONObject(i);
        		
        		CustomerPointDataAccess customerPointDA = new CustomerPointDataAccess(context);
        		MerchantBranchDataAccess merchantBranchDA = new MerchantBranchDataAccess(context);
        		Integer customerPointID = c.optInt(TAG_CUSTOMERPOINTID);
        		Integer customerID = c.optInt(TAG_CUSTOMERID);
        		Integer branchID = c.optInt(TAG_BRANCHID);
        		// The merchant ID comes from the local branch table, not the reply, so the result
        		// depends on branch rows already present on the device.
        		Integer merchantID = merchantBranchDA.getMerchantID(branchID);
        		String price = c.optString(TAG_PRICE);
        		Integer point = c.optInt(TAG_POINT);
        		String dateAcquired = c.optString(TAG_DATEACQUIRED);
        		String dateSync = c.optString(TAG_DATESYNC);
        		String ORNumber = c.optString(TAG_ORNUMBER);
        		String status = "";
        		
        		//condition if point is >= 0 transaction related status else Redemption
        		if (point>-1){
        			status = c.optString(TAG_STATUS);
        		}else {
        			status = "Redemption";
        		}
        		// This reply carries no serial number, so an empty string is stored in its place.
        		customerPointDA.addPointTransactionOnLogin(customerPointID, customerID, merchantID, branchID, price, point, dateAcquired, dateSync, status, ORNumber, "" );
        	}
        
        } catch (JSONException e) {
            			
        	// Any JSONException ends the loop; entries already inserted are kept.
        	Log.e("Customer Point on Login", e.toString());
        	e.printStackTrace();
        }
    }
    
}
