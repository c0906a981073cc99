/*
 * Synchronises merchant categories, each stored with its image bytes. The first request is
 * filtered by last sync date unless isSyncAll is set, and it returns category records. For each
 * record the image is downloaded before the existence check. The category is then added or updated
 * only when that download returns an entity. A second, unfiltered request lists the server's
 * category IDs, and local categories not in that list are deleted.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.DA.CustomerDataAccess;
import avanza.rewardsnow.DA.MerchantCategoryDataAccess;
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

public class SyncMerchantCategory {
	/**
	 * isSyncAll must not be null, since it is unboxed outside the try.
	 */
	public void StartSynchronize(Context context,Boolean isSyncAll){
		
		MerchantCategoryDataAccess dbMerchantCategory = new MerchantCategoryDataAccess(context);
		CustomerDataAccess dbCustomer = new CustomerDataAccess(context);
		
		final String url = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantcategory);
		final String URL_Fetch = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_merchantcategory_all_id);
		
		final String TAG_CATEGORY = "merchant_category";
		// The key category_ID, with capital ID, is read both from the records and from the ID list
		// in the second response.
		final String TAG_CATEGORYID = "category_ID";
		final String TAG_CATEGORYNAME = "category_name";
		final String TAG_CATEGORYIMAGE = "category_image_URL";
		final String TAG_TYPE = "type";
		
		String lastSyncDate = dbCustomer.getLastSyncDate(); 
		
		JSONParserUtil jParser = new JSONParserUtil();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		if(!isSyncAll){
			params.add(new BasicNameValuePair("last_sync_date", lastSyncDate));	
		}
		
		JSONObject json = jParser.makeHttpRequest(url, "GET", params);
		
		try{
			
			JSONArray category = json.getJSONArray(TAG_CATEGORY);
			int addCounter = 0;
			int updateCounter = 0;
			int totalCounter = 0;

			for (int i = 0;i < category.length(); i++) {
				totalCounter++;
				JSONObject c = category.getJSONObject(i);
				
				// optInt turns a missing category_ID into 0, and optString turns a missing type
				// into an empty string. Name and image URL use getString, so they are required,
				// and a missing one ends the loop through JSONException.
				Integer categoryID = c.optInt(TAG_CATEGORYID);
				String categoryName = c.getString(TAG_CATEGORYNAME);
				String categoryImage = c.getString(TAG_CATEGORYIMAGE);
				String type = c.optString(TAG_TYPE);
				
				// Downloaded once per record, before the add-or-update choice, because both paths
				// store the image bytes.
				HttpEntity entity = jParser.getImage(categoryImage,context);
				
				if(!dbMerchantCategory.isMerchantCategoryExist(categoryID)){
					if(entity!=null){
						addCounter++;
						try {
							dbMerchantCategory.addMerchantCategory(categoryID, categoryName, EntityUtils.toByteArray(entity), type);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					// When the download returns null, an existing category keeps its old name and
					// type as well as its image, since the whole update is skipped. updateCounter
					// counts only records that had an image.
					if(entity!=null){
						updateCounter++;
						try {
							dbMerchantCategory.updateMerchantCategory(categoryID, categoryName, EntityUtils.toByteArray(entity), type);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			
			Log.e("Category Add Counter", String.valueOf(addCounter));
			Log.e("Category Update Counter", String.valueOf(updateCounter));
			Log.e("Category Total Counter",String.valueOf(totalCounter));
			
			JSONParserUtil jParser1 = new JSONParserUtil();

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			
			// No parameters are sent, so the ID list is not limited by last_sync_date.
			json = jParser1.makeHttpRequest(URL_Fetch, "GET", params1);
			category = json.getJSONArray("Merchant_Category_ID");
			
			List<String> listMerchantCategoryID = dbMerchantCategory.getAllMerchantCategoryID();

			List<String> listServerMerchantCategoryID = new ArrayList<String>();
			for(int i = 0; i < category.length(); i++){
				JSONObject c = category.getJSONObject(i);
				listServerMerchantCategoryID.add(c.getString(TAG_CATEGORYID));
			}
			
			// Local IDs are matched as strings against the server list, and unmatched ones are
			// deleted. Local [7, 8] against server [8] deletes category 7.
			for(String locMerchantCategoryID : listMerchantCategoryID){
				if(!listServerMerchantCategoryID.contains(locMerchantCategoryID)){
					dbMerchantCategory.deleteMerchantCategoryByID(Integer.valueOf(locMerchantCategoryID));
				}
			}

		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
