/*
 * Keeps one file type's list for a device channel and pages it from the server. reset sets the
 * start key, total and cursor. fetchMore requests pageSize files after those already loaded, and
 * fetchNewer requests files newer than the cursor. prependItems moves the cursor and raises total
 * and offset.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.SipIpcClient;

import java.util.ArrayList;
import java.util.List;

public class RemoteFilePager {
	public List<RemoteFileInfo> items;
	public String cursor;
	public int total;
	public int offset;
	public int channel;
	public final int pageSize = 10;

	public String fileType;
	public String deviceId;

	public String startKey;

	public RemoteFilePager(String deviceId, String fileType, int channel) {
		this.deviceId = deviceId;
		this.fileType = fileType;
		this.channel = channel;
		this.total = 0;
		this.offset = 0;
		this.startKey = "";
		initItems();
	}

	public void reset(String startKey, int total) {
		this.startKey = startKey;
		this.total = total;

		this.cursor = this.startKey;
	}

	public List<RemoteFileInfo> fetchMore() {
		// The skip count leaves out prepended files. For example, with 25 loaded items of which 5
		// were prepended, offset is 5, so the request skips 20 files from startKey.
		List<RemoteFileInfo> itemList = SipIpcClient.getFileList(deviceId, fileType, items.size()
				- offset, pageSize, startKey, channel);
		// A null list from the client is passed on to the caller unchanged.
		return itemList == null ? null : itemList;
	}

	public List<RemoteFileInfo> fetchNewer() {
		List<RemoteFileInfo> newFiles = SipIpcClient.getNewFiles(deviceId, fileType, cursor, channel);
		return newFiles == null ? null : newFiles;
	}

	public void appendItems(List<RemoteFileInfo> list) {
		for (RemoteFileInfo fileInfo : list) {
			items.add(fileInfo);
		}
	}

	public void prependItems(List<RemoteFileInfo> list) {
		// An empty list leaves the cursor, total and offset untouched.
		if (list.size() > 0) {
			// The first returned file's cursor becomes the point for the next fetchNewer.
			this.cursor = list.get(0).cursor;
			items.addAll(0, list);
			this.total += list.size();
			this.offset += list.size();
		}
	}

	public boolean isComplete() {
		// A total of zero also counts as complete, so an empty or not yet counted pager reports
		// nothing left to load.
		return this.total == 0 || this.total == items.size();
	}

	public String getTypeLabel() {
		return fileType.equals("IMG") ? "图片" : "视频";
	}

	private void initItems() {
		items = new ArrayList<RemoteFileInfo>();
	}
}
