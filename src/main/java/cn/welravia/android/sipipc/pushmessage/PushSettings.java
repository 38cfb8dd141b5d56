/*
 * Mutable holder for push-alert settings, shared by the settings screen, its listeners and the
 * sync tasks. All flags start false and timeRange starts empty, which the dialog's parser reads as
 * 0 to 0.
 */
package cn.welravia.android.sipipc.pushmessage;

public class PushSettings {
	
	public boolean pushEnabled = false;        // 接收预警推送
	public boolean onlineEnabled = false;      // 预警类型：视频在线
	public boolean eventEnabled = false;       // 预警类型：事件传感
	public boolean telEnabled = false;         // 推送方式：电话
	public boolean msgEnabled = false;         // 推送方式：消息
	public boolean dormantEnabled = false;     // 后台挂起
	public String timeRange = "";              // 预警时间段
	
}
