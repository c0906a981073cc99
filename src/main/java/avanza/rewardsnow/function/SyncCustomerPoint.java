/*
 * Pushes locally recorded point transactions to the sync server in three passes, then pulls
 * server-side transactions the device does not hold. Each pass reads a different set of local rows
 * from CustomerPointDataAccess and sends one GET per row to the same customer-point endpoint. When
 * a reply has code "200", the pass stamps the row with a sync status and ID. The second and third
 * passes also credit the customer's per-merchant balance when the server answers "Approved", using
 * that merchant's point method. The final request sends the local ID list and inserts whatever the
 * server returns.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.CustomerPointDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.manager.CustomerPoint;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerPoint {
 

	/**
	 * Reply key holding the request result; only the text "200", compared without case, counts as
	 * success.
	 */
	private static String KEY_CODE = "code";
    /**
     * Reply key carrying the server's ID for the pushed transaction, which the first two passes
     * store back on the local row.
     */
    private static String KEY_CUSTOMERPOINTID = "customer_point_id";
	
    public void StartSynchronize(Context context){
    	
    	// Both endpoints are the shared base URL from resources plus a path suffix, so changing
    	// the base string moves every request here.
    	String URL_CustomerPoint = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerpointsync);
    	String URL_CustomerPointID_NotExist = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerpointidnotexist);
    	CustomerPointDataAccess custPointDA = new CustomerPointDataAccess(context);
    	CustomerDataAccess customerDA = new CustomerDataAccess(context);
    	
    	// One parser and one parameter list serve every request in this method. The list is
    	// cleared before each use so that fields from an earlier row, such as OR_number or
    	// validate, are not sent again.
    	JSONParserUtil jParserMain = new JSONParserUtil();
    	List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
 
    	// First pass: rows without an OR number. Only the six basic fields are sent. On success
    	// the row is marked "Approved" whatever status the server returns, and this pass never
    	// changes the balance.
    	for (CustomerPoint cp : custPointDA.getCustomerPointForSynch_NoORNo()){
    	    paramsMain.clear();
            paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
            paramsMain.add(new BasicNameValuePair("price", cp.getPrice().toString()));
            paramsMain.add(new BasicNameValuePair("branch_id", cp.getBranchID().toString()));
            paramsMain.add(new BasicNameValuePair("merchant_id", cp.getMerchantID().toString()));
            paramsMain.add(new BasicNameValuePair("point", cp.getPoint().toString()));
            paramsMain.add(new BasicNameValuePair("date_acquired", cp.getDateAcquired()));
            
            JSONObject json = jParserMain.makeHttpRequest(URL_CustomerPoint, "GET", paramsMain);
            
            try {
                  
                        // A JSONException here, such as a missing code or ID key, is caught inside
                        // the loop, so the remaining rows are still sent.
                        if (json.getString(KEY_CODE) != null && json.getString(KEY_CODE).equalsIgnoreCase("200")){

                        	custPointDA.updateDateSync((int)cp.getId(), "Approved", json.getInt(KEY_CUSTOMERPOINTID));
                        	
                        }

            } 
            catch (JSONException e) {
            	
            	Log.e("Sync Customer Point with No OR", e.getMessage());
            	
            }
    	}
    	
    	// Second pass: rows carrying an OR number and serial number. The server's status is stored
    	// as given, and only an "Approved" answer credits the balance below.
    	for (CustomerPoint cp : custPointDA.getCustomerPointForSynch_WithORNo()){
    	    paramsMain.clear();
            paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
            paramsMain.add(new BasicNameValuePair("price", cp.getPrice().toString()));
            paramsMain.add(new BasicNameValuePair("branch_id", cp.getBranchID().toString()));
            paramsMain.add(new BasicNameValuePair("merchant_id", cp.getMerchantID().toString()));
            paramsMain.add(new BasicNameValuePair("point", cp.getPoint().toString()));
            paramsMain.add(new BasicNameValuePair("date_acquired", cp.getDateAcquired()));
            paramsMain.add(new BasicNameValuePair("OR_number", cp.getORNumber()));
            paramsMain.add(new BasicNameValuePair("serial_number", cp.getSerialNumber()));
            
            JSONObject json = jParserMain.makeHttpRequest(URL_CustomerPoint, "GET", paramsMain);
            
            try {
                  
                        if (json.getString(KEY_CODE) != null && json.getString(KEY_CODE).equalsIgnoreCase("200")){

                        	custPointDA.updateDateSync((int)cp.getId(), json.getString("status"), json.getInt(KEY_CUSTOMERPOINTID));
                        	if (json.getString("status").equalsIgnoreCase("Approved"))
                        	{
                        		//update the customer balance
                        		CustomerMerchantDataAccess dbCustomerMerchant = new CustomerMerchantDataAccess(context);
                        		
                        		MerchantDataAccess dbMerchant = new MerchantDataAccess(context);
                        	 	        	 	
                        		// Credits this purchase to the customer's balance at its merchant.
                        		// It reads the current whole balance and the stored fractional
                        		// remainder first, then writes both back together in one call.
                        		Integer currPoint = 0;
                        		Integer acquiredPoint = 0;
                        		Float pointFloat = 0f;
                        		Float totalPointFloat = 0f;
                        		Float preTotalPointFloat = 0f;
                        		Float preAcquiredPoint = 0f;
                        		
                        		Integer merchantID = cp.getMerchantID();
                        		Integer customerID = customerDA.getCustomerID();
                        		
                        		currPoint = dbCustomerMerchant.getCustomerPoint(customerID, merchantID);
                        		Integer costPerPoint = dbMerchant.getCostPerPoint(merchantID);
                        		Integer pointFactor = dbMerchant.getPointFactor(merchantID);
                        		pointFloat = dbCustomerMerchant.getPointFloat(customerID, merchantID);
                        		if (dbMerchant.getPointMethod(merchantID).equalsIgnoreCase("by factor"))
     				           	 {
     				           		 
     				           		 // "by factor": points are price divided by cost per point,
     				           		 // times the factor, then rounded. Example: price "255", cost
     				           		 // 100, factor 10 gives 25.5, which rounds to 26 and leaves a
     				           		 // remainder of -0.5.
     				           		 preAcquiredPoint = Float.valueOf(cp.getPrice()) / costPerPoint  * pointFactor;  
     				           		 acquiredPoint = Math.round(preAcquiredPoint);
     				           		// When the merchant keeps fractional points, the rounding
     				           		// remainder builds up in the stored float, and once that total
     				           		// reaches the factor, whole points move out of it. Example
     				           		// with factor 10: stored 9.8 plus a remainder of 0.3 gives
     				           		// 10.1, which adds round(10.1 / 10) = 1 point and keeps about
     				           		// 0.1. Stored 3.0 plus -0.5 gives 2.5, which is kept as is.
     				           		if (dbMerchant.isPointFloatAvailable(merchantID))
     				           		{
     				           			 preTotalPointFloat =  dbCustomerMerchant.getPointFloat(customerID, merchantID) + (preAcquiredPoint - acquiredPoint);
     					           		 if (preTotalPointFloat>=pointFactor)
     					           		 {
     					           			acquiredPoint = acquiredPoint + Math.round(preTotalPointFloat/pointFactor);
     					           			pointFloat = preTotalPointFloat%pointFactor; 
     					           		 }
     					           		 else
     					           		 {
     					           			pointFloat = preTotalPointFloat; 
     					           		 }
     				           		}
     				           	 }
     				           	 else if  (dbMerchant.getPointMethod(merchantID).equalsIgnoreCase("by transaction"))
     				           	 {
     				           		acquiredPoint = 1;
     				           	 }
                        		totalPointFloat = pointFloat;
                        		// acquiredPoint is already a rounded int, so the balance stays
                        		// whole and the fractional part lives only in totalPointFloat.
                        		currPoint = currPoint + acquiredPoint;
                        		dbCustomerMerchant.updatePointFromScan(customerID, cp.getMerchantID(),currPoint,totalPointFloat);
                        	}
                        	
                        }

            } 
            catch (JSONException e) {
            	
            	Log.e("Sync Customer Point with OR", e.getMessage());
            	
            }
    	}
    	
    	// Third pass: rows awaiting approval, sent with validate=1. Unlike the second pass, the
    	// row keeps its own customer point ID instead of taking one from the reply; the balance
    	// logic that follows is the same.
    	for (CustomerPoint cp : custPointDA.getCustomerPointForSynch_ForApproval()){
    	    paramsMain.clear();
            paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
            paramsMain.add(new BasicNameValuePair("price", cp.getPrice().toString()));
            paramsMain.add(new BasicNameValuePair("branch_id", cp.getBranchID().toString()));
            paramsMain.add(new BasicNameValuePair("merchant_id", cp.getMerchantID().toString()));
            paramsMain.add(new BasicNameValuePair("point", cp.getPoint().toString()));
            paramsMain.add(new BasicNameValuePair("date_acquired", cp.getDateAcquired()));
            paramsMain.add(new BasicNameValuePair("OR_number", cp.getORNumber()));
            paramsMain.add(new BasicNameValuePair("serial_number", cp.getSerialNumber()));
            paramsMain.add(new BasicNameValuePair("validate", "1"));
            
            
            JSONObject json = jParserMain.makeHttpRequest(URL_CustomerPoint, "GET", paramsMain);
            
            try {
                  
                        if (json.getString(KEY_CODE) != null && json.getString(KEY_CODE).equalsIgnoreCase("200")){
                        	custPointDA.updateDateSync((int)cp.getId(), json.getString("status"), cp.getCustomerPointID());
                        	if (json.getString("status").equalsIgnoreCase("Approved"))
                        	{
                        		//update the customer balance
                        		CustomerMerchantDataAccess dbCustomerMerchant = new CustomerMerchantDataAccess(context);
                        		
                        		MerchantDataAccess dbMerchant = new MerchantDataAccess(context);
                        	 	        	 	
                        		Integer currPoint = 0;
                        		Integer acquiredPoint = 0;
                        		Float pointFloat = 0f;
                        		Float totalPointFloat = 0f;
                        		Float preTotalPointFloat = 0f;
                        		Float preAcquiredPoint = 0f;
                        		
                        		Integer merchantID = cp.getMerchantID();
                        		Integer customerID = customerDA.getCustomerID();
                        		
                        		currPoint = dbCustomerMerchant.getCustomerPoint(customerID, merchantID);
                        		Integer costPerPoint = dbMerchant.getCostPerPoint(merchantID);
                        		Integer pointFactor = dbMerchant.getPointFactor(merchantID);
                        		pointFloat = dbCustomerMerchant.getPointFloat(customerID, merchantID);
                        		if (dbMerchant.getPointMethod(merchantID).equalsIgnoreCase("by factor"))
     				           	 {
     				           		 
     				           		 preAcquiredPoint = Float.valueOf(cp.getPrice()) / costPerPoint  * pointFactor;  
     				           		 acquiredPoint = Math.round(preAcquiredPoint);
     				           		if (dbMerchant.isPointFloatAvailable(merchantID))
     				           		{
     				           			 preTotalPointFloat =  dbCustomerMerchant.getPointFloat(customerID, merchantID) + (preAcquiredPoint - acquiredPoint);
     					           		 if (preTotalPointFloat>=pointFactor)
     					           		 {
     					           			acquiredPoint = acquiredPoint + Math.round(preTotalPointFloat/pointFactor);
     					           			pointFloat = preTotalPointFloat%pointFactor; 
     					           		 }
     					           		 else
     					           		 {
     					           			pointFloat = preTotalPointFloat; 
     					           		 }
     				           		}
     				           	 }
     				           	 else if  (dbMerchant.getPointMethod(merchantID).equalsIgnoreCase("by transaction"))
     				           	 {
     				           		acquiredPoint = 1;
     				           	 }
                        		totalPointFloat = pointFloat;
                        		currPoint = currPoint + acquiredPoint;
                        		dbCustomerMerchant.updatePointFromScan(customerID, cp.getMerchantID(),currPoint,totalPointFloat);
                        	}
                        }

            } 
            catch (JSONException e) {
            	
            	Log.e("Sync Customer Point with Status : For Approval", e.getMessage());
            	
            }
    	}
    	
		// Last step: the local ID string is sent so the server can reply with the transactions it
		// lists under "Customer_Point_New".
		String localID = custPointDA.getCustomerPointID();

		paramsMain.clear();
        paramsMain.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
        paramsMain.add(new BasicNameValuePair("customer_point_ids", localID));
		
        JSONObject json = jParserMain.makeHttpRequest(URL_CustomerPointID_NotExist, "GET", paramsMain);
        
        try {
            // Getting Array of Transactions
            JSONArray customerpoint = json.getJSONArray("Customer_Point_New");
            
            // looping through all transactions
            for(int i = 0; i < customerpoint.length(); i++){
	            JSONObject c = customerpoint.getJSONObject(i);
	            
	            // Each returned transaction is inserted with the reply's own fields, including its
	            // customer ID, OR number and serial number.
	            CustomerPointDataAccess customerPointDA = new CustomerPointDataAccess(context);
	    		Integer customerPointID = c.optInt("customer_point_ID");
	    		Integer customerID = c.optInt("customer_ID");
	    		Integer branchID = c.optInt("branch_ID");
	    		Integer merchantID = c.optInt("merchant_ID");
	    		String price = c.optString("price");
	    		Integer point = c.optInt("point");
	    		String dateAcquired = c.optString("date_acquired");
	    		String dateSync = c.optString("date_sync");
	    		String status = c.optString("status");
	    		String ORNumber = c.optString("ORNumber");
	    		String serialNumber = c.optString("serial_number");
	    		customerPointDA.addPointTransactionOnLogin(customerPointID, customerID, merchantID, branchID, price, point, dateAcquired, dateSync, status, ORNumber, serialNumber);
	    		
	    		// Approved downloaded transactions add their point value straight to the balance,
	    		// with no factor or float logic. The balance is keyed by the logged-in customer's
	    		// ID from CustomerDataAccess, not the customer ID in the reply.
	    		if (status.equalsIgnoreCase("Approved")){
	    			//update customer Point
	    			CustomerMerchantDataAccess customerMerchantDA = new CustomerMerchantDataAccess(context);
	    			customerID = customerDA.getCustomerID();
	    			Integer currPoint = customerMerchantDA.getCustomerPoint(customerID, merchantID);
	    			currPoint = currPoint + point;
	    			customerMerchantDA.updatePoint(customerID, merchantID, currPoint, "", 0f);
	    		}
            }
        } catch (JSONException e) {
            			
        	// A missing array or malformed entry ends this final step; rows inserted before the
        	// failure stay.
        	Log.e("Customer Point", e.toString());
        	e.printStackTrace();
        }
    }
    
}
