/*
 * Saves the helper's current sizes to the database for codes 0 (length changed), 3 (done) and 4
 * (cancelled); progress (2) and error (5) messages are only logged.
 */
package cn.welravia.android.downloader;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

/**
 * 这个是用来更新数据库
 * 
 * 
 */
class HelperHandler extends Handler {
	final DownloadHelper helper;

	HelperHandler(DownloadHelper helper) {
		this.helper = helper;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.v("DownloadHelper", "handleMessage2: " + msg.what + " " + msg.arg1);
		switch (msg.what) {
		case 0:// 文件大小更新
			helper.saveState();
			break;
		case 4:// 取消/暂停
			helper.saveState();
			break;
		case 3:// 下载完成
			helper.saveState();
			break;
		}
	}
}
