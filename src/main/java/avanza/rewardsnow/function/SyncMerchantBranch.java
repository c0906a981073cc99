/*
 * Mirrors merchant branches from the server into the local branch table. The first request is
 * limited by the customer's last sync date unless isSyncAll is true. It returns branch records,
 * which are inserted when their ID is new and overwritten otherwise, with no image step. A second
 * request without a date returns the server's branch IDs, and each stored branch whose ID is
 * missing from that list is deleted.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.MerchantBranchDataAccess;
import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMerchantBranch {

	/**
	 * isSyncAll must not be null, because it is unboxed by the if below, outside the try.
	 */
	public void StartSynchronize(Context context,Boolean isSyncAll){
		
		CustomerDataAccess dbCustomer = new CustomerDataAccess(context);
		MerchantBranchDataAccess dbMerchantBranch = new MerchantBranchDataAccess(context);
		
		final String url = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantbranch);
		final String URL_fetch = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantbranch_all_id);
		
		final String TAG_BRANCH = "merchant_branch";
		final String TAG_BRANCHID = "branch_id";
		final String TAG_BRANCHNAME = "branch_name";
		final String TAG_MERCHANTID = "merchant_id";
		final String TAG_ADDRESS = "address";
		final String TAG_DESCRIPTION = "description";
		final String TAG_LATITUDE = "latitude";
		final String TAG_LONGTITUDE = "longtitude";
		final String TAG_CODE = "code";

		String lastSyncDate = dbCustomer.getLastSyncDate(); 
		
		JSONParserUtil jParser = new JSONParserUtil();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(!isSyncAll)
		{
			params.add(new BasicNameValuePair("last_sync_date", lastSyncDate));
		}
		
		// Made outside the try, so an exception from the request itself is not handled here.
		JSONObject json = jParser.makeHttpRequest(url, "GET", params);
		
		try{
			JSONArray branch = json.getJSONArray(TAG_BRANCH);
			int addCounter = 0;
			int updateCounter = 0;
			int totalCounter = 0;
			
			for(int i = 0; i < branch.length(); i++){
				totalCounter++;
				JSONObject c = branch.getJSONObject(i);
				
				// A missing branch_id reads as 0 through optInt, while merchant_id uses getInt and
				// is required. Any missing required field throws JSONException, which ends the
				// loop and skips the deletion pass.
				Integer branchID = c.optInt(TAG_BRANCHID);
				String branchName = c.getString(TAG_BRANCHNAME);
				Integer merchantID = c.getInt(TAG_MERCHANTID);
				String address = c.getString(TAG_ADDRESS);
				String description = c.getString(TAG_DESCRIPTION);
				// Latitude and longtitude are read as strings and passed on without being parsed.
				String latitude = c.getString(TAG_LATITUDE);
				String longtitude = c.getString(TAG_LONGTITUDE);
				String code = c.getString(TAG_CODE);
				
				// Unlike merchants, branches need no download, so every record read is either
				// added or updated. addCounter plus updateCounter therefore equals totalCounter
				// when the loop finishes.
				if(!dbMerchantBranch.isMerchantBranchExist(branchID)){
					addCounter++;
					dbMerchantBranch.addMerchantBranch(branchID, branchName, merchantID, 
							address, description, latitude, longtitude,code);
				}else{
					updateCounter++;
					dbMerchantBranch.updateMerchantBranch(branchID, branchName, merchantID, 
							address, description, latitude, longtitude,code);
				}
			}
			Log.e("Branch Add Counter", String.valueOf(addCounter));
			Log.e("Branch Update Counter", String.valueOf(updateCounter));
			Log.e("Branch Total Counter",String.valueOf(totalCounter));
			
			JSONParserUtil jParser1 = new JSONParserUtil();
			
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			
			// Sent with an empty parameter list, so no last_sync_date filter applies to the ID
			// list.
			json = jParser1.makeHttpRequest(URL_fetch, "GET", params1);
			branch = json.getJSONArray("Merchant_Branch_ID");
			
			List<String> listMerchantBranchID = dbMerchantBranch.getAllMerchantBranchID();
			
			List<String> listServerMerchantBranchID = new ArrayList<String>();
			for(int i = 0; i < branch.length(); i++){
				JSONObject c = branch.getJSONObject(i);
				listServerMerchantBranchID.add(c.getString(TAG_BRANCHID));
			}
			
			// Comparison is by string. Local branch IDs [3, 4] against server [3] deletes branch
			// 4.
			for(String locMerchantBranchID : listMerchantBranchID){
				if(!listServerMerchantBranchID.contains(locMerchantBranchID)){
					dbMerchantBranch.deleteMerchantBranchByID(Integer.valueOf(locMerchantBranchID));
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
