/*
 * Handles the reply to an update check. A null result shows a network error toast. replycode "00"
 * records today's date, which UpdateHelper.checkUpdate compares against, and then isupdate "0"
 * means a new version: the version, release log, apk path and force flag are read, the helper's
 * dialog fields are filled in, and a dialog that cannot be cancelled is shown with the two click
 * listeners. Any other isupdate value shows the "already latest" toast, and any other replycode
 * shows the error toast.
 */
package cn.welravia.android.usragent;

import android.app.AlertDialog;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

class UpdateResponseHandler implements AddressStore.ReportCallback {

    private UpdateHelper updateHelper;

    UpdateResponseHandler(UpdateHelper helper){
        updateHelper = helper;
    }

    public void onResult(String result) {
        Logger2.info("UpdateHelper", "result:" + result);

        if (result == null) {
            if (updateHelper.showToast)
                Toast.makeText(updateHelper.context, "出错了，请检查网络！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // replycode is cast to String, so a non-string value throws ClassCastException, which
            // the catch at the end takes.
            if (((String) jsonObject.get("replycode")).equals("00")) {
                // 标记当前日期已经检测过app版本，以避免一天中app被多次拉起情况时的反复连接访问网络。
                String todayStr = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());

                // The date is stored before isupdate is checked, so a "no update" reply also
                // counts as today's check.
                AddressStore.setLastCheckDate(updateHelper.context, todayStr);
                // Only "0" opens the dialog; any other value takes the "already latest" branch.
                if (jsonObject.getString("isupdate")
                        .equals("0")) {
                    // 0-有新版本
                    String versionNo = jsonObject
                            .getString("appver");
                    //						取apk下载路径

                    String apkUrl = null;

                    String upateLog = jsonObject.getString("publog");
                    // getString throws on a missing key, so a reply without apppath, publog or
                    // forceupdate ends in the catch with no dialog.
                    apkUrl = jsonObject.getString("apppath");
                    String forceUpdateFlag = jsonObject.getString("forceupdate");
                    // "0" makes the update forced and anything else does not; "1", for example,
                    // gives false.
                    updateHelper.forceUpdate = forceUpdateFlag != null
                            && forceUpdateFlag
                            .equals("0");

                    // With dialogShown false, downloadRequired always ends up true, so the
                    // positive button downloads.
                    if (!updateHelper.dialogShown) {
                        updateHelper.dialogTitle = ActivityTracker.getAppLabel(updateHelper.context);
                        updateHelper.updateMessage = "发现新版本 " + versionNo + "\n";

                        updateHelper.positiveText = "立即升级";

                        updateHelper.negativeText = "下次再说";
                        updateHelper.downloadRequired = true;
                    }

                    // With downloadRequired true, the negative button becomes the exit label;
                    // NegativeClickListener then sees downloadRequired and forceUpdate both true
                    // and exits, so a forced update leaves only the choice to download or quit.
                    if (updateHelper.forceUpdate) {
                        if (updateHelper.downloadRequired)
                            updateHelper.negativeText = "退出软件";
                        else
                            updateHelper.positiveText = "退出软件";
                    }

                    StringBuffer msgbuf = new StringBuffer();
                    msgbuf.append(updateHelper.updateMessage);
                    // The release log follows the "new version" line, each ending with a newline.
                    msgbuf.append(upateLog + "\n");

                    AlertDialog.Builder ad = new AlertDialog.Builder(updateHelper.context)
                            .setTitle(updateHelper.dialogTitle)
                            .setMessage(
                                    msgbuf.toString())
                            .setPositiveButton(updateHelper.positiveText,
                                    new PositiveClickListener(
                                           updateHelper, updateHelper.context, apkUrl))
                            .setNegativeButton(updateHelper.negativeText,
                                    new NegativeClickListener(
                                            updateHelper,updateHelper.context, apkUrl));

                    AlertDialog alertDialog = ad.create();
                    // Dialog内容弹出外面不可取消
                    alertDialog.setCanceledOnTouchOutside(false);
                    // 屏蔽手机键
                    alertDialog.setCancelable(false);
                    // With cancelling disabled on outside touch and on back, only the two buttons
                    // can close the dialog.
                    alertDialog.show();
                    // Set after show(); it returns false, so key events still get default
                    // handling, which is already non-cancelling.
                    alertDialog.setOnKeyListener(new NoOpKeyListener(updateHelper));
                } else {
                    // 无更新
                    Logger2.debug("UpdateHelper",
                            "###Current App is the latest!###");
                    if (updateHelper.showToast)
                        Toast.makeText(updateHelper.context, "当前为最新版本！", Toast.LENGTH_LONG).show();
                }
            } else {
                Logger2.error("UpdateHelper",
                        "We get return code : Communication.MSG_FAIL");
                if (updateHelper.showToast)
                    Toast.makeText(updateHelper.context, "更新中止：更新出错！", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any parse failure ends here, printed only, with no toast even when showToast is set.
            e.printStackTrace();
        }
    }
}
