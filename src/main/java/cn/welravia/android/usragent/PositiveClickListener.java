/*
 * Handles the positive button of the update dialog, as the mirror of NegativeClickListener. When
 * helper.downloadRequired is true it checks the SD card and then downloads, through the browser or
 * through ApkDownloadTask, as helper.downloadMode selects. When downloadRequired is false and
 * forceUpdate is set, it ends the ActionAgent session, calls the exit listener and exits the
 * process.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class PositiveClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String apkUrl;
    private UpdateHelper helper;

    PositiveClickListener(UpdateHelper helper,Context context, String apkUrl) {
        this.helper = helper;
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public void onClick(DialogInterface di, int which) {
        // UpdateResponseHandler sets downloadRequired to true whenever dialogShown is false, so in
        // that case this button downloads and the exit branch is reached only when
        // downloadRequired is false.
        if (helper.downloadRequired) {
            // 是否插入存储卡
            if (!ActivityTracker.isSdCardMounted()) {
                // The card check comes first; with no card, nothing is downloaded and the dialog
                // is simply dismissed.
                Toast.makeText(helper.context, "存储卡未插入，下载中止！", Toast.LENGTH_LONG).show();
            } else {
                if(helper.downloadMode==UpdateHelper.DownloadMode.MODE_BROWSER) {
                    // 浏览器下载版本升级
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(apkUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
                else {
                    // 本地下载版本升级
                    new ApkDownloadTask(context)
                            .execute(new String[] { apkUrl });
                }
            }
        } else if (helper.forceUpdate) {
            // 服务软件停止
            ActionAgent.onAppEnd(helper.context);
            // Called before System.exit, so the host can react before the process ends.
            if (helper.exitListener != null) {
                helper.exitListener.onExit();
            }
            // 软件叉掉
            System.exit(0);
        }

    }

}
