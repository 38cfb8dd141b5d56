/*
 * Pull-down list that shows the files of a RemoteFileQuery. init binds the query's file list to a
 * RemoteFileAdapter, turns off pull-to-refresh, turns on load-more and starts a background load
 * that reports to its own handler. Files are marked by their selected flag, which select-all,
 * delete and download all read. A delete records the files it targets so that removeSelected can
 * later drop them and lower the query's total.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class RemoteVideoPullDownView extends PullDownView {
	RemoteFileAdapter adapter;
	RemoteFileQuery query;
	Handler handler = new RemoteVideoHandler(this);
	/**
	 * Holds the list returned by query.getFiles() when init last ran; the adapter shows this same
	 * list.
	 */
	private List<RemoteFileInfo> videos;
	/**
	 * Filled by deleteSelected and read by removeSelected, so a second delete started before the
	 * first finishes replaces what will be removed.
	 */
	private List<RemoteFileInfo> selectedVideos = new ArrayList<RemoteFileInfo>();
	private ScrollOverListView videoListView;
	private DeleteFilesTask.DeleteResultCallback downloadListener = new RemoteVideoDeleteCallback(
			this);

	public RemoteVideoPullDownView(Context context) {
		super(context);
	}

	public RemoteVideoPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * query must be assigned first, because getVideoList and the adapter depend on it. The refresh
	 * listener is set after the load has already started.
	 */
	public void init(LayoutInflater inflater, RemoteFileQuery query) {
		this.query = query;
		this.videos = getVideoList();
		this.adapter = new RemoteFileAdapter(inflater, this.videos);
		this.adapter.setShowStatus(false);
		videoListView = getListView();
		videoListView.setAdapter(this.adapter);
		setPullEnabled(false);
		setCanLoadMore(true, 0);
		loadAsync(handler);
		setRefreshListener(new RemoteVideoPullListener(this));
	}

	public void setEditMode(boolean isEditMode) {
		// Leaving edit mode clears every selection before the adapter turns off its edit display.
		if (!isEditMode) {
			this.adapter.selectAll(false);
		}
		this.adapter.setEditMode(isEditMode);
		this.adapter.notifyDataSetChanged();
	}

	public void setHandler(Handler handler) {
		this.adapter.setHandler(handler);
	}

	private void loadAsync(Handler handler) {
		new Thread(new VideoLoadRunnable(this, handler)).start();
	}

	void refreshAsync(Handler handler) {
		new Thread(new VideoRefreshRunnable(this, handler)).start();
	}

	/**
	 * Example: type name "A", total 30 and 10 loaded files format as "共有A30个,已加载10个." (30 in
	 * total, 10 loaded).
	 */
	final void postLayoutUpdate() {
		final String dateText = this.getDateText();
		final int total = this.getTotalCount();
		int loaded = this.videos.size();
		setStatusText(String.format("共有%s%d个,已加载%d个.", dateText, total, loaded));
	}

	/**
	 * Posts code 0 with the requeried object, or code 1 if requery returns null. Going through the
	 * handler lets the handler's thread apply the result.
	 */
	void sendLoadResult(Handler handler) {
		RemoteFileQuery data = this.getQuery();
		if (data != null) {
			handler.obtainMessage(0, data).sendToTarget();
		} else {
			handler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Same as sendLoadResult, but it uses codes 2 and 3 to mark a load-more result.
	 */
	void sendMoreResult(Handler handler) {
		RemoteFileQuery data = this.getQuery();
		if (data != null) {
			handler.obtainMessage(2, data).sendToTarget();
		} else {
			handler.obtainMessage(3).sendToTarget();
		}
	}

	private String getDateText() {
		return this.query.getTypeName();
	}

	private List<RemoteFileInfo> getVideoList() {
		return this.query.getFiles();
	}

	private int getTotalCount() {
		return this.query.getTotal();
	}

	final boolean isAllLoaded() {
		return this.query.isComplete();
	}

	private RemoteFileQuery getQuery() {
		return this.query.requery();
	}

	/**
	 * hasSelection shows its own toast when nothing is selected. The ids are collected in the same
	 * order as the remembered files.
	 */
	public void deleteSelected() {
		if (this.hasSelection()) {
			this.selectedVideos.clear();
			List<String> fileIds = new ArrayList<String>();
			for (RemoteFileInfo file : this.videos) {
				if (file.selected) {
					this.selectedVideos.add(file);
					fileIds.add(file.fileId);
				}
			}
			DeleteFilesTask task = new DeleteFilesTask(this.getContext(),
					this.query.getDeviceId(), fileIds);
			task.setCallback(downloadListener);
			task.execute();
		}
	}

	/**
	 * Each selected file is added to the shared download manager with its URLs, name and type.
	 * Pressing twice queues the same files again.
	 */
	public void downloadSelected() {
		boolean anySelected = false;
		for (RemoteFileInfo file : this.videos) {
			if (file.selected) {
				anySelected = true;
				MyApplication.mDownloadManager.addDownload(file.fileUrls,
						file.fileName, file.fileType);
			}
		}

		if (!anySelected) {
			Toast.makeText(this.getContext(), "未选择任何文件!", 0).show();
		} else
			Toast.makeText(getContext(), "文件已加入下载队列中!", 0).show();
	}

	final void removeSelected() {
		this.videos.removeAll(this.selectedVideos);
		// Example: total 30 with 3 remembered files sets the total to 27.
		int total = this.query.getTotal() - this.countOf(this.selectedVideos);
		this.query.setTotal(total);
	}

	private int countOf(List<RemoteFileInfo> videos) {
		return videos.size();
	}

	/**
	 * Stops at the first selected file. The toast ("no file selected") is shown only when none is
	 * found.
	 */
	private boolean hasSelection() {
		for (RemoteFileInfo file : this.videos) {
			if (file.selected) {
				return true;
			}
		}
		Toast.makeText(this.getContext(), "您尚未选择任何文件！", Toast.LENGTH_SHORT)
				.show();
		return false;
	}

	/**
	 * Sets the flag on every loaded file and then redraws the list once.
	 */
	public void selectAll(boolean checked) {
		for (RemoteFileInfo file : this.videos) {
			file.selected = checked;
		}
		this.adapter.notifyDataSetChanged();
	}
}
