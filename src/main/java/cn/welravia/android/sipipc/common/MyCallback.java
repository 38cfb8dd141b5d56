/*
 * Single-method callback that reports whether an operation succeeded.
 */
package cn.welravia.android.sipipc.common;

public interface MyCallback {
	public void onResult(boolean isSuccess);
}
