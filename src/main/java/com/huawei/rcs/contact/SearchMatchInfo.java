/*
 * Holds a matched text and its highlight bounds, stored exactly as given and read-only afterwards.
 * ContactSummary reads begin and end from it to report the highlight range.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * A search hit: the text that matched and the range [begin, end) to highlight in it.
 */
public class SearchMatchInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private int begin;
	private int end;

	public SearchMatchInfo(String content, int begin, int end) {
		this.content = content;
		this.begin = begin;
		this.end = end;
	}

	public String getContent() {
		return content;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}
}
