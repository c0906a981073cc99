/*
 * Downloads the customer's merchant balances in one GET keyed by the customer code and merges each
 * entry of the "Customer_Merchant" array into local storage. A merchant that already exists
 * locally has its points and card number updated, and a new one is inserted. IDs and point count
 * use optInt, which defaults to 0. Card number and float points use getString and getDouble, which
 * throw. A missing required field therefore ends the loop, and entries after it are not stored.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerMerchantOnLogin {
	
    public void StartSynchronize(Context context) {
   	 List<NameValuePair> paramsMain;
        //Get URL
        String URL = ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customermerchant));
        // Field names in each returned Customer_Merchant entry.
        String TAG_CUSTOMERMERCHANT = "Customer_Merchant";
        String TAG_CUSTOMERID = "customer_ID";
        String TAG_MERCHANTID = "merchant_ID";
        String TAG_CUSTOMERCURRENTPOINT = "current_point_count";
        String TAG_CUSTOMERCARDNUMBER = "card_no";
        String TAG_CUSTOMERCURRENTPPOINTFLOAT = "current_point_float";
        
        CustomerDataAccess customerDA = new CustomerDataAccess(context);
    
        JSONParserUtil jParserMain = new JSONParserUtil();
        paramsMain = new ArrayList<NameValuePair>();
        // The customer code is the only request parameter and selects whose merchant records come
        // back.
        paramsMain.add(new BasicNameValuePair("code",  customerDA.getCustomerCode()));
        JSONObject jsonMain = jParserMain.makeHttpRequest(URL, "GET",paramsMain);
        
        try {
            // A missing "Customer_Merchant" key throws here, so no local rows are touched.
            JSONArray customer_merchant = jsonMain.getJSONArray(TAG_CUSTOMERMERCHANT);
            for (int i = 0; i < customer_merchant.length(); i++) {
                    JSONObject c = customer_merchant.getJSONObject(i);
                    Integer customerID = c.optInt(TAG_CUSTOMERID);
                    Integer merchantID = c.optInt(TAG_MERCHANTID);
                    Integer currentPointCount = c.optInt(TAG_CUSTOMERCURRENTPOINT);
                    // Unlike the optInt reads above, getString throws on a missing card_no, which
                    // aborts every remaining entry.
                    String cardNumber = c.getString(TAG_CUSTOMERCARDNUMBER);
                    // The double is narrowed to float. For example, 12.5 stays 12.5f, but values
                    // with more digits than float holds are rounded.
                    Float currentPointFloat = (float) c.getDouble(TAG_CUSTOMERCURRENTPPOINTFLOAT);
                    CustomerMerchantDataAccess customerMerchantDA = new CustomerMerchantDataAccess(context);
                    
                    // Existence is decided by merchant ID alone, so one local row per merchant is
                    // kept, and a repeated merchant in the array updates the row just added.
                    if(customerMerchantDA.isAlreadyExist(merchantID))
                    {
                    	customerMerchantDA.updatePoint(customerID, merchantID, currentPointCount, cardNumber, currentPointFloat);
                    }else
                    {
                    	customerMerchantDA.addCustomerMerchant(customerID, merchantID, currentPointCount, cardNumber, currentPointFloat);	
                    }
                    
                    
         	}
         
        } catch (JSONException e) {
        	Log.e("", e.toString());
        	e.printStackTrace();
        }	
    }
}
