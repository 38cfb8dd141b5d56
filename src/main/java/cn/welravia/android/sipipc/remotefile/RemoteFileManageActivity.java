/*
 * Shows the remote files of one device, or of all devices, in two tabbed pull-down lists, one for
 * videos and one for images. showIpc builds a RemoteFileCountLoader for the chosen device and runs
 * it through an InitializeTask with a RemoteFileLayoutListener callback. The title bar opens a
 * popup listing the devices. An edit toolbar, opened by the more button or by message 1, applies
 * select-all, download and delete to whichever list is visible. The transfer button opens
 * DownloadActivity and carries a frame animation driven by startTransferAnim and stopTransferAnim.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.welravia.android.downloader.DownloadActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteFileManageActivity extends MyActivity implements
		View.OnClickListener {

	private TextView videoTab;
	private TextView imageTab;
	private LinearLayout titleBar;
	private TextView titleText;
	private ImageView moreButton;
	private LinearLayout toolbarLayout;
	private CheckBox selectAllBox;
	private ImageView downloadButton;
	private ImageView deleteButton;
	private ImageView transferButton;
	private ListView ipcListView;
	private SimpleAdapter ipcAdapter;
	private List<Map<String, Object>> ipcItems = new ArrayList<Map<String, Object>>();
	/**
	 * Stays null until startTransferAnim first runs, which both animation methods check.
	 */
	AnimationDrawable transferAnim;
	PopupWindow ipcPopup;
	RemoteFilesPullDownView imageList;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from a long-pressed row and opens edit mode.
			if (msg.what == 1) {
				setToolbarVisible(true);
			}
		}
	};
	/**
	 * First posted one second after onCreate.
	 */
	Runnable refreshTask = new DownloadStatusRefresher(this);
	List<IpcInfo> ipcList;
	CompoundButton.OnCheckedChangeListener checkListener = new RemoteFileManageCheckListener(
			this);
	RemoteFilesPullDownView videoList;
	/**
	 * Replaced on every showIpc call.
	 */
	RemoteFileCountLoader currentQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remotefiles);
		this.videoTab = (TextView) this.findViewById(R.id.bt_remotefile_video);
		this.imageTab = (TextView) this.findViewById(R.id.bt_remotefile_image);
		this.titleBar = (LinearLayout) this.findViewById(R.id.ipc_title);
		this.titleText = (TextView) this.findViewById(R.id.ipc_name);
		this.toolbarLayout = (LinearLayout) this.findViewById(R.id.toolbar);
		this.moreButton = (ImageView) this.findViewById(R.id.more_func);
		this.selectAllBox = (CheckBox) this.findViewById(R.id.select_all);
		this.downloadButton = (ImageView) this.findViewById(R.id.download);
		this.deleteButton = (ImageView) this.findViewById(R.id.delete);
		this.transferButton = (ImageView) this
				.findViewById(R.id.transfer_button);
		this.videoTab.setOnClickListener(this);
		this.imageTab.setOnClickListener(this);
		this.titleBar.setOnClickListener(this);
		this.downloadButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.transferButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		this.selectAllBox.setOnCheckedChangeListener(this.checkListener);
		this.videoList = (RemoteFilesPullDownView) this
				.findViewById(R.id.remote_video);
		this.imageList = (RemoteFilesPullDownView) this
				.findViewById(R.id.remote_image);

		// ipcList must be non-null here, since loadIpcItems iterates it directly; showIpc(null)
		// starts with the all-devices view.
		ipcList = MyApplication.mPrivateIpcList;
		this.showIpc(null);
		this.loadIpcItems();
		handler.postDelayed(refreshTask, 1000);
	}

	/**
	 * A null ipc selects all devices with an empty mac. dvrId stays -1 except for a DVR device,
	 * which uses 0, and each call starts a fresh InitializeTask.
	 */
	void showIpc(IpcInfo ipc) {
		String title, mac = "";
		if (ipc == null) {
			title = "全部动态";
			mac = "";
		} else {
			title = ipc.getName() + "动态";
			mac = ipc.getMac();
		}
		titleText.setText(title);
		int dvrId = -1;
		if (ipc != null && ipc.isDvr()) {
			dvrId = 0;
		}
		currentQuery = new RemoteFileCountLoader(mac, dvrId);
		InitializeTask init = new InitializeTask(this, currentQuery);
		init.setCallback(new RemoteFileLayoutListener(this));
		init.execute();
	}

	/**
	 * Row 0 is the all-devices entry with an empty mac, followed by one row per device in ipcList
	 * order. Rows are appended without clearing ipcItems, so a second call would list each device
	 * twice.
	 */
	private void loadIpcItems() {
		Map<String, Object> allItem = new HashMap<String, Object>();
		allItem.put("name", "全部动态");
		allItem.put("mac", "");
		ipcItems.add(allItem);
		for (IpcInfo item : ipcList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", item.getName() + "动态");
			map.put("mac", item.getMac());
			ipcItems.add(map);
		}

		this.showIpcPopup();
	}

	/**
	 * Only builds the popup and its list; the popup is shown when the title bar is clicked.
	 */
	private void showIpcPopup() {
		View contentView = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(R.layout.ipclist_popup, null, false);
		ipcListView = (ListView) contentView.findViewById(R.id.lv_ipclist);
		// 初始化PopupWindow，采用固定宽高，点击外部可消失
		this.ipcPopup = new PopupWindow(contentView, 180, 200, true);
		ipcPopup.setWindowLayoutMode(180, LinearLayout.LayoutParams.WRAP_CONTENT);
		ipcPopup.setBackgroundDrawable(new BitmapDrawable());
		ipcPopup.setOutsideTouchable(true);

		ipcAdapter = new SimpleAdapter(this, ipcItems, R.layout.ipclist_item,
				new String[] { "name" }, new int[] { R.id.ipc_name });
		ipcListView.setAdapter(ipcAdapter);

		ipcListView.setOnItemClickListener(new DeviceSelectListener(this));

	}

	/**
	 * Does nothing while the animation is running; otherwise swaps in the animation resource and
	 * starts the drawable the button now holds.
	 */
	final void startTransferAnim() {
		if (this.transferAnim == null || !this.transferAnim.isRunning()) {
			transferButton.setImageResource(R.anim.transmition_anim);
			this.transferAnim = (AnimationDrawable) transferButton
					.getDrawable();
			this.transferAnim.start();
		}
	}

	/**
	 * Restores the static button image even if no animation ever ran.
	 */
	final void stopTransferAnim() {
		if (this.transferAnim != null && this.transferAnim.isRunning()) {
			this.transferAnim.stop();
		}
		transferButton.setImageResource(R.drawable.title_transfer_button);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.transfer_button:
			this.startActivity(new Intent(this.mContext,
					DownloadActivity.class));
			break;
		case R.id.ipc_title:
			// Drops the device popup below the title text, shifted 20 pixels left and 10 pixels
			// down.
			this.ipcPopup.showAsDropDown(titleText, -20, 10);
			break;
		case R.id.download:
			this.currentListView().downloadSelected();
			break;
		case R.id.delete:
			this.currentListView().deleteSelected();
			break;
		case R.id.more_func:
			if (this.toolbarLayout.getVisibility() == View.VISIBLE) {
				this.setToolbarVisible(false);
			} else {
				this.setToolbarVisible(true);
			}
			break;
		case R.id.bt_remotefile_image:
		case R.id.bt_remotefile_video:
			this.switchTab(v.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * The video list counts as current only when VISIBLE; in every other case the image list is
	 * returned.
	 */
	final RemoteFilesPullDownView currentListView() {
		if (this.videoList.getVisibility() == View.VISIBLE) {
			return this.videoList;
		}
		return this.imageList;
	}

	/**
	 * Edit mode is applied to both lists together, and unchecking select-all notifies
	 * checkListener only if the box was checked.
	 */
	private void setToolbarVisible(boolean flag) {
		this.videoList.setEditMode(flag);
		this.imageList.setEditMode(flag);
		this.selectAllBox.setChecked(false);
		this.toolbarLayout.setVisibility(flag == true ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Any id other than the video tab shows the image list.
	 */
	private void switchTab(int id) {
		switch (id) {
		case R.id.bt_remotefile_video:
			this.showVideoList(true);
			this.showImageList(false);
			break;
		case R.id.bt_remotefile_image:
		default:
			this.showVideoList(false);
			this.showImageList(true);
			break;
		}
	}

	private void showVideoList(boolean flag) {
		if (flag) {
			this.videoList.setVisibility(View.VISIBLE);
			this.videoTab.setBackgroundResource(R.drawable.remotefile_title_h);
		} else {
			// INVISIBLE rather than GONE keeps the hidden list's layout space, and currentListView
			// depends on this VISIBLE check.
			this.videoList.setVisibility(View.INVISIBLE);
			this.videoTab.setBackgroundResource(R.drawable.remotefile_title);
		}
	}

	private void showImageList(boolean flag) {
		if (flag) {
			this.imageList.setVisibility(View.VISIBLE);
			this.imageTab.setBackgroundResource(R.drawable.remotefile_title_h);
		} else {
			this.imageList.setVisibility(View.INVISIBLE);
			this.imageTab.setBackgroundResource(R.drawable.remotefile_title);
		}
	}

}
