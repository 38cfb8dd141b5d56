/*
 * Downloads one file over HTTP into a fixed folder on external storage, resuming from the bytes
 * already on disk, and keeps its sizes in a database record through DownloadDbHelper. The
 * constructor adds a record when the info was not loaded from the database, then trusts the file
 * on disk over the record. start() runs a background thread that probes the length, asks for the
 * rest with a Range header and appends it to the file. Each change goes out as a Message with code
 * 0, 2, 3, 4 or 5, to the HelperHandler that saves the record and to every added listener.
 */
package cn.welravia.android.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Download Handler<br>
 * 需要实例化DownloadHelper以进行下载处理<br>
 * 可通过addListener后获取状态<br>
 */

public class DownloadHelper {
	private Context context;
	private List<Handler> listeners;
	private String url, fileName;
	private String category;// 下载的分类
	private long totalSize;// 下载文件总大小
	private long downloadedSize;// 已下载大小
	private File file = null;// 下载的文件
	private Thread downloadThread;// 下载线程
	/**
	 * True when the record came from the database; then no row is inserted and an incomplete
	 * download starts paused.
	 */
	private boolean persisted;
	/**
	 * Computed once, when the class loads; getSaveDirectory creates only this last folder level if
	 * it is missing.
	 */
	private static String saveDirectory = Environment.getExternalStorageDirectory() + "/DCIM/天眼"; // 下载目录
	/**
	 * Starts at -1 so the first RUN dispatch, even at 0 %, differs and is sent.
	 */
	private int lastPercent = -1;// 进度Cache

	private DownloadState state = DownloadState.HOLD;// 下载的状态

	public DownloadHelper(Context context, DownloadInfo downloadinfo) {
		Log.v("DownloadHelper", "DownloadHelper");
		this.context = context;
		listeners = new ArrayList<Handler>();
		this.url = downloadinfo.url;
		this.fileName = downloadinfo.name;
		this.category = downloadinfo.type;
		this.totalSize = downloadinfo.totalSize;
		this.downloadedSize = downloadinfo.downloadedSize;
		this.persisted = downloadinfo.loaded;
		file = resolveFile();
		state = initialState();
		if (!persisted) {
			DownloadDbHelper dHelper = new DownloadDbHelper(this.context);
			dHelper.insert(downloadinfo);
		}
		// Runs after the insert, so a new record for a file not yet on disk is at once rewritten
		// with 0 bytes and a total of -1.
		verifyOrRestore();
	}

	private DownloadState initialState() {
		// A complete download is DONE; otherwise a record loaded from the database starts as
		// CANCEL and a new one in HOLD, the only state DownloadManager.resumeNext starts.
		return isComplete() ? DownloadState.DONE : persisted ? DownloadState.CANCEL : DownloadState.HOLD;
	}

