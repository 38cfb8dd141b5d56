/*
 * Mutable pair of one string key and one string value, with plain getters and setters.
 */
package cn.welravia.android.sipipc.model;

public class KeyValue {

	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
