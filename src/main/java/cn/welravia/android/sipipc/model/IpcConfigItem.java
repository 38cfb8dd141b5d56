/*
 * Plain data holder for one stored setting: its key, ipcNo and itemId.
 */
package cn.welravia.android.sipipc.model;

public class IpcConfigItem {

	public String key;

	public String ipcNo;

	public int itemId = 0;
}
