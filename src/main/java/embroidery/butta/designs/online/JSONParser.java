/*
 * Sends HTTP requests with the Apache client and turns the responses into text or JSON.
 * makeHttpRequest builds either a POST form body or a GET query from name-value pairs. It then
 * reads the whole response as ISO-8859-1 text and parses it into a JSONObject, returning null on a
 * network or read failure. makeHttp posts a fixed JSON body and only logs the reply, draining it
 * through convertStreamToString and copyStream. The response stream, text and result are static
 * fields, so every instance shares them.
 */
package embroidery.butta.designs.online;

import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	private static InputStream is = null;
	private static JSONObject jObj = null;
	private static String json = "";

	/**
	 * Wraps a single key and value in a loopj RequestParams.
	 */
	public static RequestParams requestParams(String key,String value){

		RequestParams params = new RequestParams();
		params.put(key,value);
		return params;

	}

	public JSONObject makeHttpRequest(String url,String method, List<NameValuePair> params) {

		try {
			if(method == "POST"){
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// POST sends the pairs as a URL-encoded form body.
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			}else if(method == "GET"){
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// GET appends the pairs as a query string; for example, pairs q=x and p=1 turn url
				// into url?q=x&p=1.
				String paramString = URLEncodedUtils.format(params, "utf-8");
				url += "?" + paramString;
				Log.e("GET url",""+url);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				Log.e("xffg",""+is);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// Reads line by line and adds a newline after each line, so the text keeps its line
			// breaks; the 8-char size only sets the buffer's chunk size.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			json = sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error","Error converting result " + e.toString());
			return null;
		} finally {
			// Closes the response stream whether or not reading succeeded, and ignores any failure
			// to close.
			try { is.close(); } catch (Exception e) { }
		}
		try {
			// On a parse failure the caller gets null.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			jObj = null;
		}
		Log.e("JSON Parser", String.valueOf(jObj));
		return jObj;
	}

	public void makeHttp() {
		HttpClient httpClient = new DefaultHttpClient();
		// Waits at most 10000 ms to connect; no read timeout is set here.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); // Timeout
		// Limit
		HttpResponse httpResponse = null;
		JSONObject holder = new JSONObject();
		try {
			HttpPost request = new HttpPost("http://203.0.113.10/service/butta/webservice/webservice.php");
			holder.put("name", "butta");
			Log.e("jason Object", "" + holder.toString());
			// The same JSON text, {"name":"butta"}, goes both into a json header and into the
			// body.
			request.setHeader("json", holder.toString());
			StringEntity se = new StringEntity(holder.toString());
			se.setContentEncoding(new BasicHeader("Content-Type",
                "application/json"));
			// Sets the JSON string as the request body
			request.setEntity(se);
			// Sends the request and receives a response
			httpResponse = httpClient.execute(request);
		     Log.e("response", "" + httpResponse.toString());
			if (httpResponse != null) {

		          // Only logs the body; nothing is returned to the caller.
		          Log.e("Read from Server",
						"" + convertStreamToString(httpResponse.getEntity().getContent()));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drains the stream into memory and decodes it with the platform default charset.
	 */
	private String convertStreamToString(InputStream is) {
		ByteArrayOutputStream oas = new ByteArrayOutputStream();
		copyStream(is, oas);
		String t = oas.toString();
		try {
			oas.close();
		} catch (IOException e) {
            e.printStackTrace();
		}
		return t;
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1; any exception ends the copy silently and
	 * keeps the bytes already written.
	 */
	private void copyStream(InputStream is, OutputStream oas) {
		try {
			int i = 0;
			byte[] bytes = new byte[1024];

			while (true) {
				i = is.read(bytes, 0, 1024);
				if (i == -1)
					break;
				oas.write(bytes, 0, i);
			}
		} catch (Exception ex) {
		}
	}
}
