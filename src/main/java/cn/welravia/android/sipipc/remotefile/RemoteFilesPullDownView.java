/*
 * Specialises the pull-down list to show remote files held by a RemoteFilePager, fetching on
 * background threads and reporting results to a handler. init binds the pager's item list to a
 * RemoteFileAdapter, starts the first page load and installs the pull listener. The send methods
 * deliver fetch results as numbered messages. Selection is stored on each RemoteFileInfo, and the
 * download, delete and select-all actions walk that shared list.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteFilesPullDownView extends PullDownView {
    RemoteFileAdapter adapter;
    private ScrollOverListView listView3;
    private List<RemoteFileInfo> files;
    RemoteFilePager store;
    /**
     * Receives the first page; created with the view, so it is bound to the constructing thread's
     * looper.
     */
    Handler loadHandler = new RemoteFilesHandler(this);
    /**
     * Rows picked by the last deleteSelected, kept so that removeSelected drops exactly those rows
     * later.
     */
    private List<RemoteFileInfo> selectedFiles = new ArrayList<RemoteFileInfo>();
    private DeleteFilesTask.DeleteResultCallback deleteListener = new RemoteFilesDeleteCallback(this);

    public RemoteFilesPullDownView(Context context) {
        super(context);
    }

    public RemoteFilesPullDownView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * files is the pager's own items list, not a copy, so the adapter and the store share it. The
     * first page fetch starts before the refresh listener is replaced.
     */
    public void init(LayoutInflater layoutInflater, RemoteFilePager store) {
        this.store = store;
        this.files = this.getAllFiles();
        this.adapter = new RemoteFileAdapter(layoutInflater, this.files);
        this.listView3 = getListView();

        this.listView3.setAdapter(adapter);
        this.setPullEnabled(true);
        this.setCanLoadMore(true, 0);
        this.fetchPageInBackground(loadHandler);

        this.setRefreshListener(new RemoteFilesPullListener(this));
    }

    /**
     * Leaving edit mode clears every selection before the adapter redraws. The adapter is null
     * until init(LayoutInflater, RemoteFilePager) runs, and the catch absorbs the resulting
     * exception.
     */
    public void setEditMode(boolean flag) {
        try {
            if (!flag) {
                this.adapter.selectAll(false);
            }
            this.adapter.setEditMode(flag);
            this.adapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.adapter.setHandler(handler);
    }

    /**
     * Each fetch runs on a newly created thread, and its result comes back through the given
     * handler.
     */
    void fetchAllInBackground(Handler handler) {
        new Thread(new RemoteFilesRefreshTask(this, handler)).start();
    }

    private void fetchPageInBackground(Handler handler) {
        new Thread(new RemoteFilesLoadTask(this, handler)).start();
    }

    void fetchSecondaryInBackground(Handler handler) {
        new Thread(new RemoteFilesUpdateTask(this, handler)).start();
    }

    /**
     * This is a separate method from PullDownView's private postLayoutUpdate, which PullDownView's
     * own calls keep using. The first number shown is store.total and the second is the size of
     * the shown list; for example, a total of 120 with 20 rows shows the label, then 120, then 20.
     */
    final void postLayoutUpdate() {
        String total = this.getTotalText();
        int loaded = this.getLoadedCount();
        int list = this.files.size();
        this.setStatusText(String.format("共有%s%d个,已加载%d个.",
                new Object[] { total, loaded, list }));
    }

    /**
     * Message 0 carries the next page from fetchMore, and message 1 means fetchMore returned null;
     * sendToTarget queues it on the handler's thread, so worker threads can call this.
     */
    void sendCurrentList(Handler handler) {
        List<RemoteFileInfo> listData = this.getFirstList();
        if (listData != null) {
            handler.obtainMessage(0, listData).sendToTarget();
        } else {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Uses the same scheme for fetchNewer, with codes 4 and 5.
     */
    void sendSecondaryList(Handler handler) {
        List<RemoteFileInfo> listData = this.getSecondList();
        if (listData != null) {
            handler.obtainMessage(4, listData).sendToTarget();
        } else {
            handler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Reads the same page source as sendCurrentList but uses codes 2 and 3, so the handler can
     * tell the two requests apart.
     */
    final void sendFilteredList(Handler handler) {
        List<RemoteFileInfo> listData = this.getFirstList();
        if (listData != null) {
            handler.obtainMessage(2, listData).sendToTarget();
        } else {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    private String getTotalText() {
        return this.store.getTypeLabel();
    }

    private List<RemoteFileInfo> getAllFiles() {
        return this.store.items;
    }

    private int getLoadedCount() {
        return this.store.total;
    }

    final boolean isAllLoaded() {
        return this.store.isComplete();
    }

    private List<RemoteFileInfo> getFirstList() {
        return this.store.fetchMore();
    }

    private List<RemoteFileInfo> getSecondList() {
        return this.store.fetchNewer();
    }

    /**
     * Gathers the selected rows and their file ids, then deletes them on the device
     * store.deviceId; rows leave the list only when removeSelected runs.
     */
    public void deleteSelected() {
        if (this.hasSelection()) {
            this.selectedFiles.clear();
            List<String> ids = new ArrayList<String>();
            for (RemoteFileInfo item : files) {
                if (item.selected) {
                    this.selectedFiles.add(item);
                    ids.add(item.fileId);
                }
            }
            DeleteFilesTask delTask = new DeleteFilesTask(this.getContext(),
                    this.store.deviceId, ids);
            delTask.setCallback(deleteListener);
            delTask.execute();
        }
    }

    public void downloadSelected() {
        boolean anySelected = false;
        for (RemoteFileInfo rfi : this.files) {
            if (rfi.selected) {
                anySelected = true;
                MyApplication.mDownloadManager.addDownload(rfi.fileUrls, rfi.fileName, rfi.fileType);
            }
        }
        if (!anySelected) {
            Toast.makeText(this.getContext(), "未选择任何文件!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.getContext(), "文件已加入下载队列中!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * files is the pager's own list, so removal shows in both. For example, deleting 3 rows from a
     * total of 50 leaves 47.
     */
    final void removeSelected() {
        this.files.removeAll(this.selectedFiles);
        this.store.total -= this.sizeOf(this.selectedFiles);
    }

    private int sizeOf(List<RemoteFileInfo> selected) {
        return selected.size();
    }

    /**
     * Stops at the first selected row; the toast appears only when no row is selected.
     */
    private boolean hasSelection() {
        boolean rc = false;
        for (RemoteFileInfo item : files) {
            if (item.selected) {
                rc = true;
                return rc;
            }
        }
        Toast.makeText(this.getContext(), "您尚未选择任何文件！", Toast.LENGTH_SHORT)
                .show();
        return rc;
    }

    /**
     * Sets the flag on every row, not only the visible ones, then redraws.
     */
    public void selectAll(boolean flag) {
        Iterator<RemoteFileInfo> its = this.files.iterator();
        while (its.hasNext()) {
            RemoteFileInfo item = its.next();
            item.selected = flag;
        }
        this.adapter.notifyDataSetChanged();
    }

}
