/*
 * Sorts conversations newest first by comparing the right-hand time with the left-hand time.
 */
package com.huawei.rcs.message;

import java.util.Comparator;

final class ConversationTimeComparator implements
		Comparator<Conversation> {

	@Override
	public int compare(Conversation lhs, Conversation rhs) {
		Long rhsTime = rhs.getTime();
		return rhsTime.compareTo(lhs.getTime());
	}
}
