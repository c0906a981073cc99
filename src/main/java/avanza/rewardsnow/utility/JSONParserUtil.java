/*
 * Wraps HttpURLConnection for the sync server. makeHttpRequest encodes the pairs, sends them,
 * reads the whole reply and parses it as a JSONObject; getImage returns the raw bytes. Both use
 * open to set the timeouts and read to drain the stream and disconnect.
 */
package avanza.rewardsnow.utility;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the sync server: a request with name/value pairs answered by a JSON object, and image
 * downloads.
 */
public class JSONParserUtil {

	/**
	 * 15 seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Sends the pairs in the query string (GET) or as a form body (POST). A failed request or a
	 * reply that is not JSON gives null.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			String query = encode(params);
			// Any method other than "POST", in any letter case, is sent as a GET.
			boolean isPost = method.equalsIgnoreCase("POST");
			// A GET with no pairs uses the URL unchanged; otherwise the query follows a "?", as in
			// url + "?a=1&b=2". A POST keeps the pairs out of the URL and writes them to the body.
			HttpURLConnection connection = open(isPost || query.length() == 0 ? url : url + "?" + query);
			if (isPost) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection's getInputStream throws IOException on an error status, so an
			// error reply gives null instead of having its body parsed.
			return new JSONObject(new String(read(connection), "UTF-8"));
		} catch (IOException e) {
			Log.e("JSON Parser", "Request to " + url + " failed: " + e.toString());
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data from " + url + ": " + e.toString());
		}
		return null;
	}

	/**
	 * Downloads an image; null when it cannot be fetched.
	 */
	public HttpEntity getImage(String url, Context context) {
		try {
			return new ByteArrayEntity(read(open(url)));
		} catch (IOException e) {
			Log.e("JSON Parser", "Image " + url + " failed: " + e.toString());
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static byte[] read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs on success and on failure, so each connection opened here is closed and
			// disconnected.
			in.close();
			connection.disconnect();
		}
	}

	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			query.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return query.toString();
	}
}
