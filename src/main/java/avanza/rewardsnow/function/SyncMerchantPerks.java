/*
 * Synchronises merchant perks, each stored with its image bytes. The first request is limited by
 * last sync date unless isSyncAll is set. Each returned perk has its image downloaded, and the
 * perk is inserted or updated only when that download gives an entity. A second request lists the
 * perk IDs on the server, and stored perks missing from that list are deleted. Exceptions inside
 * the try are logged with stack traces and not rethrown.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.MerchantPerksDataAccess;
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

public class SyncMerchantPerks {
	/**
	 * isSyncAll must not be null, because it is unboxed outside the try.
	 */
	public void StartSynchronize(Context context,Boolean isSyncAll){
		
		MerchantPerksDataAccess dbMerchantPerks = new MerchantPerksDataAccess(context);
		CustomerDataAccess dbCustomer = new CustomerDataAccess(context);
		
		final String url = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantperks);
		//URL_Fetch is requested without the last sync date, so every perks ID on the server is fetched
		//and any perks inside local db which are no longer on the server can be deleted
		final String URL_Fetch = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantperks_all_id);
		
		// The record keys mix case, for example perks_ID and merchant_ID. The ID list at the end
		// is read with the lowercase key perks_id, so each key must match the server's field
		// exactly.
		final String TAG_MERCHANTPERKS = "Merchant_Perks";
		final String TAG_PERKSID = "perks_ID";
		final String TAG_PERKSNAME = "perks_name";
		final String TAG_DESCRIPTION = "description";
		final String TAG_CREATEDON = "created_on";
		final String TAG_STARTDATE = "start_date";
		final String TAG_ENDDATE = "end_date";
		final String TAG_MERCHANTID = "merchant_ID";
		final String TAG_PERKSIMAGEURL = "perks_image_URL";
		
		String lastSyncDate = dbCustomer.getLastSyncDate();
		
		JSONParserUtil jParser = new JSONParserUtil();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(!isSyncAll){
			params.add(new BasicNameValuePair("last_sync_date", lastSyncDate));	
		}
		
		// Made outside the try, so an exception from this request is not caught below.
		JSONObject json = jParser.makeHttpRequest(url, "GET", params);
		
		try{
			JSONArray merchantPerks = json.getJSONArray(TAG_MERCHANTPERKS);
			
			int addCounter = 0 ;
			int updateCounter = 0;
			int totalCounter = 0;
			
			for(int i= 0; i < merchantPerks.length();i++){
				totalCounter++;
				JSONObject c = merchantPerks.getJSONObject(i);
				
				// optInt gives 0 for a missing perks_ID or merchant_ID. The remaining fields use
				// getString, so a missing one throws and ends the loop before the deletion pass.
				Integer perksID = c.optInt(TAG_PERKSID);
				String perksName = c.getString(TAG_PERKSNAME);
				String description = c.getString(TAG_DESCRIPTION);
				String createdOn = c.getString(TAG_CREATEDON);
				String startDate = c.getString(TAG_STARTDATE);
				String endDate = c.getString(TAG_ENDDATE);
				Integer merchantID = c.optInt(TAG_MERCHANTID);
				String perksImageURL = c.getString(TAG_PERKSIMAGEURL);
				
				// Downloaded before the existence check, because both the add and the update store
				// the image.
				HttpEntity entity = jParser.getImage(perksImageURL,context);
				
				// A new perk is not stored when the download returns null, so it is absent locally
				// until a later sync gets its image.
				if(!dbMerchantPerks.isMerchantPerksExist(perksID)){
					if(entity!=null){
						addCounter++;
						try {
							dbMerchantPerks.addMerchantPerks(perksID, perksName, description, createdOn, startDate, endDate, merchantID, EntityUtils.toByteArray(entity));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					// An existing perk whose download returns null keeps all its old fields, since
					// its dates and description are written only together with a new image.
					if(entity!=null){
						updateCounter++;
						try {
							dbMerchantPerks.updateMerchantPerks(perksID, perksName, description, createdOn, startDate, endDate, merchantID, EntityUtils.toByteArray(entity));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			Log.e("Perks Add Counter", String.valueOf(addCounter));
			Log.e("Perks Update Counter", String.valueOf(updateCounter));
			Log.e("Perks Total Counter",String.valueOf(totalCounter));
			
			JSONParserUtil jParser1 = new JSONParserUtil();

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			
			// Empty parameters, so the returned ID list does not depend on last_sync_date.
			json = jParser1.makeHttpRequest(URL_Fetch, "GET", params1);
			merchantPerks = json.getJSONArray("Merchant_Perks_ID");
			
			List<String> listMerchantPerksID = dbMerchantPerks.getAllMerchantPerksID();

			List<String> listServerMerchantPerksID = new ArrayList<String>();
			for(int i = 0; i < merchantPerks.length(); i++){
				JSONObject c = merchantPerks.getJSONObject(i);
				// Uses the lowercase perks_id key, unlike TAG_PERKSID used for the records above.
				listServerMerchantPerksID.add(c.getString("perks_id"));
			}
			
			
			// String comparison: local perks [10, 11] against server [11] deletes perk 10. An
			// empty server array deletes every local perk.
			for(String locMerchantPerksID : listMerchantPerksID){
				if(!listServerMerchantPerksID.contains(locMerchantPerksID)){
					dbMerchantPerks.deleteMerchantPerksByID(Integer.valueOf(locMerchantPerksID));
				}
			}
		
		}catch (JSONException e) {
			Log.e("Sync Merchant Perks" , e.toString());
			e.printStackTrace();
		}catch(Exception e){
			Log.e("Sync Merchant Perks" , e.toString());
			e.printStackTrace();
		}
		
	}
}
