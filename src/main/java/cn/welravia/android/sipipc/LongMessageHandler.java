/*
 * Rebuilds a multi-part message when its receive timeout fires. msg.obj holds the message id, and
 * that id's received segments are looked up as a string key in MessageReceiver's shared map. If
 * every segment has arrived nothing is built; otherwise the segments are joined in sequence order
 * with a marker in place of each missing one, and the result is only logged.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.welravia.android.sipipc.common.Log;

import java.util.ArrayList;

class LongMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int msgid = (Integer) msg.obj;
			MessageReceiver.LongMessageSegment messageInfo = new MessageReceiver.LongMessageSegment();
			Log.i("WHAT_MESSAGE_RECEIVE_TIMEOUT  msgid = " + msgid);
			ArrayList<MessageReceiver.LongMessageSegment> messageList = MessageReceiver.longMessageParts.get("" + msgid);
			if (null != messageList && 0 != messageList.size()) {
				int iMsgSum = messageList.get(0).getLongMsgSum();
				Log.i("TAg", "the number of receive message = " + iMsgSum);
				// When the received count equals the expected total, no segment is missing and the
				// handler stops here.
				if (iMsgSum == messageList.size()) {
					Log.i("TAg", "msgsum is the same with messagelist(" + iMsgSum + ")");
					break;
				}
				String pcTotalSmsMsg = null;
				// 组装长短信消息，缺失消息以*标记
				for (int i = 1; i <= iMsgSum; i++) {
					// Each sequence number from 1 to the total is searched for among the received
					// segments; for example, with a total of 3 and segments 1 and 3 received, the
					// text is segment 1, then the lost marker, then segment 3.
					boolean messageLost = true;
					for (int j = 0; j < messageList.size(); j++) {
						messageInfo = messageList.get(j);
						Log.i("TAg", "iLongMsgSeq = " + messageInfo.getLongMsgSeq());
						if (i == messageInfo.getLongMsgSeq()) {
							messageLost = false;
							break;
						}
					}
					if (messageLost) {
						if (TextUtils.isEmpty(pcTotalSmsMsg)) {
							pcTotalSmsMsg = "***this message lost";
						} else {
							pcTotalSmsMsg += "***this message lost";
						}
					} else {
						if (TextUtils.isEmpty(pcTotalSmsMsg)) {
							pcTotalSmsMsg = messageInfo.getContent();
						} else {
							pcTotalSmsMsg += messageInfo.getContent();
						}
					}
				}

				Log.v("LongMessageReceive: pcTotalSmsMsg[" + pcTotalSmsMsg
						+ "]");

			} else {
				Log.i("TAg", "MessageList size is 0 ");
			}
			break;

		default:
			break;
		}
	}

}
