/*
 * Pulls merchant rewards from the sync server into the local reward table in two passes.
 * StartSynchronize first fetches reward rows and inserts or updates each one together with its
 * downloaded image bytes. The rows are filtered by the customer's last sync date unless isSyncAll
 * is true. It then fetches the server's reward IDs from a second endpoint and deletes any local
 * reward whose ID is absent. Both passes share one try block, so an exception logs its message and
 * skips every later step, including the deletion pass.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.MerchantRewardDataAccess;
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
import org.json.JSONObject;

public class SyncMerchantReward {
	
	public void StartSynchronize(Context context,Boolean isSyncAll) {

		MerchantRewardDataAccess dbMerchantReward = new MerchantRewardDataAccess(context);
		CustomerDataAccess dbCustomer = new CustomerDataAccess(context);

		String url = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantrewards);
		String URL_Fetch = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantrewards_all_id);
		String TAG_MERCHANTREWARD = "Merchant_Reward";
		String TAG_REWARDID = "reward_ID";
		String TAG_REWARDNAME = "reward_name";
		String TAG_DESCRIPTION = "description";
		String TAG_STATUS = "status";
		String TAG_POINTCOUNT = "point_count";
		String TAG_CREATEDON = "created_on";
		String TAG_MERCHANTID = "merchant_ID";
		String TAG_REWARDIMAGEURL = "reward_image_URL";
		String TAG_STARTDATE = "start_date";
		String TAG_ENDDATE = "end_date";
		String lastSyncDate = dbCustomer.getLastSyncDate();
		
		JSONParserUtil jParser = new JSONParserUtil();
		JSONArray merchant = null;		
		JSONObject c;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only an incremental sync sends last_sync_date; with isSyncAll true the request carries
		// no parameters.
		if (isSyncAll == false)	params.add(new BasicNameValuePair("last_sync_date", lastSyncDate));
		JSONObject json = jParser.makeHttpRequest(url, "GET", params);
		
		try {
			merchant = json.getJSONArray(TAG_MERCHANTREWARD);
			int addCounter = 0;
			int updateCounter = 0;
			int totalCounter = 0;
			for (int i = 0; i < merchant.length(); i++) {
				totalCounter++;
				c = merchant.getJSONObject(i);				
				// optInt yields 0 when the ID, point count or merchant ID is missing or not
				// numeric, while getString throws for a missing text field and ends the whole
				// sync.
				Integer rewardID = c.optInt(TAG_REWARDID);
				String rewardName = c.getString(TAG_REWARDNAME);
				String description = c.getString(TAG_DESCRIPTION);
				String status = c.getString(TAG_STATUS);
				Integer pointCount = c.optInt(TAG_POINTCOUNT);
				String createdOn = c.getString(TAG_CREATEDON);
				Integer merchantID = c.optInt(TAG_MERCHANTID);
				String rewardImageURL = c.getString(TAG_REWARDIMAGEURL);
				String startDate = c.getString(TAG_STARTDATE);
				String endDate = c.getString(TAG_ENDDATE);
				
				// Rewards are only stored when their image could be downloaded
				HttpEntity entity = jParser.getImage(rewardImageURL,context);
				// The image is fetched before the existence check so both branches share one
				// download; a null entity leaves the row counted in the total but neither added
				// nor updated.
				if (dbMerchantReward.isMerchantRewardExist(rewardID) == false){
					if (entity != null){
						addCounter++;
						try {
							dbMerchantReward.addMerchantReward(rewardID,rewardName,description,status,pointCount,createdOn,merchantID,EntityUtils.toByteArray(entity),startDate,endDate);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					if (entity != null){
						updateCounter++;
						try {
							dbMerchantReward.updateMerchantReward(rewardID,rewardName,description,status,pointCount,createdOn,merchantID,EntityUtils.toByteArray(entity),startDate,endDate);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Total minus add and update gives the rows skipped for lack of an image, e.g. total
			// 10, add 3 and update 5 leaves 2.
			Log.e("Reward Add Counter",String.valueOf(addCounter));
			Log.e("Reward Update Counter",String.valueOf(updateCounter));
			Log.e("Reward Total Counter",String.valueOf(totalCounter));
			
			// Remove local rewards that no longer exist on the server
			JSONParserUtil jParser1 = new JSONParserUtil();
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// No parameters are sent here, so the reply does not depend on the last sync date.
			json = jParser1.makeHttpRequest(URL_Fetch, "GET", params1);
			merchant = json.getJSONArray("Merchant_Reward");
			
			List<String> listMerchantRewardID = dbMerchantReward.getAllMerchantRewardID();
			List<String> listServerMerchantRewardID = new ArrayList<String>();
			for(int i = 0; i < merchant.length(); i++) {
				c = merchant.getJSONObject(i);
				// IDs are compared as strings, so the server's reward_ID text must match the
				// locally returned form exactly, e.g. "5" against "5".
				listServerMerchantRewardID.add(c.getString(TAG_REWARDID));
			}
			
			for (String locMerchantRewardID: listMerchantRewardID) {
				if (!listServerMerchantRewardID.contains(locMerchantRewardID)) {
					// Integer.valueOf throws NumberFormatException for a non-numeric local ID,
					// which the outer catch logs and which stops the remaining deletions.
					dbMerchantReward.deleteMerchantRewardByID(Integer.valueOf(locMerchantRewardID));
				}
			}
			
		}catch (Exception e) {
			Log.e("Sync Merchant Reward",e.getMessage());
		} 
	}	
}
