/*
 * Sends text to one remote number as IP messages and reports a send's outcome once through a
 * SendResultListener. The constructor installs a SendResultHandler as the static status handler of
 * MessageStatusReceiver and registers three local receivers, for status, incoming and receipt
 * events. unregisterReceivers clears that handler and removes all three receivers, so it must be
 * called when the sender is done. sendText fills a UCS2 IpMessage, and sendMessage encodes the
 * text before handing it to MessagingApi. PtzCommandBuilder builds the XML strings for camera pan
 * and tilt control.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.message.IpMessage;
import com.huawei.rcs.message.MessagingApi;

import java.io.UnsupportedEncodingException;

public class IpMessageSender {
	private Context context;
	private String remoteNumber;
	SendResultListener listener;
	/**
	 * Guard that SendResultHandler reads and sets, so a status result and a timeout never both
	 * reach the listener. It stays true after the first report until setReported clears it.
	 */
	boolean resultReported;
	private MessageStatusReceiver statusReceiver;
	private MessageReceiver messageReceiver;
	private MessageReceiptReceiver messageReceiptReceiver;
	private final int maxGsmChars = 160;
	private final int maxConcatGsmChars = 153;
	private final int maxSmsBytes = 140;
	private final int maxUcs2Chars = 134;
	private Handler handler = new SendResultHandler(this);

	public IpMessageSender(Context context, String remoteNumber,
			SendResultListener listener) {
		this.context = context;
		this.remoteNumber = remoteNumber;
		this.listener = listener;

		MessageStatusReceiver.setStatusHandler(handler);
		statusReceiver = new MessageStatusReceiver();
		LocalBroadcastManager
				.getInstance(this.context)
				.registerReceiver(
						statusReceiver,
						new IntentFilter(
								"com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED"));

		messageReceiver = new MessageReceiver();
		LocalBroadcastManager
				.getInstance(this.context)
				.registerReceiver(
						messageReceiver,
						new IntentFilter(
								"com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING"));

		messageReceiptReceiver = new MessageReceiptReceiver();
		LocalBroadcastManager
				.getInstance(this.context)
				.registerReceiver(
						messageReceiptReceiver,
						new IntentFilter(
								"com.huawei.rcs.message.EVENT_IPMESSAGE_RECEIPT"));
	}

	/**
	 * Hands the status to the status receiver's scheduleTimeout whenever that receiver exists.
	 */
	public void forwardStatus(int status) {
		if (statusReceiver != null)
			statusReceiver.scheduleTimeout(status);
	}

	public void unregisterReceivers() {
		MessageStatusReceiver.clearStatusHandler();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiptReceiver);
	}

	public static interface SendResultListener {
		void onSendResult(boolean result);
	}

	public void sendText(String text) {
		String lDate = "2012101712303032+";
		String mdataCoding = "UCS2";
		// Two bytes per UTF-16 char, which matches the UTF-16BE bytes that sendMessage produces:
		// "ab" gives 4.
		int lContentSize = text.length() * 2;

		IpMessage mipMessage = new IpMessage(null, null, lDate, lContentSize,
				mdataCoding);

		mipMessage.setbRequestDeliverReport(false);
		mipMessage.setLongMsgId(0);
		mipMessage.setLongMsgSeq(1);
		mipMessage.setLongMsgSum(1);
		mipMessage.setMsgClass(0);
		mipMessage.setPriotity(1);
		mipMessage.setReceiptDoneTime("2012101713303032+");
		mipMessage.setSmsMsg(text);

		sendMessage(text, mipMessage);
	}

	private void sendMessage(String text, IpMessage message) {
		byte[] byteBuf = null;
		String str1 = "";

		if (message.getMsgDataCoding().equals("UCS2")) {
			try {
				byteBuf = text.getBytes("UTF-16BE");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Builds a hex string for the log only; each byte is written without a leading zero,
			// so 0x0A appears as "a".
			for (int i = 0; i < byteBuf.length; i++) {
				int value = byteBuf[i] & 0xFF;
				str1 += Integer.toHexString(value);

			}
			Log.i("TAG", "chinese gbkDecode:" + str1);
			message.setByteArray(byteBuf);
			Log.i("TAG",
					"chinese array:" + message.getByteArray().toString());

			Log.i("TAG",
					"pcSmsMsg = " + MessageReceiver.decodeUcs2(message.getByteArray()));
		} else {
			message.setSmsMsg(text);
			Log.i("TAG", "pcSmsMsg = " + message.getSmsMsg());
		}
		Log.i("dev", remoteNumber);

		MessagingApi.sendIPMessage(remoteNumber, "0123456789",
				message);
	}

	/**
	 * Set this to false before a new send so the handler reports that send's result; while it
	 * stays true, later results and timeouts are dropped.
	 */
	public void setReported(boolean reported) {
		this.resultReported = reported;
	}

	public static class PtzCommandBuilder {
		// Directions clockwise from up, the order of the fling handler's dir 0..7: code = dir + 1.
		public static int PTZ_UP = 1;
		public static int PTZ_RIGHT_UP = 2;
		public static int PTZ_RIGHT = 3;
		public static int PTZ_RIGHT_DOWN = 4;
		public static int PTZ_DOWN = 5;
		public static int PTZ_LEFT_DOWN = 6;
		public static int PTZ_LEFT = 7;
		public static int PTZ_LEFT_UP = 8;
		public static int ptzCode9 = 9;

		/**
		 * Returns null unless ptzCode is 1 to 9 and ptzSpeed is 0 to 10, both inclusive. For code
		 * 3 and speed 5 the result is
		 * <ipcamera_control><ptzcontrol><action>3</action><speed>5</speed></ptzcontrol></ipcamera_control>.
		 */
		public static String buildPtzCommand(int ptzCode, int ptzSpeed) {
			String IPC_XML;
			if (ptzCode < 1 || ptzCode > 9) {
				Log.v("云台控制 参数不合法");
				return null;
			}
			if (ptzSpeed < 0 || ptzSpeed > 10) {
				Log.v("云台控制 参数不合法");
				return null;
			}
			IPC_XML = "<ipcamera_control><ptzcontrol><action>" + ptzCode
					+ "</action><speed>" + ptzSpeed
					+ "</speed></ptzcontrol></ipcamera_control>";

			return IPC_XML;
		}
	}
}
