/*
 * Holds one download's stored fields; DownloadDbHelper reads and writes them.
 */
package cn.welravia.android.downloader;

/**
 * 用于保存下载文件的基本信息
 */
public class DownloadInfo {
	public String url;
	public String name;
	public String phoneNumber;
	public String type;
	public long totalSize;
	public long downloadedSize;
	public boolean loaded;
}
