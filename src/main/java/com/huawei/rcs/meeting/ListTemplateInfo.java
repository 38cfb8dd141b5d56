/*
 * Read-only summary of one template, built inside the package and read by callers through getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One entry of a template list result.
 */
public class ListTemplateInfo implements Serializable {
	private static final long serialVersionUID = 7674918311415852851L;
	private int templateId;
	private String templateName;
	private int timeZone;
	private int mediaType;
	/**
	 * length is a long, and timeZone and mediaType are int codes; none of them is checked or
	 * converted here.
	 */
	private long length;

	protected ListTemplateInfo(int templateId, String templateName, int timeZone, int mediaType,
			long length) {
		this.templateId = templateId;
		this.templateName = templateName;
		this.timeZone = timeZone;
		this.mediaType = mediaType;
		this.length = length;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public int getMediaType() {
		return mediaType;
	}

	public long getLength() {
		return length;
	}
}
