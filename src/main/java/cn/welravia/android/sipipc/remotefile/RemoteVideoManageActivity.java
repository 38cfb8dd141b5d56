/*
 * Screen that lists one device's recorded videos. The list covers the time range starting at the
 * device's record begin and ending at its record end. It builds a RemoteFileQuery from the device
 * MAC and the two calendars and hands it to RemoteVideoPullDownView, which loads and shows the
 * files. A toolbar with select-all, delete and download appears in edit mode. The more button
 * opens FilterDateTimeActivity, and a RESULT_OK from it resets the list and queries again.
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
import android.widget.TextView;

import cn.welravia.android.downloader.DownloadActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.Calendar;

/**
 *  远程录像管理
 */
public class RemoteVideoManageActivity extends MyActivity implements
		View.OnClickListener {
	/**
	 * Rebuilt on every loadVideos call, so it always describes the range that was loaded last.
	 */
	public RemoteFileQuery query;
	Handler handler = new RemoteVideoManageHandler(this);
	/**
	 * Static and read in onCreate, so it must be assigned before this activity is started.
	 */
	public static IpcInfo device;
	/**
	 * The two static calendars are set from the device in onCreate and read by loadVideos, so a
	 * reload uses whatever values they hold at that moment.
	 */
	public static Calendar startCalendar;
	public static Calendar endCalendar;
	private AnimationDrawable transferAnimation;
	private TextView nameText;
	private ImageView moreButton;
	private LinearLayout toolbar;
	private CheckBox selectAllBox;
	private ImageView downloadButton;
	private ImageView deleteButton;
	private ImageView transferButton;
	private RemoteVideoPullDownView pullDownView;

	CompoundButton.OnCheckedChangeListener checkChangeListener = new RemoteVideoCheckListener(
			this);
	Runnable loadRunnable = new RemoteVideoRefresher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remotevideosmng);
		nameText = (TextView) findViewById(R.id.ipc_name);
		toolbar = (LinearLayout) findViewById(R.id.toolbar);
		moreButton = (ImageView) findViewById(R.id.more_func);
		selectAllBox = (CheckBox) findViewById(R.id.select_all);
		downloadButton = (ImageView) findViewById(R.id.download);
		deleteButton = (ImageView) findViewById(R.id.delete);
		transferButton = (ImageView) findViewById(R.id.transfer_button);
		downloadButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		selectAllBox.setOnCheckedChangeListener(checkChangeListener);
		// Parsing the device's record begin and end strings here resets any range left from an
		// earlier visit.
		startCalendar = Toolkits.getCalFromTimeString(device.getRecordBegin());
		endCalendar = Toolkits.getCalFromTimeString(device.getRecordEnd());
		nameText.setText(device.getName() + "录像");
		pullDownView = (RemoteVideoPullDownView) findViewById(R.id.remote_video);
		loadVideos();
		// Schedules loadRunnable one second after the first query is started.
		handler.postDelayed(loadRunnable, 1000);
	}

	/**
	 * Builds a fresh query from the MAC and the formatted calendars, then initialises the
	 * pull-down view with it. setHandler comes after init because init creates the adapter it
	 * configures.
	 */
	private void loadVideos() {
		query = new RemoteFileQuery(device.getMac(),
				Toolkits.getTimeString(startCalendar),
				Toolkits.getTimeString(endCalendar));
		pullDownView.init(getLayoutInflater(), query);
		pullDownView.setHandler(handler);
	}

	/**
	 * 启动传输动画
	 */
	final void startTransferAnimation() {
		// The image is replaced only when there is no animation yet or the current one has
		// stopped. This keeps a running animation from being restarted on every call.
		if (transferAnimation == null || !transferAnimation.isRunning()) {
			transferButton.setImageResource(R.anim.transmition_anim);
			// The cast relies on R.anim.transmition_anim being an animation-list drawable.
			transferAnimation = (AnimationDrawable) transferButton
					.getDrawable();
			transferAnimation.start();
		}
	}

	/**
	 * 停止传输动画
	 */
	final void stopTransferAnimation() {
		if (transferAnimation != null && transferAnimation.isRunning()) {
			transferAnimation.stop();
		}
		// The static icon is restored even when no animation was running.
		transferButton.setImageResource(R.drawable.title_transfer_button);
	}

	@Override
	public void onBackPressed() {
		// While the edit toolbar is visible, the first back press only leaves edit mode.
		if (toolbar.getVisibility() == View.VISIBLE) {
			setToolbarVisible(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// The selection is read before setToolbarVisible(false). Leaving edit mode clears the
			// adapter's selection, and doing it first would leave nothing to delete or download.
			getPullDownView().deleteSelected();
			setToolbarVisible(false);
			break;
		case R.id.download:
			getPullDownView().downloadSelected();
			setToolbarVisible(false);
			break;
		case R.id.transfer_button:
			startActivity(new Intent(mContext, DownloadActivity.class));
			break;
		case R.id.more_func:
			startActivityForResult(new Intent(mContext,
					FilterDateTimeActivity.class), 1);
			break;
		default:
			break;
		}
	}

	final RemoteVideoPullDownView getPullDownView() {
		return pullDownView;
	}

	final void setToolbarVisible(boolean visible) {
		pullDownView.setEditMode(visible);
		// Unchecking select-all fires checkChangeListener if the box was checked, so the selection
		// is cleared along with the toolbar.
		selectAllBox.setChecked(false);
		toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a RESULT_OK from the filter screen causes a reload; a cancel keeps the current
		// list.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				pullDownView.reset();
				loadVideos();
			}
		}
	}
}
