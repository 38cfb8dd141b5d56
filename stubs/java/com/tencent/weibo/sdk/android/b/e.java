// Stand-in for the Tencent Weibo SDK (obfuscated): ModelResult.
package com.tencent.weibo.sdk.android.b;

public class e {
	private final boolean expired;
	private final boolean success;
	private final String error;

	public e(boolean expired, boolean success, String error) {
		this.expired = expired;
		this.success = success;
		this.error = error;
	}

	/** isExpires */
	public boolean a() {
		return expired;
	}

	/** isSuccess */
	public boolean c() {
		return success;
	}

	/** getError_message */
	public String d() {
		return error;
	}
}
