/*
 * Handles the reply to the daily online report. A "replycode" of "00" stores today's date as a
 * four-digit year, month and day with no separators; OnlineReporter.isReportedToday compares
 * against this value to skip further reports that day. Every path clears
 * OnlineReporter.reportStarted so that a later attempt can run.
 */
package cn.welravia.android.usragent;

import java.util.Calendar;

import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

final class OnlineReportCallback implements AddressStore.ReportCallback {
	private OnlineReporter reporter;

	OnlineReportCallback(OnlineReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onResult(String resultStr) {
		Logger2.info("OnlineReport", "result:" + resultStr);
		if (null == resultStr) {
			// 通信过程无响应
			// 取消报文发送标志
			OnlineReporter.reportStarted = false;
			return;
		}

		try {
			JSONObject jsonobject = new JSONObject(resultStr);
			String replycode = jsonobject.getString("replycode");
			if (replycode.equals("00")) {
				// 存储当前的系统日期
				String mCurrentDate = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
				// Uses the context of the reporter that created this callback.
				AddressStore.saveReportDate(reporter.context, mCurrentDate);
			} else {
				Logger2.error("OnlineReport", "send online report return code : Communication.MSG_FAIL");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 取消报文发送标志
		OnlineReporter.reportStarted = false;

	}

}
