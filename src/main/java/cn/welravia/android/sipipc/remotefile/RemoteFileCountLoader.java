/*
 * Holds the query state for one device channel, with one pager for alarm files and one for images.
 * loadRemoteFileCount fetches the file counts from SipIpcClient. On success, it resets both pagers
 * with the returned timeline token and their counts.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.SipIpcClient.FileCounts;
import cn.welravia.android.sipipc.common.Log;

public class RemoteFileCountLoader {
	public int channel;

	public String deviceId;
	public String queryToken;

	public RemoteFilePager alarmList;
	public RemoteFilePager imageList;

	public RemoteFileCountLoader(String deviceId, int channel) {
		this.deviceId = deviceId;
		this.channel = channel;

		alarmList = new RemoteFilePager(this.deviceId, "ALARM", this.channel);
		imageList = new RemoteFilePager(this.deviceId, "IMG", this.channel);
	}

	public boolean loadRemoteFileCount() {
		log("before getRemoteFileCnt");
		// A null result counts as failure; the pagers then keep their previous token and totals,
		// and false is returned.
		FileCounts counts = SipIpcClient.getFileCounts(deviceId, channel);
		boolean result = false;
		if (counts != null) {
			updateCounts(counts.timeline, counts.alarmVideoCount, counts.videoCount, counts.imageCount);
			result = true;
		} else {
			log("getRemoteFileCnt NG");
			result = false;
		}
		return result;
	}

	public void updateCounts(String queryToken, int alarmCount, int videoCount, int imageCount) {
		this.queryToken = queryToken;

		// Both pagers get the same token as their start key and cursor, so they page and poll from
		// one common point.
		alarmList.reset(queryToken, alarmCount);

		imageList.reset(queryToken, imageCount);
	}

	private void log(String msg) {
		Log.i("", msg);
	}
}
