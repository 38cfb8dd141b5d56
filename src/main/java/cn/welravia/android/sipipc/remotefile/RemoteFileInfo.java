/*
 * Holds one remote file record and the text helpers used by the list rows. Favorite and read
 * changes run on new background threads, which report to the Handler passed in.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

import java.text.DecimalFormat;

public class RemoteFileInfo {
	/**
	 * Only "3" counts as favorite, and isFavorite calls equals on this field, so it must be set
	 * before the row is bound.
	 */
	public String favoriteState;
	
	public String fileId = "";
	public String fileType = "";
	public String fileName = "";
	public String fileSize = "";
	public String fileTime = "";
	public String fileDescription = "";
	public String fileUrls = "";
	
	public boolean selected = false;
	
	public String fileSource = "";
	
	public String thumbnailUrl = "";
	
	public String cursor;

	public boolean read = false;
	
	/**
	 * Unread items show a status label; read items show an empty string.
	 */
	public String getReadStatusText() {
		return read ? "" : "未读";
	}
	
	public boolean isFavorite() {
		return (favoriteState.equals("3") ? true : false);
	}

	public boolean hasNoThumbnail() {
		return thumbnailUrl == null || thumbnailUrl.equals("");
	}
	
	public void setFavorite(boolean favState, Handler handler) {
		new FavoriteUpdateThread(this, favState, handler).start();
	}

	public void markAsRead(Handler handler) {
		new RemoteFileMarkReadThread(this, handler).start();
	}
	
	public String getSizeText() {
		String sizeText = "";
		try {
			// fileSize must parse as a number. An empty or non-numeric value falls into the catch
			// and shows a fixed error label instead of a size.
			sizeText = formatSize(Double.valueOf(fileSize));
		} catch (Exception e) {
			sizeText = "大小异常";
			e.printStackTrace();
		}
		
		return sizeText;
	}
	
	/**
	 * Divides by 1024 until the value is below 1024, moving one unit up each time, then prints up
	 * to two decimals. For example, 1536 becomes 1.5 and "KB", giving "1.5KB", while 500 stays
	 * "500B".
	 */
	public static String formatSize(double d) {
		String[] sizes = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };
		int pos = 0;
		while (d >= 1024) {
			d = d / 1024;
			pos++;
		}
		DecimalFormat df = new DecimalFormat("0.##");
		return df.format(d) + sizes[pos];
	}
}
