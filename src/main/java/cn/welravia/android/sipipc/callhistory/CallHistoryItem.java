/*
 * Plain record of one call-history entry. CallHistoryManager fills it from CALL_TABLE rows and
 * RecordActivity renders it. The getters turn the numeric type, start time and duration into an
 * icon resource and display text, and sortByTime reorders a list in place, newest first.
 */
package cn.welravia.android.sipipc.callhistory;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.Toolkits;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通话记录项模型
 */
public class CallHistoryItem {
	/**
	 * Stays -1 until queryAll copies ITEM_ID in; insertRecord never writes it because the column
	 * autoincrements.
	 */
	public int id = -1;
	/**
	 * Only 0 to 3 get their own icon. getDurationText groups 0 with 2 and 1 with 3, and
	 * RecordActivity hides type 3.
	 */
	public int type = -1;
	public Long time = -1L;// 时间 (开始时间)
	public String selfUri = "";// 拨打者SIPURI
	public String ipcName = "";// 被拨打IPC名称
	public String ipcUri = "";// 被拨打IPC电话号码
	public String ipcMac = "";// 被拨打IPC_MAC
	public String ipcId = "";// 被拨打IPC_ID
	public Long duration = -1L;// 通话时长(毫秒)
	
	/**
	 * 记录所有字段
	 */
	public void logFields() {
		Log.i("CallHistory", "mID         :" + id);
		Log.i("CallHistory", "mType       :" + type);
		Log.i("CallHistory", "mTime       :" + getTimeText());
		Log.i("CallHistory", "mSelfUri    :" + selfUri);
		Log.i("CallHistory", "mIpcName    :" + ipcName);
		Log.i("CallHistory", "mIpcUri     :" + ipcUri);
		Log.i("CallHistory", "mIpcMac     :" + ipcMac);
		Log.i("CallHistory", "mIpcId      :" + ipcId);
		Log.i("CallHistory", "mDuration   :" + duration);
	}
	
	/**
	 * 根据记录类型获取对应图标资源ID
	 * @return
	 */
	public int getIconResId() {
		// This local id shadows the field id, so the field is left untouched. Any type outside 0
		// to 3 logs all fields and returns this default drawable.
		int id = R.drawable.intro_iv_null;
    	switch (type) {
		case 1:
			id = R.drawable.intro_iv_notanswered;
			break;
		case 0:
			id = R.drawable.intro_iv_callin;
			break;
		case 2:
			id = R.drawable.intro_iv_callout;
			break;
		case 3:
			id = R.drawable.intro_iv_callout;
			break;
		default:
			Log.e("CallHistory", "ERROR TYPE");
			logFields();
			break;
		}
    	return id;
	}

	public String getDurationText() {
		String text = "";

		switch (type) {
		case 0:
		case 2:
			text = "监控";
			break;

		case 1:
		case 3:
			text = "响铃";
			break;

		default:
			text = "其他";
			break;
		}
		// Long division drops the fraction, so a duration of 65432 ms gives 65, and the default -1
		// gives 0.
		return text + (duration / 1000) + "秒";
	}

	public String getTimeText() {
		return Toolkits.msToDateTime(time);
	}
	
	public static void sortByTime(List<CallHistoryItem> records) {
		Collections.sort(records, new CallRecordComparator());
	}

	private static class CallRecordComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			return compareRecords((CallHistoryItem) arg0, (CallHistoryItem) arg1);
		}

		public int compareRecords(CallHistoryItem a, CallHistoryItem b) {
			// The arguments are reversed to get descending order, so the latest start time sorts
			// first.
			return b.time.compareTo(a.time);// 按时间降序
		}
	}
}
