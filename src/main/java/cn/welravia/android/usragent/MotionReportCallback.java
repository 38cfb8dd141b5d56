/*
 * Handles the server reply to a motion report by logging it. A null reply is ignored, a JSON reply
 * whose "replycode" is not "00" is logged as a failure, and parse errors are only printed.
 */
package cn.welravia.android.usragent;

import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

final class MotionReportCallback implements AddressStore.ReportCallback {

	@Override
	public void onResult(String resultStr) {
		Logger2.info("MotionReport", "result:" + resultStr);
		if (null == resultStr) {
			// 通信过程无响应
			return;
		}
		try {
			JSONObject jsonobject = new JSONObject(resultStr);
			String replycode = jsonobject.getString("replycode");
			if (!replycode.equals("00")) {
				Logger2.error("MotionReport", "send motion report : Communication.MSG_FAIL");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
