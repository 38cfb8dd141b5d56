/*
 * Accumulates NvrFile items for one name, type and date range, page by page. loadNextPage asks
 * SipIpcClient for up to 10 more items, starting at the number already held and passing the stored
 * extra token. The caller merges the returned page back in with setCount, setExtra and addItems.
 * isComplete compares the held items with the server's count.
 */
package cn.welravia.android.sipipc.remotefile;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.android.sipipc.SipIpcClient;

public class VideoPage {
	private List<NvrFile> items;
	private String dateRange;
	private int count;
	private String extra;
	private String name;
	private String type;
	private final int pageSize = 10;

	public VideoPage(String name, String type, String dateRange) {
		this.name = name;
		this.type = type;
		this.dateRange = dateRange;
		this.count = 0;
		this.items = new ArrayList<NvrFile>();
		// Starts as an empty token. The merged page's extra value replaces it, and it is sent with
		// every later query.
		this.extra = "";
	}

	public void addItem(NvrFile item) {
		this.items.add(item);
	}

	/**
	 * The Integer is unboxed, so passing null throws a NullPointerException.
	 */
	public void setCount(Integer count) {
		this.count = count.intValue();
	}

	public int getCount() {
		return this.count;
	}

	public String getName() {
		return this.name;
	}

	public List<NvrFile> getItems() {
		return this.items;
	}

	/**
	 * Example: with 20 items held, the query starts at offset 20 and asks for 10. A null from the
	 * client is passed straight to the caller.
	 */
	public VideoPage loadNextPage() {
		VideoPage data = SipIpcClient.queryNvrFiles(this.name, this.type,
				this.dateRange, this.items.size(), this.pageSize, this.extra);
		return data == null ? null : data;
	}

	public void addItems(List<NvrFile> files) {
		for (NvrFile file : files) {
			this.items.add(file);
		}
	}

	/**
	 * A count of 0 counts as complete. Otherwise, for example, count 25 with 25 items is complete,
	 * while 25 with 20 items is not.
	 */
	public boolean isComplete() {
		return this.count == 0 || this.count == this.items.size();
	}

	public String getTypeLabel() {
		return "视频";
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
