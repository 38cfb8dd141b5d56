/*
 * A pull-down list of NVR recordings backed by a VideoPage that supplies the items, total count,
 * type label and next page. setupList binds the adapter to the page's item list and starts the
 * first load on a background thread. Load results go back to a handler as message codes 0/1 (first
 * load) or 2/3 (load more). Selection lives in each NvrFile's selected flag. Delete collects the
 * selected files into selectedItems, sends their ids through DeleteFilesTask, and the result
 * callback can then drop them locally through deleteSelectedFiles. Download queues each selected
 * file with the application's download manager.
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

public class NvrFilePullDownView extends PullDownView {
    RemoteFileAdapter2        adapter;
    /**
     * Receives this view's own load messages. The handler set through setAdapterHandler goes to
     * the adapter instead.
     */
    Handler                   handler = new PullDownHandler(this);
    VideoPage               fileFilter;
    private ScrollOverListView  listView2;
    private List<NvrFile>     fileItems;
    /**
     * Refilled on every delete request and read again by deleteSelectedFiles to remove the same
     * files.
     */
    private List<NvrFile>     selectedItems = new ArrayList<NvrFile>();
    /**
     * Despite its name, this is the callback for the delete task's result.
     */
    private DeleteFilesTask.DeleteResultCallback downloadListener = new DeleteCallback(this);

    public NvrFilePullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvrFilePullDownView(Context context) {
        super(context);
    }

    public void setupList(LayoutInflater inflater, VideoPage filter) {
        fileFilter = filter;
        // The list comes from the page object, and the adapter shows that same list.
        fileItems = getFileItems();
        adapter = new RemoteFileAdapter2(inflater, fileItems);
        adapter.setEnabled(false);
        listView2 = this.getListView();
        listView2.setAdapter(adapter);
        // Pulling to refresh is turned off, and load-more is left on.
        this.setPullEnabled(false);
        this.setCanLoadMore(true, 0);
        // 设置刷新时进行初始
        loadListInBackground(handler);
        this.setRefreshListener(new RefreshListener(this));
    }

    public void setAdapterHandler(Handler handler) {
        adapter.setHandler(handler);
    }

    /**
     * 刷新列表.
     * @param handler
     */
    private void loadListInBackground(Handler handler) {
        Runnable refreshTask = new RefreshRunnable(this, handler);
        // Runs on a new thread. Results reach the UI only through the handler's messages.
        new Thread(refreshTask).start();
    }

    /**
     * 加载更多,继续加载.
     * @param handler
     */
    void refreshInBackground(Handler handler) {
        Runnable loadMoreTask = new LoadMoreRunnable(this,
                handler);
        new Thread(loadMoreTask).start();
    }
    
    /**
     * 更新列表数量等信息.
     */
    final void postLayoutUpdate() {
        // For example, a label "录像", a total of 30 and 10 loaded give "共有录像30个,已加载10个.".
        String type = getQueryLabel();
        int totalCount = getTotalCount();
        int loadedCount = fileItems.size();
        setStatusText(String.format("共有%s%d个,已加载%d个.", type,
                totalCount, loadedCount));
    }

    /**
     * 加载完毕.
     * 
     * @param handler
     */
    void sendLoadResult(Handler handler) {
        // Code 0 carries the loaded page. Code 1 means loadNextPage returned null.
        VideoPage loadResult = getLoadedResult();
        if (loadResult != null) {
            handler.obtainMessage(0, loadResult).sendToTarget();
        } else {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 加载更多.
     * 
     * @param handler
     */
    void sendLoadedStatus(Handler handler) {
        VideoPage loadResult = getLoadedResult();
        if (loadResult != null) {
            // Codes 2 and 3 mirror 0 and 1 for load-more, so the handler can tell the two paths
            // apart.
            handler.obtainMessage(2, loadResult).sendToTarget();
        } else {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    private String getQueryLabel() {
        return fileFilter.getTypeLabel();
    }

    private List<NvrFile> getFileItems() {
        return fileFilter.getItems();
    }

    private int getTotalCount() {
        return fileFilter.getCount();
    }

    final boolean isAllLoaded() {
        return fileFilter.isComplete();
    }

    private VideoPage getLoadedResult() {
        return fileFilter.loadNextPage();
    }

    /**
     * 删除选中的文件.
     */
    final void deleteSelectedFiles() {
        // Removes the deleted rows and lowers the total to match. For example, a total of 30 with
        // 3 selected becomes 27. This must run after deleteSelected, which fills selectedItems.
        fileItems.removeAll(selectedItems);
        int currentCount = fileFilter.getCount();
        int deletedCount = countItems(selectedItems);
        int displayCount = currentCount - deletedCount;
        fileFilter.setCount(displayCount);
    }

    private int countItems(List<NvrFile> selectedItems2) {
        return selectedItems2.size();
    }

    private boolean hasSelection() {
        boolean result = false;
        // Stops at the first selected file. When none is found it shows a toast and returns false.
        for (NvrFile file : fileItems) {
            if (file.selected) {
                result = true;
                break;
            }
        }
        if (!result) {
            Toast.makeText(getContext(), "您尚未选择任何文件！", Toast.LENGTH_SHORT)
                    .show();
        }
        return result;
    }

    public void setAllSelected(boolean select) {
        for (NvrFile file : fileItems) {
            file.selected = select;
        }
        adapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        // With nothing selected, the toast from hasSelection is the only feedback and no request
        // is sent.
        if (!hasSelection()) {
            return;
        }
        // Rebuilt on every request. Each file's id is the delete key, and the filter's name
        // picks the target.
        selectedItems.clear();
        List<String> fileKeys = new ArrayList<String>();
        for (NvrFile file : fileItems) {
            if (file.selected) {
                selectedItems.add(file);
                fileKeys.add(file.fileId);
            }
        }
        DeleteFilesTask deleteTask = new DeleteFilesTask(getContext(),
                fileFilter.getName(), fileKeys);
        deleteTask.setCallback(downloadListener);
        deleteTask.execute();
    }

    public void downloadSelected() {
        int selectedCount = 0;
        for (NvrFile file : fileItems) {
            if (file.selected) {
                // Files stay selected after queuing. The toast reports only whether any file was
                // queued.
                MyApplication.mDownloadManager.addDownload(file.url,
                		file.fileName, file.fileType);
                selectedCount++;
            }
        }
        if (selectedCount == 0) {
            Toast.makeText(this.getContext(), "未选择任何文件!",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.getContext(), "文件已加入下载队列中!",
                    Toast.LENGTH_SHORT).show();
        }

    }

}
