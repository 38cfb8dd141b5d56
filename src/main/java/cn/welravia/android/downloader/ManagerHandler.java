/*
 * Starts the next waiting download whenever a helper reports done (3), error (5) or cancel (4);
 * cases 3 and 5 fall through to 4.
 */
package cn.welravia.android.downloader;

import android.os.Handler;
import android.os.Message;

/**
 * 管理类得到的Handler
 * 
 * 
 */
class ManagerHandler extends Handler {
	final DownloadManager manager;

	ManagerHandler(DownloadManager manager) {
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
			case 3:// 下载完成

			case 5:// 异常

			case 4:// 取消/暂停
				manager.resumeNext();
				break;
		}
	}
}
