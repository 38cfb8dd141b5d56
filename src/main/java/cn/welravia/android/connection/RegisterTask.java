/*
 * Runnable that registers an id and key over HTTP. It wraps them in a JSON object, posts that as
 * the form field registRequest through HttpPoster, and reports the outcome to the handler. It
 * posts 116 with the response body, 118 when send returns null, or 117 when the JSON cannot be
 * built.
 */
package cn.welravia.android.connection;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask implements Runnable {
	private String id = "";
	private String key = "";
	private Handler handler;

	public RegisterTask(Handler handler) {
		this.handler = handler;
	}

	public void setCredentials(String id, String key) {
		this.id = id;
		this.key = key;
	}

	@Override
	public void run() {
		Message msg = new Message();

		HttpPoster client = new HttpPoster();
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("key", key);
			client.addParam("registRequest", obj.toString());

			// The endpoint comes from a system property with a fixed default; send returns null on
			// any failure, which becomes message 118.
			String response = client
					.send(System.getProperty("sipipc.push.register", "http://203.0.113.21:18081/message/api/regist.do"));
			if (response != null) {
				// registration response received
				msg.what = 116;
				msg.obj = response;
				handler.sendMessage(msg);
			} else {
				// registration request failed
				msg.what = 118;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// request could not be built
			msg.what = 117;
			handler.sendMessage(msg);
		}
	}
}
