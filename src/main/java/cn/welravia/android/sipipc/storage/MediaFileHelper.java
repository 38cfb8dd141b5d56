/*
 * Wraps one MediaFileInfo record together with its file under a shared media directory on external
 * storage. The constructor copies the record's fields and resolves the File at once. It then
 * exposes the file path and a readable size text, and removes the matching LocalIpcDb row using
 * the bound number in MyApplication.mImsInfo.
 */
package cn.welravia.android.sipipc.storage;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaFileHelper {

	public static String TYPE_SHOT = "SHOT";

	public static String TYPE_VIDEO = "VIDEO";

	public static String TYPE_AUDIO = "AUDIO";

	/**
	 * Fixed at class load from the external storage root; ensureMediaDir creates it on demand.
	 */
	private static String mediaDir = Environment.getExternalStorageDirectory() + "/DCIM/天眼/Media";

	private String time;

	private String name;

	private String type;

	private long totalSize;

	private long duration;

	private Context context;

	private File file = null;

	private int lastStatus = -1;

	private List<Handler> handlers;

	public boolean finished = false;

	/**
	 * 构造函数
	 */
	public MediaFileHelper(Context context, MediaFileInfo mediaFileInfo) {
		Log.v("LocalIpcHelper", "DownloadHelper");
		this.context = context;
		handlers = new ArrayList<Handler>();
		time = mediaFileInfo.time;
		name = mediaFileInfo.name;
		type = mediaFileInfo.type;
		totalSize = mediaFileInfo.totalSize;
		duration = mediaFileInfo.duration;

		file = buildFile();
	}

	/**
	 * Removes only the database row; the file on disk is left in place.
	 */
	public void deleteRecord() {
		LocalIpcDb localIpcDb = new LocalIpcDb(context);
		String telNum = MyApplication.mImsInfo.bindingNo;
		localIpcDb.deleteRecord(name, telNum);
	}

	private File buildFile() {
		// If ensureMediaDir returns null, the File resolves name alone, relative to the working
		// directory.
		return new File(ensureMediaDir(), name);
	}

	public String getFilePath() {
		// A null directory here produces the text "null/" before the name.
		return ensureMediaDir() + "/" + name;
	}

	/**
	 * 设置文件目录
	 */
	public static String ensureMediaDir() {
		File docDir = new File(mediaDir);
		if(!docDir.exists() || !docDir.isDirectory()) {
			if(!docDir.mkdirs()) {
				// Returns null when the directory is missing and cannot be created.
				return null;
			}
		}
		return mediaDir;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSizeText() {
		String sizeText = "";
		try {
			Double totalSize2 = Double.valueOf(totalSize);
			sizeText = formatSize(totalSize2);
		} catch (Exception e) {
			e.printStackTrace();
			sizeText = "大小异常";
		}
		return sizeText;
	}

	/**
	 * 格式化大小
	 */
	public static String formatSize(double size) {
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };

		int index = 0;
		// Divides by 1024 until below 1024, moving one unit up each time: 1536 becomes 1.5 after
		// one step and prints 1.5KB.
		while(size >= 1024) {
			size /= 1024;
			index++;
		}
		DecimalFormat df = new DecimalFormat("0.##");
		// Input must stay below 1024 PB so index stays within the six units.
		return df.format(size) + units[index];
	}
}
