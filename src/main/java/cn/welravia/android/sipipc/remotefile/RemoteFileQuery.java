/*
 * Gathers paged file query results for one device, channel and date: the total reported by the
 * server and the files fetched so far. requery asks SipIpcClient for the next page, starting at
 * the current file count, and isComplete compares that count with the total.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.SipIpcClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程文件查询结果类
 */
public class RemoteFileQuery {
	private String deviceId;
	private String channelId;
	private String dateText;

	private int total;
	private List<RemoteFileInfo> files;

	// 每次查询固定条数
	private final int pageSize = 10;

	// 查询文件过滤条件
	private String filter = "";

	public RemoteFileQuery(String deviceId, String channelId, String dateText) {
		this.deviceId = deviceId;
		this.channelId = channelId;
		this.dateText = dateText;
		this.total = 0;
		this.files = new ArrayList<RemoteFileInfo>();
	}

	public void addFile(RemoteFileInfo file) {
		files.add(file);
	}

	public void setTotal(Integer totalNumber) {
		this.total = totalNumber;
	}

	public int getTotal() {
		return total;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public List<RemoteFileInfo> getFiles() {
		return files;
	}

	/**
	 * 重新从DVR拉取记录
	 */
	public RemoteFileQuery requery() {
		// The offset is files.size(), so once 20 files are held the next call asks for records
		// from 20 onward, 10 at a time.
		return SipIpcClient.queryFiles(deviceId, channelId, dateText, files
				.size(), pageSize, filter);
	}

	/**
	 * 添加文件列表
	 */
	public void addFiles(List<RemoteFileInfo> files) {
		for (RemoteFileInfo t : files) {
			this.files.add(t);
		}
	}

	/**
	 * 此次查询是否已完结
	 */
	public boolean isComplete() {
		// A total of 0 counts as complete, so an empty result stops further paging.
		return this.total == 0 || this.total == this.files.size();
	}

	public String getTypeName() {
		return "视频";
	}

	/**
	 * 设置筛选条件
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

}
