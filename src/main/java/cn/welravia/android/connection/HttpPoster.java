/*
 * Form-posting HTTP helper used by RegisterTask. Callers add name-value pairs, then send(url)
 * encodes them as a UTF-8 form body, runs the request with a 5-second connection timeout and
 * returns the body text. Every failure returns null instead of throwing, so callers must check for
 * null: an unsupported charset, an I/O or parse error, or any status other than 200.
 */
package cn.welravia.android.connection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client that posts form parameters and returns the response body.
 */
class HttpPoster {

	/**
	 * There is one client per instance, so the timeout set in the constructor applies to every
	 * send.
	 */
	private HttpClient client = new DefaultHttpClient();
	private HttpRequestBase request;
	/**
	 * Pairs build up across calls and send never clears them, so a second send on the same
	 * instance resends every earlier pair.
	 */
	private List<NameValuePair> params;
	private String charset;
	private String method;

	/* default constructor uses POST method */
	public HttpPoster() {
		this("post");
	}

	public HttpPoster(String method) {
		/* connection timeout 5s */
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				5 * 1000);
		params = new ArrayList<NameValuePair>();
		charset = "UTF-8";
		this.method = method;
	}

	/**
	 * Adds a name-value pair to be sent along with the request.
	 * 
	 * @param name
	 * @param value
	 */
	public void addParam(String name, String value) {
		this.params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Send a POST request to the specified URL and return the response in
	 * String format, or null on failure.
	 * 
	 * @param url
	 * @return String result
	 */
	public String send(String url) {
		return postRequest(url, method);
	}

	/*
	 * Post request implementation.
	 */
	private String postRequest(String url, String method) {
		String result = null;

		HttpPost post = new HttpPost(url);
		try {
			// An UnsupportedEncodingException here returns null before any network traffic.
			post.setEntity(new UrlEncodedFormEntity(this.params, charset));
			request = post;
		} catch (UnsupportedEncodingException e) {
			return result;
		}

		try {
			HttpResponse response = executeRequest(request);
			// Only status 200 reads the body; any other status, even another 2xx code, leaves
			// result null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), charset);
			}
		} catch (ParseException e) {
		} catch (IOException e) {
		}
		// Still null after a ParseException or IOException, because both catch blocks are empty.
		return result;
	}

	private HttpResponse executeRequest(HttpRequestBase request) throws ClientProtocolException, IOException {
		this.request = request;
		return client.execute(request);
	}


}
