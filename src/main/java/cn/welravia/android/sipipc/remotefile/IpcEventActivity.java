/*
 * Shows the recorded videos and images of one camera or DVR in two tabbed pull-down lists, with an
 * edit toolbar to select, download or delete files. The device's name, MAC, DVR flag and channel
 * count come from the launching Intent. For a DVR with channels, a spinner picks the channel and
 * the help overlay may be shown. initChannelSpinner sets the static lastSelectedIndex, which
 * loadRemoteFiles then passes to a RemoteFileCountLoader run by InitializeTask. A Handler posts a
 * status refresh one second after start. Back first leaves edit mode, then starts a server scan
 * and clears the device's unread-event count.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.downloader.DownloadActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.widget.SpinnerButton;

import java.util.List;
import java.util.Map;

public class IpcEventActivity extends MyActivity implements View.OnClickListener {
    // 图标动画
    private AnimationDrawable transferAnimation;

    // 传输中心按钮
    private ImageView         transferButton;
    private TextView          videoTab;
    private TextView          imageTab;
    private TextView          deviceNameView;
    private LinearLayout      toolbar;
    private ImageView         moreButton;
    private CheckBox          selectAllBox;
    private ImageView         downloadButton;
    private ImageView         deleteButton;

    /**
     * Help overlay for DVR channels. It is shown only when the device is a DVR with channels and
     * the setting allows it.
     */
    RelativeLayout            callHelpLayout;

    ImageView                 callHelpDvrIcon;

    /**
     * The two tab lists. Only one is VISIBLE at a time, and getCurrentListView relies on that to
     * pick the list that the download and delete buttons act on.
     */
    RemoteFilesPullDownView   videoListView;

    RemoteFilesPullDownView   imageListView;

    String                    deviceName;
    String                    macAddress;

    /**
     * Taken from the Intent extras "IsDvr" and "ChannelNum". The spinner is used only when isDvr
     * is true and channelNum is not 0.
     */
    boolean                   isDvr          = false;
    int                       channelNum     = 0;

    SpinnerButton             channelSpinner;

    ListView                  listView;

    /**
     * Replaced by a new loader on every loadRemoteFiles call.
     */
    RemoteFileCountLoader     remoteFileRequest;

    List<Map<String, String>> fileInfoList;

    /**
     * 记住上一次选择的对象.
     */
    static int                lastSelectedIndex = -1;

    /**
     * Created with the activity, so the handler is bound to the thread that builds the activity.
     */
    Handler                   handler           = new IpcEventHandler(this);

    /**
     * Posted once by scheduleRefresh. Any further runs depend on what the runnable itself does.
     */
    Runnable                  refreshTask       = new StatusRefreshRunnable(
                                                        this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remoteevents);

        // 从Intent中获取请求参数
        deviceName = getIntent().getStringExtra("name");
        // The MAC identifies the device both for loading files and for clearing its unread count
        // on back.
        macAddress = getIntent().getStringExtra("mac");
        isDvr = getIntent().getBooleanExtra("IsDvr", false);
        channelNum = getIntent().getIntExtra("ChannelNum", 0);

        videoListView = (RemoteFilesPullDownView) findViewById(R.id.remote_video);
        imageListView = (RemoteFilesPullDownView) findViewById(R.id.remote_image);

        videoTab = (TextView) findViewById(R.id.bt_remotefile_video);
        imageTab = (TextView) findViewById(R.id.bt_remotefile_image);
        deviceNameView = (TextView) findViewById(R.id.ipc_name);

        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        moreButton = (ImageView) findViewById(R.id.more_func);

        selectAllBox = (CheckBox) findViewById(R.id.select_all);
        downloadButton = (ImageView) findViewById(R.id.download);
        deleteButton = (ImageView) findViewById(R.id.delete);

        transferButton = (ImageView) findViewById(R.id.transfer_button);

        callHelpLayout = (RelativeLayout) findViewById(R.id.rl_call_help);
        callHelpDvrIcon = (ImageView) findViewById(R.id.iv_callhelp_dvr);

        videoTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        selectAllBox.setOnCheckedChangeListener(selectAllListener);

        deviceNameView.setText(deviceName);

        // Must run before loadRemoteFiles. It resets lastSelectedIndex, the static value left by a
        // previous screen: 0 (the first channel) for a DVR, -1 (no channel) otherwise.
        initChannelSpinner();

        // The overlay is hidden for non-DVR devices and for DVRs with no channels, regardless of
        // the help setting.
        if (!isDvr || channelNum == 0
                || !SettingActivity.isRemoteFileDvrHelpShow(mContext)) {
            callHelpLayout.setVisibility(View.GONE);
            callHelpDvrIcon.setVisibility(View.GONE);
        } else {
            callHelpLayout.setVisibility(View.VISIBLE);
            callHelpDvrIcon.setVisibility(View.VISIBLE);
            // The overlay's own click listener is what hides these views.
            SettingActivity.markRemoteFileDvrHelpShown(mContext);
            callHelpLayout.setOnClickListener(new HideViewsClickListener(this));
        }

        // 加载文件列表.
        loadRemoteFiles(lastSelectedIndex);
        // Runs after the first load has been started, so the refresh is not tied to that load
        // finishing.
        scheduleRefresh();
    }

    private void initChannelSpinner() {
        channelSpinner = (SpinnerButton) findViewById(R.id.spinner_btn);

        // Same condition as the help check in onCreate. A device without channels hides the
        // spinner and shows the plain name instead.
        if (!isDvr || channelNum == 0) {
            lastSelectedIndex = -1;
            deviceNameView.setVisibility(View.VISIBLE);
            channelSpinner.setVisibility(View.GONE);
        } else {
            // 如果是dvr或者nvr的话,显示标题和通道.
            lastSelectedIndex = 0;
            // Index 0 is shown as channel 1. For example, a device named "Gate" shows "Gate#1".
            channelSpinner.setText(deviceName + "#" + 1);
            channelSpinner.setPopupContent(R.layout.spinnerbutton_dropdown_view,
                    new TitleListInitializer(this));
            deviceNameView.setVisibility(View.GONE);
            channelSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The channel goes straight to the loader; -1 asks for the files of every channel.
     */
    void loadRemoteFiles(int channel) {
        // The channel is passed through unchanged. With -1 for a non-DVR, that requests every
        // channel.
        remoteFileRequest = new RemoteFileCountLoader(macAddress, channel);
        InitializeTask initTask = new InitializeTask(this, remoteFileRequest);
        initTask.setCallback(new InitResultListener(this));
        initTask.execute();
    }

    @SuppressWarnings("static-access")
    private void scheduleRefresh() {
        // A single delayed post of one second on the activity's handler.
        handler.postDelayed(refreshTask, 1000L);
    }

    final void startTransferAnimation() {
        // The animation is only restarted when it is not already running, so repeated calls do not
        // reset its frames.
        if (transferAnimation == null || !transferAnimation.isRunning()) {
            transferButton.setImageResource(R.anim.transmition_anim);
            // The resource set just above must inflate to an AnimationDrawable, or this cast
            // throws.
            transferAnimation = (AnimationDrawable) transferButton
                    .getDrawable();
            transferAnimation.start();
        }
    }

    final void stopTransferAnimation() {
        if (transferAnimation != null && transferAnimation.isRunning()) {
            transferAnimation.stop();
        }
        // The static icon is restored even when no animation was ever started.
        transferButton.setImageResource(R.drawable.title_transfer_button);
    }

    @Override
    public void onBackPressed() {
        // With the edit toolbar open, back only closes it and the activity stays.
        if (toolbar.getVisibility() == View.VISIBLE) {
            setToolbarVisible(false);
        } else {
            updateDeviceConnection();
            // 相当于标记已经读过
            for (IpcInfo cam : MyApplication.mPrivateIpcList) {
                if (cam.getMac().equals(macAddress)) {
                    cam.setUnreadEvents(0);
                    break;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.more_func:
            if (toolbar.getVisibility() == View.VISIBLE) {
                setToolbarVisible(false);
            } else {
                setToolbarVisible(true);
            }
            break;
        case R.id.bt_remotefile_video:
        case R.id.bt_remotefile_image:
            // Both tab ids share switchTab, which decides which list becomes visible.
            switchTab(v.getId());
            break;
        case R.id.transfer_button:
            Intent intent = new Intent(mContext, DownloadActivity.class);
            this.startActivity(intent);
            break;
        case R.id.download:
            // Acts on whichever list is visible, then leaves edit mode.
            getCurrentListView().downloadSelected();
            setToolbarVisible(false);
            break;
        case R.id.delete:
            // 删除文件.
            getCurrentListView().deleteSelected();
            setToolbarVisible(false);
            break;
        default:
            break;
        }
    }

    /**
     * Tabs hide lists with INVISIBLE, so checking for VISIBLE is enough to find the active one.
     */
    final RemoteFilesPullDownView getCurrentListView() {
        return (videoListView.getVisibility() == View.VISIBLE) ? videoListView
                : imageListView;
    }

    /**
     * Edit mode is set on both lists, so switching tabs keeps the mode consistent. Clearing the
     * select-all box fires its listener only if the box was checked.
     */
    final void setToolbarVisible(boolean visible) {
        videoListView.setEditMode(visible);
        imageListView.setEditMode(visible);
        selectAllBox.setChecked(false);
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void switchTab(int resId) {
        switch (resId) {
        case R.id.bt_remotefile_video:
            setVideoTabSelected(true);
            setImageTabSelected(false);
            break;
        case R.id.bt_remotefile_image:
        // Any unknown id falls through to the image tab.
        default:
            setVideoTabSelected(false);
            setImageTabSelected(true);
            break;
        }
    }

    private void setVideoTabSelected(boolean selected) {
        if (selected) {
            videoListView.setVisibility(View.VISIBLE);
            videoTab.setBackgroundResource(R.drawable.remotefile_title);
        } else {
            // INVISIBLE rather than GONE keeps the hidden list's place in the layout.
            videoListView.setVisibility(View.INVISIBLE);
            videoTab.setBackgroundResource(R.drawable.remotefile_title_h);
        }
    }

    private void setImageTabSelected(boolean selected) {
        if (selected) {
            imageListView.setVisibility(View.VISIBLE);
            imageTab.setBackgroundResource(R.drawable.remotefile_title);
        } else {
            imageListView.setVisibility(View.INVISIBLE);
            imageTab.setBackgroundResource(R.drawable.remotefile_title_h);
        }
    }

    /**
     * Field initializer, so the listener exists before onCreate attaches it to selectAllBox.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CheckedToggleListener(
                                                              this);

    private void updateDeviceConnection() {
        // The scan runs on its own thread, so back does not wait for it.
        new ServerScanThread(this).start();
    }
}
