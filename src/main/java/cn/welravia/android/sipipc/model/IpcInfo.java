/*
 * Holds one camera's state as parsed strings and flags and turns it into display text, list order
 * and a video-call launch. Setters store the raw values, and getters such as getOnlineText,
 * getUnreadBadge, getRecordText and getLastVisitText build labels from them. Last-visit text takes
 * two steps: parseLastVisitTime converts the lastVisit string into lastVisitMillis, and
 * getLastVisitText then reads that value. openVideo starts NewVideoCallActivity with the camera's
 * fields as extras, and sortByStatus moves online cameras to the front of a list.
 */
package cn.welravia.android.sipipc.model;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.welravia.android.sipipc.NewVideoCallActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.usragent.CustomActionAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IpcInfo implements Serializable {


	private boolean cached;

	private String ipcId;
	private String name;
	private String desc;
	private String status;
	private String uri;
	private String type;
	private String mac;
	private boolean expired;
	private String expiration;
	private String lastVisit;
	private String thumbLink;
	private int unreadEvents;
	private String recordBegin;
	private String recordEnd;

	private List<CallHistoryItem> historyItems;
	/**
	 * Epoch milliseconds of the last visit. It stays 0 until parseLastVisitTime runs, and while it
	 * is 0 both time-text methods return an empty string.
	 */
	private Long lastVisitMillis;
	private boolean reserved;
	private String pub;
	private String pubName;
	private String pubDesc;
	private String voice;
	private String talkback;
	private String pubDate;
	private String pubViewCount;
	private String levelId;
	private String levelName;
	private String feeType;
	private boolean canSetting;
	private boolean dvr;
	private int channelNum;
	private boolean motionOn;
	private boolean supportMessage;
	private boolean ptz;
	private boolean bigball;
	private boolean mount;
	private boolean nvr;

	/**
	 * Status starts as an empty string, so the camera reads as offline until setStatus is called.
	 * recordBegin and recordEnd are left null, so getRecordText returns its data-error placeholder
	 * until both are set.
	 */
	public IpcInfo() {
		this.cached = false;
		this.ipcId = "";
		this.name = "";
		this.status = "";
		this.uri = "";
		this.historyItems = new ArrayList<CallHistoryItem>();
		this.lastVisitMillis = Long.valueOf(0L);
		this.reserved = false;
		this.pub = "";
		this.pubName = "";
		this.pubDesc = "";
		this.voice = "";
		this.talkback = "";
		this.pubDate = "";
		this.pubViewCount = "";
		this.levelId = "4";
		this.levelName = "";
		this.feeType = "NET";
		this.canSetting = false;
		this.dvr = false;
		this.ptz = false;
		this.bigball = false;
		this.motionOn = false;
		this.supportMessage = false;
		this.nvr = false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean isExpired() {
		return expired;
	}

	public String getExpiryText() {
		return isExpired() ? "服务到期,请续费" : ("包月(" + getExpiration() + "到期)");
	}

	/**
	 * Only the exact string "0" means not expired; any other value, including an empty string,
	 * marks the camera expired. A null argument throws NullPointerException.
	 */
	public void setExpired(String expired) {
		if (expired.equals("0")) {
			this.expired = false;
		} else {
			this.expired = true;
		}
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}

	public String getDesc() {
		// Falls back to a fixed public-camera blurb when the description is null, empty or the
		// literal text "null". Because dumpInfo also goes through this getter, it logs the blurb
		// rather than the raw value.
		return (desc == null || desc.equals("null") || desc.equals("")) ? "这是一个公众体验摄像头,亲们快来围观吧~" : desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<CallHistoryItem> getHistoryItems() {

		return this.historyItems;
	}

	public boolean isUnknownStatus() {

		return this.status.equals("unknown");
	}

	public boolean isOnline() {

		// Three status strings count as online: "online", "normal" and "busy". Every other value,
		// including "unknown" and the initial empty string, is not online.
		return this.status.equals("online") || this.status.equals("normal") || this.status.equals("busy");
	}

	public String getLastVisitText() {

		// Example: a visit 90 minutes ago gives "1小时前" through formatRelativeTime. Returns ""
		// until parseLastVisitTime has set lastVisitMillis.
		return this.lastVisitMillis != 0 ? formatRelativeTime(this.lastVisitMillis) : "";
	}

	public String parseLastVisitTime() {
		// Stores the converted value as a side effect, so one call here makes getLastVisitText
		// usable. The returned text is a clock time for today, a yesterday or day-before label, or
		// a date.
		this.lastVisitMillis = Toolkits.getMsFromTimeString(this.lastVisit);

		return this.lastVisitMillis != 0 ? formatTimeOfDay(lastVisitMillis) : "";
	}

	public boolean hasUnread() {

		return this.unreadEvents > 0;
	}

	public String getUnreadBadge() {

		// Examples: 0 or a negative count gives "", 7 gives "7", and 150 gives "99+", so the badge
		// never shows more than two digits.
		return (this.unreadEvents <= 0) ? "" : ((this.unreadEvents > 99) ? "99+" : ("" + this.unreadEvents));
	}

	public String getOnlineText() {

		// Unknown status is checked only after the online test fails, and it maps to the
		// not-installed label. Every other status, including an empty one, reads as offline.
		return isOnline() ? "在线" : (isUnknownStatus() ? "未安装" : "离线");
	}

	public int getIconResource() {

		return this.status.equals("online") ? R.drawable.screenshots_default
				: R.drawable.screenshots_default;
	}

	public String getExpiryStatus() {

		return this.expired ? "到期" : "未到期";
	}

	public String getTypeText() {

		// Type "0" is a user camera and "1" is a trial camera; null or any other value gives the
		// unknown label.
		return ((this.type != null) && this.type.equals("0")) ? "用户摄像头" : ((this.type != null) && this.type
				.equals("1")) ? "体验摄像头" : "未知";
	}

	public String getThumbLink() {

		return this.thumbLink;
	}

	public boolean isThumbLinkEmpty() {

		return (this.thumbLink == null) || this.thumbLink.equals("");
	}

	public void setThumbLink(String thumbLink) {

		this.thumbLink = thumbLink;
	}

	public int getUnreadEvents() {

		return this.unreadEvents;
	}

	public void setUnreadEvents(int unreadEvents) {

		this.unreadEvents = unreadEvents;

	}

	public String getRecordBegin() {

		return this.recordBegin;
	}

	public void setRecordBegin(String recordBegin) {
		this.recordBegin = recordBegin;
	}

	public String getRecordEnd() {

		return this.recordEnd;
	}

	public void setRecordEnd(String recordEnd) {
		this.recordEnd = recordEnd;
	}

	public boolean hasRecord() {

		// recordBegin must be non-null here. recordEnd is read only when recordBegin is empty, and
		// the method is true if either field holds text.
		return (!this.recordBegin.equals("")) || (!this.recordEnd.equals(""));
	}

	public String getRecordText() {

		// Starts as the data-error placeholder, which is kept whenever an exception below is
		// swallowed, for example a null field or a value shorter than ten characters.
		String record = "<数据异常>";
		try {
			if (hasRecord()) {
				// Keeps only the first ten characters of each bound, one per line. If one bound is
				// empty while the other is not, substring throws and the placeholder is returned.
				record = "开始: " + getRecordBegin().substring(0, 10) + "\n" + "结束: "
						+ getRecordEnd().substring(0, 10);
			} else {
				record = "<暂无录像>";
			}
		} catch (Exception e) {

		}

		return record;
	}

	public void openVideo(Context ctx, String callUri) {

		// An offline camera only gets a short toast: no activity starts and no statistics event is
		// sent.
		if (!isOnline()) {
			Toast.makeText(ctx, "该摄像头不在线,无法查看!", Toast.LENGTH_SHORT).show();
		} else {
			{
				Intent intent = new Intent(ctx, NewVideoCallActivity.class);
				intent.putExtra("FILE_NAME", callUri);
				intent.putExtra("IPC_ID", this.getIpcId());
				// Cameras the user may configure show their own name; all others show their public
				// name.
				intent.putExtra("IPC_NAME", this.isCanSetting() ? this.getName() : this.getPubName());
				intent.putExtra("IPC_URI", this.getUri());
				intent.putExtra("IPC_MAC", this.getMac());
				intent.putExtra("IS_INCOMING", false);
				
				intent.putExtra("isCanSetting", this.isCanSetting());
				intent.putExtra("IsDvr", this.isDvr());
				intent.putExtra("ChannelNum", this.getChannelNum());
				intent.putExtra("IsPtz", this.isPtz());
				intent.putExtra("IsBigball", this.isBigball());
				
				// With CLEAR_TOP, if a NewVideoCallActivity is already in the task, the activities
				// above it are closed instead of another copy being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ctx.startActivity(intent);

				// The view statistic is reported after startActivity returns, once for each open
				// request on an online camera.
				Map<String, String> statsMap = new HashMap<String, String>();
				statsMap.put("ViewIpc", "true");
				CustomActionAgent.reportCustomEvent(ctx, "ViewIpc", statsMap);
			}
		}
	}

	public static void sortByStatus(List<IpcInfo> items) {
		// Cameras that count as online (see isOnline()) come before all others. Every other pair
		// ties, and Collections.sort keeps tied items in their current order.
		Collections.sort(items, new IpcStatusComparator());
	}

	/**
	 * Logs every field at verbose level. Several lines go through getters, so type, expiry and
	 * description appear as derived text.
	 */
	public void dumpInfo() {

		Log.v("mIpcId   : " + this.ipcId);
		Log.v("mName   : " + this.name);
		Log.v("mStatus : " + this.status);
		Log.v("mUri    : " + this.uri);
		Log.v("mType   : " + this.getTypeText());
		Log.v("mMac    : " + this.mac);
		Log.v("mExpiration:    " + this.expiration);
		Log.v("mExStatus:      " + this.getExpiryStatus());
		Log.v("ThumbLink:    " + this.getThumbLink());
		Log.v("UnReadEvent:      " + this.getUnreadEvents());
		Log.v("RecordBegin:    " + this.getRecordBegin());
		Log.v("RecordEnd:    " + this.getRecordEnd());
		Log.v("LastVisitTime:    " + this.getLastVisit());
		Log.v("IpcDesc:    " + this.getDesc());
		Log.v("mIsPub:    " + this.getPub());
		Log.v("mPubName:    " + this.getPubName());
		Log.v("mPubDesc:    " + this.getPubDesc());
		Log.v("mIsVoice:    " + this.getVoice());
		Log.v("mIsTalkback:    " + this.getTalkback());
		Log.v("mPubDate:    " + this.getPubDate());
		Log.v("mPubViewCount:    " + this.getPubViewCount());
		Log.v("mIpcLevelId:    " + this.getLevelId());
		Log.v("mIpcLevelName:    " + this.getLevelName());
		Log.v("mIpcFeeType:    " + this.getFeeType());
		Log.v("mChannelNum:    " + this.getChannelNum());
		Log.v("mIsDvr:    " + String.valueOf(this.isDvr()));
		Log.v("mIsPtz:    " + String.valueOf(this.isPtz()));
		Log.v("mIsBigball:\t\t" + String.valueOf(this.isBigball()));
		Log.v("mIsSurportMessage:\t\t" + String.valueOf(this.isSupportMessage()));
		Log.v("mIsMotionOn:\t\t" + String.valueOf(this.isMotionOn()));
		Log.v("mIsMount:\t\t" + String.valueOf(this.isMount()));
		Log.v("mIsNvr:\t\t" + String.valueOf(this.isNvr()));
	}

	/**
	 * Picks the coarsest nonzero unit of the elapsed time. Thirty-one days or more prints a date
	 * through Toolkits.msToDate; otherwise the text counts days, hours, minutes or seconds ago.
	 * Example: 3 hours 20 minutes elapsed gives day 0 and hour 3, so the text is "3小时前". Every
	 * division truncates.
	 */
	private String formatRelativeTime(Long ip) {

		Long current = System.currentTimeMillis();
		Long month = (current - ip) / (31L * 24 * 60 * 60 * 1000);
		Long day = (current - ip) / (24 * 60 * 60 * 1000);
		Long hour = (current - ip) / (60 * 60 * 1000);
		Long min = (current - ip) / (60 * 1000);
		Long second = (current - ip) / (1000);

		return (month > 0) ? Toolkits.msToDate(ip) : ((day > 0) ? String.format("%d天前", day) : ((hour > 0) ? String
				.format("%d小时前", hour) : ((min > 0) ? String.format("%d分钟前", min) : String.format("%d秒前", second))));
	}

	private String formatTimeOfDay(Long ip) {

		// Clearing the time fields makes todayMillis local midnight at the start of today.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.MILLISECOND, 0);
		long todayMillis = now.getTimeInMillis();

		// Example: a visit at 22:00 the previous evening is below todayMillis but within 24 hours
		// of it, so it reads "昨天". A visit 30 hours before midnight reads "前天", and anything
		// earlier prints a date.
		return (ip >= todayMillis) ? Toolkits.msToTime(ip) : ((ip + 24 * 60 * 60 * 1000 >= todayMillis) ? "昨天"
				: ((ip + 48 * 60 * 60 * 1000 >= todayMillis) ? "前天" : Toolkits.msToDate(ip)));
	}

	/**
	 * Ranks online cameras 0 and all others 1. This raw Comparator casts both arguments, so the
	 * list must hold only IpcInfo objects.
	 */
	private static class IpcStatusComparator implements Comparator {

		public int compare(Object object1, Object object2) {
			return compareStatus((IpcInfo) object1, (IpcInfo) object2);
		}

		public int compareStatus(IpcInfo d1, IpcInfo d2) {

			int r1 = d1.isOnline() ? 0 : 1;
			int r2 = d2.isOnline() ? 0 : 1;
			return r1 - r2;
		}
	}

	public String getPub() {
		return pub;
	}

	public void setPub(String pub) {
		this.pub = pub;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubViewCount() {
		return pubViewCount;
	}

	public void setPubViewCount(String pubViewCount) {
		this.pubViewCount = pubViewCount;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getIpcId() {
		return ipcId;
	}

	public void setIpcId(String ipcId) {
		this.ipcId = ipcId;
	}

	public String getPubName() {
		return pubName;
	}

	public void setPubName(String pubName) {
		this.pubName = pubName;
	}

	public String getPubDesc() {
		return pubDesc;
	}

	public void setPubDesc(String pubDesc) {
		this.pubDesc = pubDesc;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getTalkback() {
		return talkback;
	}

	public void setTalkback(String talkback) {
		this.talkback = talkback;
	}

	public boolean isCanSetting() {
		return canSetting;
	}

	public void setCanSetting(boolean canSetting) {
		this.canSetting = canSetting;
	}

	public boolean isDvr() {
		return dvr;
	}

	public void setDvr(boolean dvr) {
		this.dvr = dvr;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public boolean isMotionOn() {
		return motionOn;
	}

	public void setMotionOn(boolean motionOn) {
		this.motionOn = motionOn;
	}

	public boolean isSupportMessage() {
		return supportMessage;
	}

	public void setSupportMessage(boolean supportMessage) {
		this.supportMessage = supportMessage;
	}

	public boolean isBigball() {
		return bigball;
	}

	public void setBigball(boolean bigball) {
		this.bigball = bigball;
	}

	public boolean isPtz() {
		return ptz;
	}

	public void setPtz(boolean ptz) {
		this.ptz = ptz;
	}

	public boolean isMount() {
		return mount;
	}

	public void setMount(boolean mount) {
		this.mount = mount;
	}

	public boolean isNvr() {
		return nvr;
	}

	public void setNvr(boolean nvr) {
		this.nvr = nvr;
	}

	public static String trimIpcId(String input) {
		String output = null;
		try {
			output = input.substring(6);
			output = output.replaceAll("@sip.example", "");
		} catch (Exception e) {
			e.printStackTrace();
			output = null;
		}
		return output;
	}

}
