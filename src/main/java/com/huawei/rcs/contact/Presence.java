/*
 * Keeps presence values in two maps keyed by the item numbers listed above. items holds text
 * values, which getItemString reads back. photoItems holds photo entries set through
 * setPresPhotoToHashMap. Code in the same package fills both maps, and putting the same item again
 * replaces its value.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A contact's or my own presence, stored by item: 0 self note, 1 nickname, 2 homepage, 3 social
 * network, 5 photo (the uri it belongs to), 7 note name.
 */
public class Presence implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<Integer, String> items = new HashMap<Integer, String>();
	private HashMap<Integer, String> photoItems = new HashMap<Integer, String>();
	private int friendRelation;

	protected void setPresToHashMap(int item, String value) {
		items.put(item, value);
	}

	protected void setPresPhotoToHashMap(int item, String value) {
		photoItems.put(item, value);
	}

	/**
	 * Returns null for an item that was never set.
	 */
	public String getItemString(int item) {
		return items.get(item);
	}

	public int getFriendRelation() {
		return friendRelation;
	}

	protected void setFriendRelation(int friendRelation) {
		this.friendRelation = friendRelation;
	}
}
