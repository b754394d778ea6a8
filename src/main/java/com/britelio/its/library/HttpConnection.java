/*
 * Holds a URL and form pairs. post sends them as a UTF-8 form body with a new DefaultHttpClient
 * and returns the response body as a string. getJsonObject parses that reply, and getCookie reads
 * the cookie store of the client used for the post. Errors at any step are logged and turned into
 * null.
 */
package com.britelio.its.library;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * POSTs the form pairs to the url. Each getter sends the request once; a failed request gives null.
 */
public class HttpConnection {

	private String url;
	private List<NameValuePair> nameValuePairs;
	private DefaultHttpClient httpClient;

	public HttpConnection(String url, List<NameValuePair> nameValuePairs) {
		this.url = url;
		this.nameValuePairs = nameValuePairs;
	}

	private String post() {
		try {
			// A new client is created for each post and kept in the field, so getCookie can read
			// the cookies of the request just sent.
			httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The reply parsed as JSON, or null when there is no reply or it is not a JSON object.
	 */
	public JSONObject getJsonObject() {
		String reply = post();
		try {
			return reply == null ? null : new JSONObject(reply);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The session cookie that the server set, or null.
	 */
	public Cookie getCookie() {
		if (post() == null) {
			return null;
		}
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		// Only the first stored cookie is returned; when there are several, the others are not
		// returned.
		return cookies.isEmpty() ? null : cookies.get(0);
	}
}
