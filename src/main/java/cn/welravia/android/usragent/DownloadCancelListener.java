/*
 * Turns a cancel of the download progress dialog into cancel(true) on its ApkDownloadTask, which
 * stops the read loop.
 */
package cn.welravia.android.usragent;

import android.content.DialogInterface;

/**
 * 下载进度对话框被取消时,取消下载任务
 * 
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener
{
    DownloadCancelListener(ApkDownloadTask bgTask)
    {
        task = bgTask;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
    }
    
    private ApkDownloadTask task;
}
