package cn.welravia.android.sipipc.storage;

/**
 * One IPCCONFIG row of IpcConfigStore: a camera number, a setting key and its value. id is the
 * row's ITEM_ID, 0 for an item not read from the table.
 */
public class IpcConfigItem {

	private int id;

	private String ipcNo;

	private String key;

	private String value;

	public IpcConfigItem(String ipcNo, String key, String value) {
		this(0, ipcNo, key, value);
	}

	public IpcConfigItem(int id, String ipcNo, String key, String value) {
		this.id = id;
		this.ipcNo = ipcNo;
		this.key = key;
		this.value = value;
	}

	public String getIpcNo() {
		return ipcNo;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
