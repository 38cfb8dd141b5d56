/*
 * Keeps the download list for the current user and runs the downloads one at a time. The
 * constructor loads this user's records from the database as helpers, and addDownload adds a
 * helper unless its url is already listed. Each helper reports to the shared ManagerHandler, which
 * starts the next HOLD helper when one finishes, fails or pauses.
 */
package cn.welravia.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理类，管理所有的下载
 * 
 * 
 */

public class DownloadManager {
	private List<DownloadHelper> helpers;
	private Context context;

	public DownloadManager(Context context) {
		helpers = new ArrayList<DownloadHelper>();
		this.context = context;
		imsKey = MyApplication.mImsInfo.userCode;
		List<DownloadInfo> dList = new DownloadDbHelper(context).queryByPhone(imsKey);
		for (DownloadInfo info : dList) {
			DownloadHelper helper = new DownloadHelper(context, info);
			helpers.add(helper);
			// The field initializer has already created handler, so it is not null here.
			helper.addListener(handler);
		}
	}

	public List<DownloadHelper> getTaskList() {
		return helpers;
	}

	/**
	 * 增加一个下载，若下载任务存在则返回false
	 */
	public boolean addDownload(String url, String name, String type) {
		boolean exist = false;
		for (DownloadHelper helper : helpers) {
			if (helper.getUrl().equals(url)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			DownloadInfo info = new DownloadInfo();
			info.url = url;
			info.name = name;
			info.phoneNumber=imsKey;
			info.type = type;
			info.totalSize=-1;
			info.downloadedSize=0;
			info.loaded=false;
			DownloadHelper helper = new DownloadHelper(context, info);
			helpers.add(helper);
			helper.addListener(handler);
			// A new download starts only when none is running; otherwise it stays in HOLD until
			// resumeNext picks it.
			if (!isDownloading()) {
				helper.start();
			}
		}
		return !exist;
	}

	/**
	 * 继续下载第一个等待中的任务
	 */
	public void resumeNext() {
		for (DownloadHelper helper : helpers) {
			if (helper.isWaiting()) {
				Toast.makeText(context, "继续另外一个任务", Toast.LENGTH_SHORT).show();
				helper.start();
				break;
			}
		}
	}

	public boolean isDownloading() {
		for (DownloadHelper helper : helpers) {
			if (helper.isRunning()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUnfinished() {
		for (DownloadHelper helper : helpers) {
			if (!helper.isComplete()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动第一个未完成的下载
	 */
	public void startNext() {
		// Starts the first incomplete helper in list order, whatever its state.
		int count = 0;
		for (DownloadHelper helper : helpers) {
			if (!helper.isComplete()) {
				if (count < 1) {
					count++;
					helper.start();
				} else {
					break;
				}
			}
		}
	}

	public void setAllSelected(boolean isCancel) {
		for (DownloadHelper helper : helpers) {
			helper.pendingCancel = isCancel;
		}
	}

	public void removeSelected() {
		List<DownloadHelper> temp = new ArrayList<DownloadHelper>();
		for (DownloadHelper helper : helpers) {
			if (helper.pendingCancel) {
				helper.cancel();
				temp.add(helper);
				helper.deleteRecord();
			}
		}
		// Removal happens after the loop, since removing inside the for-each would throw
		// ConcurrentModificationException.
		helpers.removeAll(temp);
	}

	Handler handler = new ManagerHandler(this);
	private String imsKey;
}
