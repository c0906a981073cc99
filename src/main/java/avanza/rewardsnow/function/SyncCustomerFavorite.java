/*
 * Pushes the customer's pending favorites to the server, then asks the server which favorites are
 * absent from the local list and adds them. Each pending favorite is sent in its own GET with the
 * customer code and merchant ID. On a "200" reply, the server-assigned favorite ID is written onto
 * the local row. The second phase sends the local favorite IDs as one string and inserts each
 * entry of the returned "Customer_Favorite_New" array. The first phase must run first so that
 * newly pushed favorites already carry server IDs when the ID list is built.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerFavoriteDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.manager.CustomerFavorite;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Synch
public class SyncCustomerFavorite {
	
    /**
     * Response field whose value "200" marks a favorite as accepted by the server.
     */
    private static String KEY_CODE = "code";
	public void StartSynchronize(Context context) {
        //Get URL
        String URL_new = ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customernewfavorite));
        String URL_CustomerFavoriteID_NotExist = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerfavoriteidnotexist);
        
        CustomerFavoriteDataAccess custFavoriteDA = new CustomerFavoriteDataAccess(context);
        CustomerDataAccess customerDA = new CustomerDataAccess(context);
        // Only favorites the data access layer marks as needing sync are returned here, so an
        // empty list skips the push loop entirely.
        ArrayList <CustomerFavorite> cfList = custFavoriteDA.getCustomerFavoriteSync();
        
        //for delete synch
        CustomerDataAccess customer = new CustomerDataAccess(context);
		JSONParserUtil jParserDelete = new JSONParserUtil();
		List<NameValuePair> paramsDelete = new ArrayList<NameValuePair>();
		JSONObject jsonDelete;
		// The clear before the request discards this entry, so the request built below carries
		// only the two parameters added there.
		paramsDelete.add(new BasicNameValuePair("code", customer.getCustomerCode().toString()));
		
        // Each favorite gets its own request. A JSONException on one item is logged and the loop
        // moves on to the next.
        for (CustomerFavorite cFavorite : cfList)
        {
            JSONParserUtil jParserMain = new JSONParserUtil();
            List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
            paramsMain.add(new BasicNameValuePair("code", customer.getCustomerCode().toString()));
            paramsMain.add(new BasicNameValuePair("merchant_ID", cFavorite.getMerchantID().toString()));
            JSONObject jsonMain = jParserMain.makeHttpRequest(URL_new, "GET",paramsMain);
            
            try {
                if(jsonMain.getString(KEY_CODE)!=null)
                	if(jsonMain.getString(KEY_CODE).equalsIgnoreCase("200"))
                	{
                		// Links the local row, found by its local id, to the server's ID. For
                		// example, local id 7 with a reply of customer_favorite_id 42 stores 42 on
                		// row 7.
                		custFavoriteDA.updateCustomerFavoriteID(jsonMain.getInt("customer_favorite_id"), (int) cFavorite.getId());
                		Log.e("cust fav id", String.valueOf(jsonMain.getInt("customer_favorite_id")));
                		Log.e("id", String.valueOf(cFavorite.getId()));
                	}
            } catch (JSONException e) {
            	Log.e("Sync Favorite", e.getMessage());
            	e.printStackTrace();
            }
        }
        
        //START DELETE DATA        
		String localID = custFavoriteDA.getCustomerFavoriteID();
		// getCustomerFavoriteID yields the IDs as a parenthesised string, and "()" means the list
		// is empty, in which case no request is made.
		if(localID.equalsIgnoreCase("()")!=true)
		{
			paramsDelete.clear();
			paramsDelete.add(new BasicNameValuePair("code", customerDA.getCustomerCode()));
			paramsDelete.add(new BasicNameValuePair("customer_favorite_ids", localID));
			jsonDelete = jParserDelete.makeHttpRequest(URL_CustomerFavoriteID_NotExist, "GET", paramsDelete);
			
			try {
				
	
			// getJSONArray throws when the key is missing, which skips every insert below.
			JSONArray customerfavorite = jsonDelete.getJSONArray("Customer_Favorite_New");
		        for (int i = 0; i < customerfavorite.length(); i++) {
		                JSONObject c = customerfavorite.getJSONObject(i);
		                CustomerFavoriteDataAccess customerFavoriteDA = new CustomerFavoriteDataAccess(context);
		                // optInt returns 0 for a missing or non-numeric field, so a malformed
		                // entry is stored with zeros rather than failing.
		                Integer customerFavoriteID = c.optInt("customer_favorite_ID");
		                Integer customerID = c.optInt("customer_ID");
		                Integer merchantID = c.optInt("merchant_ID");		             
		                customerFavoriteDA.addCustomerFavorite(customerFavoriteID, customerID, merchantID);	
		     	}
		     
           } catch (JSONException e) {
        	   		Log.e("Customer Favorite", e.toString());
        	   		e.printStackTrace();
           }
		}
	}
    
    
    }
