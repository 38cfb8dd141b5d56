/*
 * Lists one NVR device's recorded videos for a date range and lets the user select, download or
 * delete them. The device comes from the static selectedDevice. The range starts as today back to
 * the same day last month and is kept in the statics startDate and endDate, which
 * NvrFileDateTimeActivity reads. loadFileList builds a VideoPage for the MAC and range and hands
 * it to the NvrFilePullDownView. The advance button opens the range picker. A successful result
 * resets the list and reloads it.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.widget.TitleBar;

import java.util.Calendar;

public class NvrFileManageActivity extends MyActivity implements View.OnClickListener {
    private LinearLayout      toolbar;
    private CheckBox          selectAllBox;
    private ImageView         downloadButton;
    private ImageView         deleteButton;
    private TitleBar          titleBar;
    private NvrFilePullDownView videoListView;
    /**
     * Rebuilt on every loadFileList call, so a reference kept from an earlier load still points at
     * the old range.
     */
    public VideoPage          fileAdapter;
    /**
     * Must be set before this activity starts; onCreate calls getName and getMac on it without a
     * null check.
     */
    public static IpcInfo     selectedDevice;
    public static Calendar    startDate;
    public static Calendar    endDate;
    /**
     * Given to the list's adapter through setAdapterHandler on each load.
     */
    Handler                   handler = new ManageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nvrfilemng);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        selectAllBox = (CheckBox) findViewById(R.id.select_all);
        downloadButton = (ImageView) findViewById(R.id.download);
        deleteButton = (ImageView) findViewById(R.id.delete);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        titleBar.setAdvanceClickListener(this);
        selectAllBox.setOnCheckedChangeListener(selectAllListener);

        // These assignments overwrite any range left from an earlier visit. The end is today, and
        // the start is one month before it.
        endDate = Toolkits.getDateOfToday();
        startDate = Toolkits.getDateOfLastMonth(endDate);

        titleBar.setTitleText(selectedDevice.getName() + "录像");
        videoListView = (NvrFilePullDownView) findViewById(R.id.remote_video);
        loadFileList();
    }

    private void loadFileList() {
        fileAdapter = new VideoPage(selectedDevice.getMac(),
                Toolkits.getTimeString(startDate), Toolkits.getTimeString(endDate));
        videoListView.setupList(getLayoutInflater(), fileAdapter);
        videoListView.setAdapterHandler(handler);
    }

    @Override
    public void onBackPressed() {
        // While the edit toolbar is visible, back does nothing.
        if (toolbar.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.advance_button:
            // Request code 1 is the one onActivityResult checks before reloading.
            this.startActivityForResult(new Intent(mContext,
                    NvrFileDateTimeActivity.class), 1);
            break;
        case R.id.download:
            // downloadSelected queues the selected files for download. deleteSelected sends a
            // delete request for them.
            getVideoListView().downloadSelected();
            break;
        case R.id.delete:
            getVideoListView().deleteSelected();
            break;
        default:
            break;
        }
    }

    final NvrFilePullDownView getVideoListView() {
        return this.videoListView;
    }

    CompoundButton.OnCheckedChangeListener selectAllListener = new CheckedChangeListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The view is reset first so rows from the old range are cleared before the new page
            // is set up.
            videoListView.reset();
            this.loadFileList();
        }

    }

}
