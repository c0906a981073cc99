/*
 * Sends the locally stored customer's profile and then its password to the sync server as two
 * requests built from resource-configured URLs. Both go through one JSONParserUtil, with the
 * customer code as the shared key parameter: the profile as GET, the password as POST. Only the
 * response to the password request is read, through its "code" field.
 */
package avanza.rewardsnow.function;

import android.content.Context;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.manager.Customer;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//Synch

public class SyncCustomer {

    /**
     * Key of the status field in each server response; "200" is the value treated as success.
     */
    private static String KEY_CODE = "code";
    public void StartSynchronize(Context context  ) {
        //Get URL
        String  URL = ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerupdate));
        // Both endpoints share the sync_url base, with a different path resource appended to each.
        String  URL_Password =   ( context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_customerupdatepassword));

        // Get DA customers
        CustomerDataAccess customerDA = new CustomerDataAccess(context);
        // This single customer record supplies every parameter of both requests.
        Customer customer = customerDA.getCustomer();

        JSONParserUtil jParserMain = new JSONParserUtil();
        List<NameValuePair> paramsMain = new ArrayList<NameValuePair>();
        paramsMain.add(new BasicNameValuePair("name", customer.getName()));
        paramsMain.add(new BasicNameValuePair("birthday", customer.getBirthday()));
        paramsMain.add(new BasicNameValuePair("mobile", customer.getMobileNumber()));
        paramsMain.add(new BasicNameValuePair("code", customer.getCode()));
        JSONObject jsonMain = jParserMain.makeHttpRequest(URL, "GET",paramsMain);


        //PASSWORD
        paramsMain = new ArrayList<NameValuePair>();
        // A fresh list keeps the profile fields out of this request, so only password and code are
        // sent with the POST.
        paramsMain.add(new BasicNameValuePair("password", customer.getPassword()));
        paramsMain.add(new BasicNameValuePair("code", customer.getCode()));
        jsonMain = jParserMain.makeHttpRequest(URL_Password, "POST",paramsMain);


        try {
            // getString throws JSONException when the key is absent, so a response without "code"
            // ends in the catch below.
            if(jsonMain.getString(KEY_CODE)!=null)
                if (jsonMain.getString(KEY_CODE).equalsIgnoreCase("200"))
                {

                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