	/**
	 * 添加监听器用于获取状态,handler在回调中处理状态
	 * 
	 * @param handler
	 */
	public void addListener(Handler handler) {
		if (handler != null)
			listeners.add(handler);
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * 开始下载操作
	 */
	public void start() {
		state = DownloadState.RUN;
		// Replacing downloadThread makes any older thread stop at its next loop check, since it no
		// longer matches this.
		downloadThread = new DownloadThread();
		downloadThread.start();
		notifyListeners(2, lastPercent, downloadedSize);// 通知开始下载
	}

	/**
	 * 重新开始下载
	 */
	public void restart() {
		state = DownloadState.RUN;
		// A total of -1 makes the next probe see a changed length, so code 0 is sent and the new
		// total is saved.
		totalSize=-1;
		downloadedSize = 0;
		lastPercent = -1;
		file.delete();// 删除文件
		file = resolveFile();
		downloadThread = new DownloadThread();
		downloadThread.start();
		notifyListeners(2, 0, 0);// 通知开始下载
	}

	/**
	 * 暂停/取消下载操作
	 */
	public void cancel() {
		// Only the state changes; the thread leaves its loop at the next check, and a later
		// exception in it no longer sets ERROR.
		state = DownloadState.CANCEL;
		notifyListeners(4, 0, 0);// 通知取消下载
		saveState();
	}

	public boolean isActive() {
		return state == DownloadState.HOLD || state == DownloadState.RUN;
	}

	public boolean isWaiting() {
		return state == DownloadState.HOLD;
	}

	public boolean isError() {
		return state == DownloadState.ERROR;
	}

	public boolean isCancelled() {
		return state == DownloadState.CANCEL;
	}

	public boolean isComplete() {
		return totalSize >= 0 && totalSize == downloadedSize;
	}

	public boolean isRunning() {
		return state == DownloadState.RUN;
	}

	/**
	 * ERROR keeps the default text. For RUN the percent truncates: 512000 of 1024000 bytes shows
	 * 50 % and 0.49M.
	 */
	public String getStatusText() {
		String statusMsg = "异常";
		switch (state) {
		case HOLD:
			statusMsg = "等待中";
			break;
		case RUN:
			statusMsg = String.format("下载中:%d %% %.2fM", (int) (downloadedSize * 100 / totalSize), (float) downloadedSize / (1048576));
			break;
		case CANCEL:
			statusMsg = "暂停";
			break;
		case ERROR:
			break;
		case DONE:
			statusMsg = "下载完毕";
			break;
		}
		return statusMsg;
	}

	/**
	 * @param state
	 *            0:文件大小更新,4：取消/暂停,3 下载完成,2:正在更新进度
	 */
	public void notifyListeners(int state, int progress, long obj) {
		sendMessage(messageHandler, state, progress, obj);
		for (Handler handler : listeners) {
			sendMessage(handler, state, progress, obj);
		}
	}

	public void sendMessage(Handler handler, int state, int progress, long obj) {
		if (handler != null) {
			// obtainMessage ties the message to that handler, so it is handled on the handler's
			// own thread rather than the download thread; the size travels in obj as a boxed Long.
			Message msg = handler.obtainMessage(state);
			msg.arg1 = progress;
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

	private enum DownloadState {
		HOLD, RUN, DONE, CANCEL, ERROR
	}

	/**
	 * 发送消息给UI线程，更新UI
	 */
	public void dispatchStatus() {
		int currentPercent = 0;
		switch (state) {
		case DONE:
			notifyListeners(3, currentPercent, 0);// 发送给主线程更新进度，各种不同的UI风格去对应
			break;
		case ERROR:
			notifyListeners(5, currentPercent, 0);
			break;
		case CANCEL:
			notifyListeners(4, currentPercent, 0);// 发送给主线程更新进度，各种不同的UI风格去对应
			break;
		case RUN:
			// Integer percent, e.g. 30720 of 1000000 bytes gives 3; a message goes out only when
			// it changes, so at most 101 progress messages are sent from here.
			int percent = (int) (downloadedSize * 100L / totalSize);
			currentPercent = percent;
			if (currentPercent != lastPercent) {
				lastPercent = currentPercent;
				notifyListeners(2, lastPercent, downloadedSize);// 发送给主线程更新进度，各种不同的UI风格去对应
			}
			break;
		default:
			break;
		}
	}

	private class DownloadThread extends Thread {
		byte[] buffer = new byte[10240];
		int bytesRead;

		public DownloadThread() {
		}

		public void run() {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 20 * 1000);
				// 一次连接去获取文件长度
				HttpPost probe = new HttpPost(url);
				HttpResponse response = client.execute(probe);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 每次请求之前先去获取文件长度
					long total = response.getEntity().getContentLength();
					// Treated as a length the server cannot give, so the download fails.
					if (total == Long.MAX_VALUE) {
						state = DownloadState.ERROR;
						dispatchStatus();
					} else {
						// A changed length, or the -1 set by restart or verifyOrRestore, is
						// adopted; code 0 makes HelperHandler save it.
						if (total != totalSize) {
							totalSize = response.getEntity().getContentLength();
							// 此处开始更新数据库文件总长度
							notifyListeners(0, 0, 0);
							dispatchStatus();
						}
						if (downloadedSize > totalSize) {
							state = DownloadState.ERROR;
							dispatchStatus();
						} else if (isComplete()) {
							// The whole file is already on disk: there is no range left to ask for.
							probe.abort();
							state = DownloadState.DONE;
							dispatchStatus();
						} else {
							// The probe's body is left unread; aborting it frees the connection.
							probe.abort();
							HttpPost request = new HttpPost(url);
							// Asks for the remaining bytes: with 5000 of 20000 on disk this sends
							// bytes=5000-19999.
							request.setHeader("Range", "bytes=" + downloadedSize + "-" + (totalSize - 1));
							response = client.execute(request);
							int code = response.getStatusLine().getStatusCode();
							// 206 is the expected answer; a 200 carries the whole file and is
							// accepted only when nothing is on disk yet, since appending it would
							// repeat the first bytes.
							if (code != HttpStatus.SC_PARTIAL_CONTENT && !(code == HttpStatus.SC_OK && downloadedSize == 0)) {
								request.abort();
								throw new IOException("HTTP " + code);
							}
							FileOutputStream fos = new FileOutputStream(file, true);
							InputStream inputStream = response.getEntity().getContent();
							// The loop ends at end of stream, once cancel() moves the state
							// away from RUN, or once a newer thread replaces this one.
							while (isRunning() && downloadThread == this) {
								bytesRead = inputStream.read(buffer);
								if (bytesRead == -1 || downloadThread != this) {
									break;
								}
								if (downloadedSize > totalSize) {
									state = DownloadState.ERROR;
									dispatchStatus();
									break;
								}
								fos.write(buffer, 0, bytesRead);
								downloadedSize = downloadedSize + bytesRead;
								dispatchStatus();
							}
							if (isComplete()) {
								Log.e("DownloadHelper", "FINISH" + Thread.currentThread().getId());
								state = DownloadState.DONE;
								dispatchStatus();
							}
							inputStream.close();
							fos.close();
						}
					}

				} else {
					state = DownloadState.ERROR;
					dispatchStatus();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure after cancel() or restart() is not reported, so it cannot overwrite
				// the state they set.
				if (isRunning() && downloadThread == this) {
					state = DownloadState.ERROR;
					dispatchStatus();
				}
			}
		}
	}

	public static String getSaveDirectory() {
		File file = new File(saveDirectory);
		return file.exists() && file.isDirectory() ? saveDirectory : file.mkdir() ? saveDirectory : null;
	}

	public String getFilePath() {
		return getSaveDirectory() + "/" + fileName;
	}

	private File resolveFile() {
		return new File(DownloadHelper.getSaveDirectory(), fileName);
	}

	/**
	 * 文件不存在时将数据库记录重置为初始状态<br>
	 * 文件大小与记录不一致时，以文件实际大小为准
	 */
	private void verifyOrRestore() {
		// The stored record and the fields of this object are reset to 0 bytes with an
		// unknown total.
		if (!file.exists()) {
			DownloadInfo info = new DownloadInfo();
			info.url = url;
			info.name = fileName;
			info.type = category;
			info.downloadedSize = 0;
			info.totalSize = -1;
			DownloadDbHelper dHelper = new DownloadDbHelper(context);
			dHelper.update(info);
			downloadedSize = 0;
			totalSize = -1;
			state = initialState();
		} else {
			// Trusts the file: a record of 30000 bytes with a 20480-byte file sets downloadedSize
			// to 20480, where the next Range request starts.
			if (downloadedSize != file.length()) {
				Log.e("DownloadHelper", file.getName() + " mDnldSize != mFile.length():" + downloadedSize + "," + file.length());
			    downloadedSize = file.length();
				state = initialState();
			}
		}
	}

	/**
	 * helper内部更新当前状态
	 */
	final void saveState() {
		DownloadInfo downloadinfo = new DownloadInfo();
		downloadinfo.url = url;
		downloadinfo.name = fileName;
		downloadinfo.type = category;
		downloadinfo.downloadedSize = downloadedSize;
		downloadinfo.totalSize = totalSize;
		DownloadDbHelper dHelper = new DownloadDbHelper(context);
		// 此处开始更新数据库文件总长度
		dHelper.update(downloadinfo);
	}

	public void deleteRecord() {
		DownloadDbHelper dHelper = new DownloadDbHelper(context);
		dHelper.deleteByUrl(url);
	}

	/**
	 * Initialized before the constructor body runs. The no-argument Handler constructor binds it
	 * to the looper of the thread that creates this helper, where the records are saved.
	 */
	Handler messageHandler = new HelperHandler(this);
	/**
	 * Set through DownloadManager.setAllSelected and read by removeSelected.
	 */
	public boolean pendingCancel = false;// 是否需要删除
}
