/*
 * Sends each locally recorded perk use awaiting sync to the server and marks it synced locally
 * once the server replies "200". Each perk goes in its own GET with the customer code, perk ID,
 * branch ID and creation time. Perks whose reply is not "200", or cannot be parsed, are left
 * unmarked, so getCustomerPerksForSync returns them again on the next run.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerPerksDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.manager.CustomerPerks;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerPerks {
	
    /**
     * Response status key; "200" is the only value that marks a perk as synced.
     */
    private static String KEY_CODE = "code";

    public void StartSynchronize(Context context) {
        String  URL = ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerperks));
        CustomerPerksDataAccess dbCustomerPerks = new CustomerPerksDataAccess(context);
        CustomerDataAccess dbCustomer = new CustomerDataAccess(context);
        // Only perks not yet marked synced are expected here, and an empty list means no requests.
        ArrayList <CustomerPerks> cpList = dbCustomerPerks.getCustomerPerksForSync();
        List<NameValuePair> params;

        for (CustomerPerks customerPerk : cpList)
        {
	        JSONParserUtil jParser = new JSONParserUtil();
	        params = new ArrayList<NameValuePair>();
	        // The customer code is read again for each perk, from the same CustomerDataAccess.
	        params.add(new BasicNameValuePair("code", dbCustomer.getCustomerCode()));
	        params.add(new BasicNameValuePair("perks_id", String.valueOf(customerPerk.getPerksID())));
	        params.add(new BasicNameValuePair("branch_id", String.valueOf(customerPerk.getBranchID())));
	        // String.valueOf sends whatever text the created-on value converts to, with no
	        // reformatting.
	        params.add(new BasicNameValuePair("created_on", String.valueOf(customerPerk.getCreatedOn())));
	        JSONObject json = jParser.makeHttpRequest(URL, "GET", params);
            try
            {
                // getString throws on a missing "code", so such replies go to the catch and the
                // perk stays unsynced.
                if(json.getString(KEY_CODE)!=null)
                	if(json.getString(KEY_CODE).equalsIgnoreCase("200"))
                	{
                		// Marks the perk by its local id, so the next run does not send it again.
                		dbCustomerPerks.updateCustomerPerks(customerPerk.getId());
                	}
            }
            catch (JSONException e) 
            {
          	Log.e("Sync Perk", e.toString());
          	e.printStackTrace();
            }	
        }
	}
}
