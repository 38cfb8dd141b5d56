/*
 * Owns one push connection and the device token obtained through it. register clears the state and
 * logs in with the user id. The inner listener's callbacks then store and persist the token, log
 * in again with it and send it to the server. Every incoming message triggers an
 * "MSG_UPDATE_IPCLIST" broadcast, but a notification is shown only while handlingMessages is true,
 * which startHandling and stopHandling toggle.
 */
package cn.welravia.android.sipipc.pushmessage;

import android.content.Context;
import android.content.Intent;

import cn.welravia.android.connection.PushCallback;
import cn.welravia.android.connection.PushManager;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.async.SimpleRequestTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

import org.json.JSONObject;

/**
 * 实现推送消息功能，管理连接服务器
 */
public class MessagePushManager {  
    
	private PushManager connection;      // 推送连接类
	private String deviceToken = null;   // 设备token
	private Context context;
	/**
	 * Starts false, so no notifications are shown until startHandling is called; onMessage reads
	 * it for each message.
	 */
	private Boolean handlingMessages;    // 是否处理接收到的消息
	private PushListener listener;

	public MessagePushManager(Context context){
		this.context = context;
		// The listener must exist before the PushManager, because the connection is built with it.
		listener = new PushListener();

		connection = new PushManager(this.context, listener);
		deviceToken = null;
		handlingMessages = false;
	}
	
	/**
	 * 开始推送功能服务
	 */
	public void register(String uid) {
		Log.v("MessagePushManager", "开始注册推送功能, " + uid);
		// register drops any earlier token and pauses notifications, so startHandling must be
		// called again before new messages produce notifications.
		deviceToken = null;
		handlingMessages = false;
		connection.login(uid, "YOUR_PUSH_APP_KEY");
	}
	
	/**
	 * 关闭推送功能
	 */
	public void unregister() {
		Log.v("MessagePushManager", "关闭推送功能");
		// Handling is switched off before the connection call, so messages arriving afterwards
		// only trigger the broadcast.
		handlingMessages = false;
		connection.connect();
	}
	
	/**
	 * 开始处理接收到的消息
	 */
	public void startHandling() {
		Log.v("MessagePushManager", "开始处理推送信息");
		handlingMessages = true;
	}
	
	/**
	 * 停止处理接收到的消息
	 */
	public void stopHandling() {
		Log.v("MessagePushManager", "结束处理推送信息");
		handlingMessages = false;
	}
	
	/**
	 * 解析推送信息的标题
	 */
	private String parseAlert(String json) {
		// Expects a top-level "aps" object holding a string "alert"; {"aps":{"alert":"Door
		// opened"}} yields "Door opened". Bad JSON, a missing key or a wrong type is printed and
		// not rethrown, so the result is null.
		String alert = null;
		try {
			JSONObject jObject = new JSONObject(json);
			JSONObject jActivity = (JSONObject) jObject.get("aps");
			alert = (String) jActivity.get("alert");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alert;
	}
	
	/**
	 * 接收消息，发送广播
	 */
	public class PushListener implements PushCallback {
		
		@Override
		public void onMessage(final Object message) {
			
			Log.i("MessagePushManager", "message:" + message.toString());

			// 消息更新广播
			Intent intent = new Intent();  
			// The broadcast goes out for every message, even while handling is off, so receivers
			// refresh their lists regardless.
			intent.setAction("MSG_UPDATE_IPCLIST");
			context.sendBroadcast(intent);
			
			if (handlingMessages) {
				// 获取消息内容
				String ticket = MessagePushManager.this.parseAlert(
						message.toString());
				Log.i("MessagePushManager", "ticket:" + ticket);
				
				// 显示推送信息
				MyApplication.getNotification().showNewMsg(ticket);
			}

		}

		@Override
		public void onTokenReceived(String deviceToken) {
			Log.i("MessagePushManager", "devicetocken  == " +
					"account:" + deviceToken);
			
			MessagePushManager.this.deviceToken = deviceToken;
			// Only a non-null, non-empty token is saved to the settings store; the field and the
			// following login receive it as given.
			if (deviceToken != null && !deviceToken.equals("")) {
				SettingActivity.setDeviceToken(context, deviceToken);
			}
			connection.login(MessagePushManager.this.deviceToken);
		}
		
		@Override
		public void onLoggedIn(String deviceToken) {
			Log.v("MessagePushManager", "登录成功");
			
			// 发送请求给服务器注册设备token
			SimpleRequestTask task = new SimpleRequestTask
					(context, new LoginTaskListener(this)
							, MessagePushManager.this.deviceToken);
			task.execute(new String[] {""});
		}
		
		@Override
		public void onError(String errorId, String errorMsg) {
			// Error id "101" logs message codes "2", "3" and "4"; any other id logs only "3" and
			// "4". Unmatched codes are dropped silently.
			if ("101".equals(errorId)) {
				if (errorMsg.equals("2")) {
					Log.e("MessagePushManager", "连接或者登录失败");
				} else if (errorMsg.equals("3")) {
					Log.e("MessagePushManager", "网络连接失败");
				} else if (errorMsg.equals("4")) {
					Log.e("MessagePushManager", "其他错误");
				}
			} else if (errorMsg.equals("3")) {
				Log.e("MessagePushManager", "网络连接失败");
			} else if (errorMsg.equals("4")) {
				Log.e("MessagePushManager", "其他错误");
			}
		}
	}

}
