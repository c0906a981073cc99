/*
 * Brings the local merchant table in line with the server in two passes. The first request fetches
 * merchant records, filtered by the customer's last sync date unless a full sync is asked for.
 * Each new ID is inserted with its downloaded image and linked to the current customer. Each ID
 * already stored has its fields updated, and its image is replaced when the download succeeds. The
 * second request fetches the server's merchant ID list, and any local ID absent from it is
 * deleted. Exceptions inside the try are logged and not rethrown, so a failure part-way leaves
 * earlier writes in place.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.CustomerMerchantDataAccess;
import avanza.rewardsnow.DA.MerchantDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMerchant {
/**
 * isSyncAll must not be null, because the if below unboxes it outside the try. When it is true no
 * last_sync_date is sent, and every record the server returns is processed.
 */
public void StartSynchronize(Context context,Boolean isSyncAll){
		
		MerchantDataAccess dbMerchant = new MerchantDataAccess(context);
		CustomerDataAccess dbCustomer = new CustomerDataAccess(context);

		// Both endpoints share the sync_url base. url returns full merchant records, and URL_Fetch
		// returns only the ID list used by the deletion pass.
		final String url = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchant);
		final String URL_Fetch = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchant_all_id);
		
		final String TAG_MERCHANT = "merchant";
		final String TAG_MERCHANTID = "merchant_id";
		final String TAG_MERCHANTNAME = "merchant_name";
		final String TAG_SHORTDESC = "short_desc";
		final String TAG_MECHANICS= "mechanics";
		final String TAG_POINTMETHOD = "point_method";
		final String TAG_REWARDMETHOD = "reward_method";
		final String TAG_COSTPERPOINT = "cost_per_point";
		final String TAG_MERCHANTIMAGE = "merchant_image_URL";
		final String TAG_CATEGORYID = "category_id";
		final String TAG_LASTMODIFIEDDATE = "updated_on";
		final String TAG_IMAGELASTMODIFIEDDATE = "updated_image_on";
		final String TAG_ISORREQUIRED = "is_OR_required";
		final String TAG_ISSNREQUIRED = "is_serial_no_required";
		final String TAG_POINTFACTOR = "point_factor";
		final String TAG_ISPOINTFLOATAVAILABLE = "is_point_float_available";
		
		// Read even for a full sync, but sent only when isSyncAll is false.
		String lastSyncDate = dbCustomer.getLastSyncDate();

		JSONParserUtil jParser = new JSONParserUtil();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		if(!isSyncAll){
			params.add(new BasicNameValuePair("last_sync_date", lastSyncDate));
		}
		
		// The request sits outside the try, so anything it throws escapes this method rather than
		// reaching the catch blocks below.
		JSONObject json = jParser.makeHttpRequest(url, "GET", params);
		
		try{
			JSONArray merchant = json.getJSONArray(TAG_MERCHANT);
			
			// The three counters are only written to the log after the loop. No decision depends
			// on them.
			int addCounter = 0;
			int updateCounter = 0;
			int totalCounter = 0;
			
			for (int i = 0;i < merchant.length(); i++) {
				totalCounter++;
				JSONObject c = merchant.getJSONObject(i);

				// optInt yields 0 when merchant_id is missing or not numeric. getString and getInt
				// throw JSONException for a missing field, which ends the whole loop and also
				// skips the deletion pass.
				Integer merchantID = c.optInt(TAG_MERCHANTID);
				String merchantName = c.getString(TAG_MERCHANTNAME);
				String shortDesc = c.getString(TAG_SHORTDESC);
				String pointMethod = c.getString(TAG_POINTMETHOD);
				String rewardMethod = c.getString(TAG_REWARDMETHOD);
				String mechanics = c.getString(TAG_MECHANICS);
				String costPerPoint = c.getString(TAG_COSTPERPOINT);
				String merchantImage = c.getString(TAG_MERCHANTIMAGE);
				Integer categoryID = c.optInt(TAG_CATEGORYID);
				String serverLastModifiedDate = c.getString(TAG_LASTMODIFIEDDATE);
				String serverImageLastModifiedDate = c.getString(TAG_IMAGELASTMODIFIEDDATE);
				String isORRequired = c.getString(TAG_ISORREQUIRED);
				String isSNRequired = c.getString(TAG_ISSNREQUIRED);
				Integer pointFactor = c.getInt(TAG_POINTFACTOR);
				String isPointFloatAvailable = c.getString(TAG_ISPOINTFLOATAVAILABLE);
				
				// An empty image URL is swapped for the resource URL of an unavailable image, so a
				// new merchant still gets a download attempt.
				if(merchantImage.equalsIgnoreCase("") || merchantImage == null){
					merchantImage = context.getResources().getString(R.string.merchant_image_url_unavailable);
				}
				// For a new merchant, the record is stored only if getImage returns an entity.
				// When it returns null the merchant is not added at all and addCounter is not
				// raised.
				if(!dbMerchant.isMerchantExist(merchantID)){
					HttpEntity entity = jParser.getImage(merchantImage,context);
					if(entity!=null){
						// addCounter is raised before addMerchant runs, so it still counts a
						// record whose image bytes then fail to read with IOException.
						addCounter++;
						try {
							dbMerchant.addMerchant(merchantID, merchantName, shortDesc, mechanics, pointMethod, 
									rewardMethod, categoryID, costPerPoint, EntityUtils.toByteArray(entity), serverLastModifiedDate, 
									serverImageLastModifiedDate, isORRequired, isSNRequired, pointFactor, isPointFloatAvailable);
							CustomerDataAccess dbCustomerAfterAdd = new CustomerDataAccess(context);
							
							//Add merchant to the relationship between customer and merchant after merchant has been added
							CustomerMerchantDataAccess dbCustomerMerchant = new CustomerMerchantDataAccess(context);
							// The new merchant is linked to the current customer with 0, null, 0
							// as the remaining values. The existence check first keeps a repeated
							// sync from adding the same customer–merchant pair twice.
							int customerID = dbCustomerAfterAdd.getCustomerID();
							if(!dbCustomerMerchant.checkIfMerchantExist(customerID, merchantID)){
								dbCustomerMerchant.addCustomerMerchant(customerID, merchantID, 0, null, 0);
							}
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("add merchant error" , e.toString());
						}
					}
				}else{
					// For an existing merchant the text fields are updated before the image
					// download and regardless of its outcome.
					updateCounter++;
					dbMerchant.updateMerchant(merchantID, merchantName, shortDesc, mechanics, pointMethod, 
							rewardMethod, categoryID, costPerPoint, serverLastModifiedDate, isORRequired, isSNRequired, 
							pointFactor,isPointFloatAvailable);
					HttpEntity entity = jParser.getImage(merchantImage,context);
					// A failed download keeps the stored image, and the next sync tries again.
					if(entity!=null){
						try {
							dbMerchant.updateMerchantImage(merchantID, EntityUtils.toByteArray(entity), serverImageLastModifiedDate);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("Update image error", e.toString());
						}
					}
				}
				
			}
			Log.e("Merchant Add Counter", String.valueOf(addCounter));
			Log.e("Merchant Update Counter", String.valueOf(updateCounter));
			Log.e("Merchant Total Counter",String.valueOf(totalCounter));
			
			//here we check the merchant stored at local and match with the information from server
			//if there is any merchant inside local db which is not on the server, delete it
			JSONParserUtil jParser1 = new JSONParserUtil();
			
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			
			// No last_sync_date is sent here, so this ID list does not depend on isSyncAll.
			json = jParser1.makeHttpRequest(URL_Fetch, "GET", params1);
			merchant = json.getJSONArray("Merchant_ID");
			
			List<String> listMerchantID = dbMerchant.getAllMerchantID();
			
			List<String> listServerMerchantID = new ArrayList<String>();
			for(int i = 0; i < merchant.length(); i++){
				JSONObject c = merchant.getJSONObject(i);
				listServerMerchantID.add(c.getString(TAG_MERCHANTID));
			}
			
			// IDs are compared as strings, and each local ID not found among the server's
			// merchant_id values is deleted. For example, local [1, 2, 5] against server [1, 2]
			// deletes merchant 5. An empty server array deletes every local merchant.
			for(String locMerchantID : listMerchantID){
				if(!listServerMerchantID.contains(locMerchantID)){
					dbMerchant.deleteMerchantByID(Integer.valueOf(locMerchantID));
				}
			}
			
		}catch (JSONException e) {
			Log.e("Sync Merchant" , e.toString());
			e.printStackTrace();
		}catch(Exception e){
			Log.e("Sync Merchant" , e.toString());
		}
	}
}
