/*
 * Looks up province and city data from the sync server for address entry. Each method builds its
 * URL from the shared sync_url resource plus an endpoint resource. It sends a GET through
 * JSONParserUtil with the lookup values as parameters and reads one column from the named JSON
 * array. Failures are logged and the method returns whatever it had built, so callers get a
 * possibly partial list, an empty string or 0 instead of an exception. No state is kept between
 * calls.
 */
package avanza.rewardsnow.function;

import android.content.Context;
import android.util.Log;

import avanza.rewardsnow.R;
import avanza.rewardsnow.utility.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncProvinceCity {
	
	public List<String> getProvince(Context context){
		List<String> listProvince = new ArrayList<String>();
		
		String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_province);
		String TAG_TABLE = "Province";
		String TAG_COLUMN = "province";
		
		JSONParserUtil jParser = new JSONParserUtil();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		JSONObject json = jParser.makeHttpRequest(URL, "GET", params);		
		try {
			JSONArray jsonArray = json.getJSONArray(TAG_TABLE);
			
			// The prompt is added only after the array is read, so on success index 0 holds it and
			// server provinces start at index 1; if the array cannot be read the list comes back
			// empty.
			listProvince.add("- Select Province -");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);
				listProvince.add(c.getString(TAG_COLUMN));
			}
		
		}catch (JSONException e) {
			Log.e("JSON Fetch Province",e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Fetch Province",e.getMessage());
		}
		
		return listProvince;
	}
	
	public List<String> getCityByProvince(Context context,String province){
		List<String> listCity = new ArrayList<String>();
		
		String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_city);
		String TAG_TABLE = "City";
		String TAG_COLUMN = "city";
		
		JSONParserUtil jParser = new JSONParserUtil();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The province text is sent as given, so it should match the server's value exactly, such
		// as an entry taken from getProvince.
		params.add(new BasicNameValuePair("province", province));
		
		JSONObject json = jParser.makeHttpRequest(URL, "GET", params);		
		try {
			JSONArray jsonArray = json.getJSONArray(TAG_TABLE);
			
			listCity.add("- Select City -");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);
				// City names are trimmed, unlike province names, so a server value of " North " is
				// listed as "North".
				listCity.add(c.getString(TAG_COLUMN).trim());
			}
		
		}catch (JSONException e) {
			Log.e("JSON Fetch City",e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Fetch City",e.getMessage());
		}
		
		return listCity;
	}
	
	public int getCityProvinceID(Context context,String province,String city){
		// Stays 0 when the array is empty or the request fails, so callers cannot tell a failed
		// lookup from an ID of 0.
		int cityProvinceID = 0;
		
		String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_cityprovinceid);
		String TAG_TABLE = "Address_City";
		String TAG_COLUMN = "city_province_area_id";
		
		JSONParserUtil jParser = new JSONParserUtil();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("province", province));
		params.add(new BasicNameValuePair("city", city));
		
		JSONObject json = jParser.makeHttpRequest(URL, "GET", params);		
		try {
			JSONArray jsonArray = json.getJSONArray(TAG_TABLE);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);
				// Each row overwrites the previous value, so with rows holding 12 and 15 the
				// method returns 15.
				cityProvinceID = c.getInt(TAG_COLUMN);
			}
		
		}catch (JSONException e) {
			Log.e("JSON Fetch CityProvinceID",e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Fetch CityProvinceID",e.getMessage());
		}
		
		return cityProvinceID;
	}
	
	public String getProvinceByID(Context context,String ID){
		String province = "";
		
		// Shares its endpoint and ID parameter with getCityByID, differing only in the column
		// read, so a caller needing both makes two requests.
		String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_provincecity);
		String TAG_TABLE = "Address_City";
		String TAG_COLUMN = "province";
		
		JSONParserUtil jParser = new JSONParserUtil();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("city_province_area_id", ID));
		
		JSONObject json = jParser.makeHttpRequest(URL, "GET", params);		
		try {
			JSONArray jsonArray = json.getJSONArray(TAG_TABLE);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);
				// As in getCityProvinceID, the last row wins, and "" is returned when no row
				// matches or the request fails.
				province = c.getString(TAG_COLUMN);
			}
		
		}catch (JSONException e) {
			Log.e("JSON Fetch Province",e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Fetch Province",e.getMessage());
		}
		
		return province;
	}
	
	public String getCityByID(Context context,String ID){
		String city = "";
		
		String URL = context.getResources().getString(R.string.sync_url) + context.getResources().getString(R.string.sync_url_provincecity);
		String TAG_TABLE = "Address_City";
		String TAG_COLUMN = "city";
		
		JSONParserUtil jParser = new JSONParserUtil();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("city_province_area_id", ID));
		
		JSONObject json = jParser.makeHttpRequest(URL, "GET", params);		
		try {
			JSONArray jsonArray = json.getJSONArray(TAG_TABLE);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);
				// Last row wins here too; "" comes back when nothing matches.
				city = c.getString(TAG_COLUMN);
			}
		
		}catch (JSONException e) {
			Log.e("JSON Fetch City",e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("Fetch City",e.getMessage());
		}
		
		return city;
	}
}
