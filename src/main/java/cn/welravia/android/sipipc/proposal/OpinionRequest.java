/*
 * Holds one opinion submission as NameValue pairs. Each pair carries the form field name that
 * OpinionHttpClient.submitOpinion sends next to the value, so the wire names are fixed here and
 * not at the call site. The main constructor makes a serial when none is given and formats the
 * date. Setters replace a whole pair and keep its field name.
 */
package cn.welravia.android.sipipc.proposal;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpinionRequest {
	private NameValue serial;
	private NameValue content;
	private NameValue submitTime;
	private NameValue clientType;
	private NameValue extField;
	private NameValue title;

	public OpinionRequest() {

	}

	/**
	 * 意见请求实体
	 * @param serialString 业务编号，可为null自动生成
	 * @param title 标题
	 * @param content 内容
	 * @param date 提交时间
	 * @param ext 扩展字段，可为null
	 */
	public OpinionRequest(String serialString, String title, String content, Date date, String ext) {
		// The generated serial is "080", then the yyyyMMddHHmmss timestamp, then a random number
		// that truncates to 1000–9999. For example, a timestamp T and a draw of 3821.7 give "080"
		// + T + "3821". This path needs a non-null date.
		if (serialString == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStr = sdf.format(date);
			Double random = Math.random() * 9000 + 1000;
			serialString = "080" + timeStr + random.intValue();
			this.serial = new NameValue("req_serial", serialString);
		} else {
			this.serial = new NameValue("req_serial", serialString);
		}
		// A null date leaves submit_time's value null, and submitOpinion sends that as an empty
		// field.
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(date);
			this.submitTime = new NameValue("submit_time", time);
		} else {
			this.submitTime = new NameValue("submit_time", null);
		}

		this.title = new NameValue("opinion_title", title);
		this.content = new NameValue("opinion_content", content);
		// The client type is always "080", the same prefix used for generated serials.
		this.clientType = new NameValue("client_type", "080");
		this.extField = new NameValue("ext_field", ext);
	}

	public NameValue getSerial() {
		return serial;
	}

	public NameValue getTitle() {
		return title;
	}

	public NameValue getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = new NameValue("opinion_content", content);
	}

	public NameValue getSubmitTime() {
		return submitTime;
	}

	/**
	 * Unlike the constructor, this needs a non-null date, because format is called on it directly.
	 */
	public void setSubmitTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		this.submitTime = new NameValue("submit_time", time);
	}

	public NameValue getClientType() {
		return clientType;
	}

	public NameValue getExtField() {
		return extField;
	}

	public void setExtField(String ext) {
		this.extField = new NameValue("ext_field", ext);
	}

	/**
	 * Inner class that pairs a form field name with its value; the value may be null.
	 */
	public class NameValue {
		private String name;
		private String value;

		public NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}

}
