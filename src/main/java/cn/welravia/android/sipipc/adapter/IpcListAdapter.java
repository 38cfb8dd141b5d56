/*
 * Fills the rows of the user's camera list and handles each row's actions. getView inflates a row
 * or reuses a tagged one, then a new IpcItemBinder binds the device and attaches the listeners.
 * The rows share adapter state: selectedPosition, the single expanded action panel, with -1
 * meaning none; canSwitch, which allows one motion-detection change at a time; and mode, since
 * long presses act only in mode 0. Deletion goes through a password dialog, DeleteConfirmListener,
 * AddIpcTask and DeleteResultCallback, while the motion switch flips locally and IpcSwitchCallback
 * confirms or reverts it.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.image2.ImageLoader;
import cn.welravia.android.sipipc.IpMessageSender;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.storage.IpcConfigStore;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.remotefile.IpcEventActivity;
import cn.welravia.android.sipipc.remotefile.RemoteVideoManageActivity;
import cn.welravia.android.sipipc.secure.PasswordDialog;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于摄像头列表的Adapter
 */
public class IpcListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself rather than a copy, so the caller's changes appear after the
	 * next redraw.
	 */
	private List<IpcInfo> devices = new ArrayList<IpcInfo>();
	Context context = null;
	private ImageLoader imageLoader = new ImageLoader();
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	/**
	 * Row whose action panel is open; -1 means no panel is open, and taps on a row then collapse
	 * it instead of acting.
	 */
	int selectedPosition = -1;
	/**
	 * ItemLongClickListener compares this with 0 to decide whether long presses open the panel.
	 */
	int mode;
	private IpMessageSender ipcTask = null;
	/**
	 * Cleared when a motion-detection message is sent and set again in
	 * IpcSwitchCallback.onSendResult, so later toggles on any row are ignored until a reply
	 * arrives.
	 */
	private boolean canSwitch = true;

	public IpcListAdapter(Context context, List<IpcInfo> ipcList, int mode) {
		super();
		this.context = context;
		this.devices = ipcList;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call, but when the view is reused it is replaced by the
		// holder stored in the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_mainpage_list, null);
			viewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.mainpage_main_info);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.mainpage_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.mainpage_name);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.mainpage_status);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.mainpage_thelasttime);
			viewHolder.unreadView = (TextView) convertView
					.findViewById(R.id.tv_unreadnum);
			viewHolder.unreadButton = (Button) convertView
					.findViewById(R.id.btn_unreadevent);
			viewHolder.ipcSetLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_ipcset);
			viewHolder.tixLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_myipc_tix);
			viewHolder.settingLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_myipc_set);
			viewHolder.cloudLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_myipc_cloud);
			viewHolder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_myipc_del);
			viewHolder.tixIcon = (ImageView) convertView
					.findViewById(R.id.iv_myipc_modify);
			viewHolder.cloudIcon = (ImageView) convertView
					.findViewById(R.id.iv_myipc_cloud);
			viewHolder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_myipc_del);
			viewHolder.settingIcon = (ImageView) convertView
					.findViewById(R.id.iv_myipc_set);
			// The long press on this container is what opens the row's action panel.
			viewHolder.container.setLongClickable(true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		IpcInfo info = devices.get(position);
		// The binder fills the row in its constructor, and the listeners it registers keep it
		// alive, so no reference to it is stored here.
		new IpcItemBinder(info, viewHolder, position);
		return convertView;
	}

	public class IpcItemBinder {

		// Outer adapter, reached by the callback classes outside this file
		final IpcListAdapter adapter = IpcListAdapter.this;
		IpcInfo device = null;
		ViewHolder viewHolder = null;
		int position;
		/**
		 * One listener serves the container, the unread button and every panel button, and onClick
		 * tells them apart by view id.
		 */
		private ItemClickListener clickListener = new ItemClickListener();
		private IpcSwitchCallback switchCallback;

		public IpcItemBinder(IpcInfo device, ViewHolder viewHolder, int position) {
			super();
			this.device = device;
			this.viewHolder = viewHolder;
			this.position = position;
			bind();
		}

		private void bind() {
			viewHolder.nameView.setText(device.getName());
			viewHolder.statusView.setText(device.getOnlineText());
			int onlineColor = context.getResources().getColor(
					(device.isOnline() ? R.color.gray : R.color.red));
			viewHolder.statusView.setTextColor(onlineColor);
			viewHolder.timeView.setText(device.parseLastVisitTime());
			viewHolder.unreadView
					.setVisibility(device.hasUnread() ? View.VISIBLE : View.GONE);
			viewHolder.unreadView.setText(device.getUnreadBadge());
			if (device.isSupportMessage()) {
				viewHolder.tixLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tixLayout.setVisibility(View.GONE);
			}
			if (!device.isThumbLinkEmpty()) {
				String thumbLink = device.getThumbLink();
				// The tag must be set before fetching, because ImageLoadCallback uses it to tell
				// whether the row still wants this link.
				viewHolder.iconView.setTag(thumbLink);
				Drawable drawable = imageLoader.fetchDrawable(thumbLink,
						new ImageLoadCallback(this));
				// A null result means the image is not ready yet, so the placeholder is shown
				// until the callback replaces it.
				if (drawable == null) {
					viewHolder.iconView
							.setImageResource(R.drawable.screenshots_default);
				} else {
					viewHolder.iconView.setImageDrawable(drawable);
				}
			} else {
				// Clearing the tag makes any load still pending for this reused view fail to
				// match, so it cannot overwrite the placeholder.
				viewHolder.iconView.setTag(null);
				viewHolder.iconView
						.setImageResource(R.drawable.screenshots_default);
			}
			Log.v("selectedId=" + selectedPosition + ", position=" + position);
			// The panel is visible only on the selected row, and every other row hides it on
			// redraw.
			if (selectedPosition == position) {
				viewHolder.ipcSetLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ipcSetLayout.setVisibility(View.GONE);
			}
			viewHolder.container.setOnClickListener(clickListener);
			viewHolder.container.setOnLongClickListener(new ItemLongClickListener(this));
			viewHolder.tixLayout.setOnClickListener(clickListener);
			viewHolder.cloudLayout.setOnClickListener(clickListener);
			viewHolder.deleteLayout.setOnClickListener(clickListener);
			viewHolder.settingLayout.setOnClickListener(clickListener);
			viewHolder.unreadButton.setOnClickListener(clickListener);
			// tix_d marks motion detection as on, and tix marks it as off.
			if (device.isMotionOn()) {
				viewHolder.tixIcon.setImageResource(R.drawable.tix_d);
			} else {
				viewHolder.tixIcon.setImageResource(R.drawable.tix);
			}
		}

		private void sendMotionDetect(boolean on) {
			// For on = true this builds "<motion_detect><on>1</on></motion_detect>".
			String content = "<motion_detect><on>" + (on ? "1" : "0")
					+ "</on></motion_detect>";
			// The callback gets the device and holder before sending, because onSendResult needs
			// them to persist the change or undo it.
			switchCallback = new IpcSwitchCallback();
			switchCallback.setDevice(device);
			switchCallback.setViewHolder(viewHolder);
			// The sender is addressed by the trimmed device URI, and each send replaces the
			// adapter's previous sender.
			ipcTask = new IpMessageSender(context, IpcInfo.trimIpcId(device
					.getUri()), switchCallback);
			ipcTask.setReported(false);
			ipcTask.forwardStatus(4000);
			ipcTask.sendText(content);

		}

		/**
		 * Stores the switch as "1" or "0" in the per-camera config store, and is called only after
		 * the camera accepts the change.
		 */
		public void sendSetting(String ipcId, boolean on) {
			IpcConfigStore store = new IpcConfigStore(context, ipcId);
			store.setMonitorSwitch(on ? "1" : "0");
		}

		class ItemClickListener implements View.OnClickListener {

			// Outer binder, reached by the callback classes outside this file
			final IpcItemBinder binder = IpcItemBinder.this;

			@Override
			public void onClick(View v) {
				// Ids not listed here fall through to default and do nothing.
				switch (v.getId()) {
				case R.id.mainpage_main_info:
					// While any panel is open, a tap on a row only closes the panel and redraws,
					// and the video does not open.
					if (selectedPosition == -1) {
						device.openVideo(context, null);
					} else {
						selectedPosition = -1;
						notifyDataSetChanged();
					}
					break;
				case R.id.btn_unreadevent:
					if (selectedPosition == -1) {
						Intent intent = new Intent(context, IpcEventActivity.class);
						intent.putExtra("name", device.getName());
						intent.putExtra("mac", device.getMac());
						intent.putExtra("IsDvr", device.isDvr());
						intent.putExtra("ChannelNum", device.getChannelNum());
						context.startActivity(intent);
						// Records an "AlarmQuery" event with the usage agent after opening the
						// event list.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("AlarmQuery", "true");
						CustomActionAgent.reportCustomEvent(context, "AlarmQuery", map);
					} else {
						selectedPosition = -1;
						notifyDataSetChanged();
					}
					break;
				case R.id.ll_myipc_tix:
					// The selection is cleared, but the list is not redrawn here.
					selectedPosition = -1;
					// Example: two quick taps send one message, because the second tap finds
					// canSwitch false until a reply resets it.
					if (canSwitch) {
						Log.i("IpcListAdapter", device.getName() + "-- now is "
								+ device.isMotionOn() + " ; set into "
								+ !device.isMotionOn() + " now");
						canSwitch = false;
						// The icon and the device state flip before sending, so the row shows the
						// new state at once and the callback undoes it on failure.
						if (device.isMotionOn()) {
							viewHolder.tixIcon
									.setImageResource(R.drawable.tix);
							device.setMotionOn(false);
						} else {
							viewHolder.tixIcon
									.setImageResource(R.drawable.tix_d);
							device.setMotionOn(true);
						}
						sendMotionDetect(device.isMotionOn());
					}
					break;
				case R.id.ll_myipc_set:
					// Hides this row's panel directly instead of redrawing the whole list.
					viewHolder.ipcSetLayout.setVisibility(View.GONE);
					selectedPosition = -1;
					Intent intent = new Intent(context, SettingActivity.class);
					intent.putExtra("IpcName", device.getName());
					intent.putExtra("IpcMac", device.getMac());
					intent.putExtra("IpcId", device.getIpcId());
					intent.putExtra("IpcUri", device.getUri());
					intent.putExtra("SurportMessage", device.isSupportMessage());
					context.startActivity(intent);
					break;
				case R.id.ll_myipc_cloud:
					viewHolder.ipcSetLayout.setVisibility(View.GONE);
					selectedPosition = -1;
					if (!device.hasRecord()) {
						Toast.makeText(context, "该摄像头暂无录像~", Toast.LENGTH_SHORT).show();
					} else {
						// The device goes to the recordings screen through a static field, not an
						// intent extra.
						RemoteVideoManageActivity.device = device;
						context.startActivity(new Intent(context,
								RemoteVideoManageActivity.class));
					}
					break;
				case R.id.ll_myipc_del:
					viewHolder.ipcSetLayout.setVisibility(View.GONE);
					selectedPosition = -1;
					// Deletion starts only from the dialog's confirm callback,
					// DeleteConfirmListener.onConfirmed.
					PasswordDialog passwordDialog = new PasswordDialog(context,
							new DeleteConfirmListener(this));
					passwordDialog.setTitle2("删除 '" + device.getName() + "'");
					passwordDialog.setMessage("请确认您的密码：");
					passwordDialog.setPositiveText("删除");
					passwordDialog.show();
					break;
				default:
					break;
				}

			}

		}

		/**
		 * Receives the motion-detection send result. It works on the device and holder given
		 * through its setters, so both must be set before the send.
		 */
		public class IpcSwitchCallback implements
				IpMessageSender.SendResultListener {
			private IpcInfo device = null;
			private ViewHolder viewHolder = null;

			public void setDevice(IpcInfo device) {
				this.device = device;
			}

			public void setViewHolder(ViewHolder viewHolder) {
				this.viewHolder = viewHolder;
			}

			@Override
			public void onSendResult(boolean success) {
				Log.v("send setwifiswitch message result:" + success);
				// Reset whether the send succeeded or failed, so toggling is possible again.
				canSwitch = true;
				if (success) {
					Toast.makeText(context, "设置成功！", Toast.LENGTH_SHORT)
							.show();
					// On success the device already holds the new value, so that value is what
					// gets saved.
					sendSetting(device.getIpcId(), device.isMotionOn());
					Log.i("IpcListAdapter", device.getName() + " -- set success!");
				} else {
					Toast.makeText(context, "设置失败，请稍后再试。", Toast.LENGTH_SHORT)
							.show();
					Log.i("IpcListAdapter", device.getName() + " -- set fail! return back to " + !device.isMotionOn());
					// Undoes the earlier flip. For example, a failed attempt to turn motion on
					// finds it true, sets it back to false and shows the tix icon again.
					if (device.isMotionOn()) {
						viewHolder.tixIcon
								.setImageResource(R.drawable.tix);
						device.setMotionOn(false);
					} else {
						viewHolder.tixIcon
								.setImageResource(R.drawable.tix_d);
						device.setMotionOn(true);
					}
				}
			}

		}

	}

	/**
	 * Caches the views of one row layout. It is stored as the row's tag so that a reused view
	 * skips findViewById.
	 */
	public class ViewHolder {
		LinearLayout container;
		ImageView iconView;
		TextView nameView;
		TextView statusView;
		TextView timeView;
		TextView unreadView;
		Button unreadButton;
		LinearLayout ipcSetLayout;
		LinearLayout tixLayout;
		LinearLayout settingLayout;
		LinearLayout cloudLayout;
		LinearLayout deleteLayout;
		ImageView tixIcon;
		ImageView cloudIcon;
		ImageView deleteIcon;
		ImageView settingIcon;
	}

}
