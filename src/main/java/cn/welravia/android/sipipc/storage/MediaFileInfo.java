/*
 * Mutable record for one local media file; callers set the fields, and only the create time has a
 * helper.
 */
package cn.welravia.android.sipipc.storage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One local media record (snapshot, audio or video) as LocalIpcDb stores it. type is one of the
 * MediaFileHelper.TYPE_* values; telNum is the account the record belongs to.
 */
public class MediaFileInfo {

	public String time;

	public String name;

	public String type;

	public String telNum;

	public long totalSize;

	public long duration;

	/**
	 * Sets time to now, as yyyy-MM-dd HH:mm:ss, a form that sorts as text in time order.
	 */
	public void initCreateTime() {
		// A new SimpleDateFormat is made on each call and uses the device's default time zone.
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
