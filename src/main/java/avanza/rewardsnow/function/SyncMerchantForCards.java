/*
 * Fetches merchants from the merchant endpoint, sending is_card_no_required=true and the stored
 * customer code. It returns their names behind a fixed placeholder entry. Nothing is written to
 * the local database.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMerchantForCards {
//This function will fetch all the merchant data that is eligible for card's transaction	
	public List<String> getMerchant(Context context){

		// This list is returned even on failure. If the merchant array cannot be read the list is
		// empty. Otherwise it holds the placeholder plus the names read before any error.
		List<String> listMerchant = new ArrayList<String>();
		
		final String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchant);
		final String TAG_TABLE = "merchant";
		final String TAG_COLUMN = "merchant_name";
		
		CustomerDataAccess customerDA = new CustomerDataAccess(context);
		String code = customerDA.getCustomerCode();
		
		JSONParserUtil jParser = new JSONParserUtil();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No last_sync_date is sent here. The server is filtered only by the card flag and the
		// customer code.
		params.add(new BasicNameValuePair("is_card_no_required", "true"));
		params.add(new BasicNameValuePair("code",code));
		
		JSONObject json = jParser.makeHttpRequest(URL, "GET", params);
		try{
			
			JSONArray jsonArray = json.getJSONArray(TAG_TABLE);
			
			// The placeholder is added before any name, so on success index 0 is always the
			// placeholder and merchant names start at index 1.
			listMerchant.add("- Select Merchant -");
			for(int i = 0; i < jsonArray.length();i++){
				JSONObject c = jsonArray.getJSONObject(i);

				listMerchant.add(c.getString(TAG_COLUMN));
			}
		}catch (JSONException e) {
			Log.e("JSON Fetch Merchant" , e.getMessage());
			e.printStackTrace();
		}catch(Exception e){
			Log.e("Fetch Merchant" , e.getMessage());
		}
		
		return listMerchant;
	}
}
