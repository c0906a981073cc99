/*
 * Loads the customer's favorites from the server in one GET keyed by the customer code and inserts
 * every entry of the "Customer_Favorite" array into local storage. Each entry is read with optInt,
 * so absent fields become 0 instead of stopping the loop. Parse failures on the array itself are
 * logged, and nothing is stored.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerFavoriteDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Synch

public class SyncCustomerFavoriteOnLogin {

    public void StartSynchronize(Context context) {
    	 List<NameValuePair> paramsMain;
         //Get URL
         String URL = ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerfavorite));
         // Response keys, matching the field names that SyncCustomerFavorite reads from its own
         // favorite response.
         String TAG_CUSTOMERFAVORITE = "Customer_Favorite";
         String TAG_CUSTOMERFAVORITEID = "customer_favorite_ID";
         String TAG_CUSTOMERID = "customer_ID";
         String TAG_MERCHANTID = "merchant_ID";
         
         CustomerDataAccess customerDA = new CustomerDataAccess(context);
         
    
        JSONParserUtil jParserMain = new JSONParserUtil();
        paramsMain = new ArrayList<NameValuePair>();
        // The customer code, taken from the local store, is the only parameter and selects whose
        // favorites the server returns.
        paramsMain.add(new BasicNameValuePair("code",  customerDA.getCustomerCode()));
        JSONObject jsonMain = jParserMain.makeHttpRequest(URL, "GET",paramsMain);
        
        try {
            // A missing "Customer_Favorite" key throws here and nothing is inserted.
            JSONArray customerfavorite = jsonMain.getJSONArray(TAG_CUSTOMERFAVORITE);
            for (int i = 0; i < customerfavorite.length(); i++) {
                    JSONObject c = customerfavorite.getJSONObject(i);
                    CustomerFavoriteDataAccess customerFavoriteDA = new CustomerFavoriteDataAccess(context);
                    // optInt yields 0 when a field is absent or not numeric, for example an entry
                    // without merchant_ID.
                    Integer customerFavoriteID = c.optInt(TAG_CUSTOMERFAVORITEID);
                    Integer customerID = c.optInt(TAG_CUSTOMERID);
                    Integer merchantID = c.optInt(TAG_MERCHANTID);
                    // There is no check against existing local rows here, unlike
                    // SyncCustomerMerchantOnLogin, so every returned entry is passed to
                    // addCustomerFavorite.
                    customerFavoriteDA.addCustomerFavorite(customerFavoriteID, customerID, merchantID);	
                   
         	}
         
        } catch (JSONException e) {
        	Log.e("", e.toString());
        	e.printStackTrace();
        }	
    }
}
