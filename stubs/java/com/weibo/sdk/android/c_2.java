// Stand-in for the Sina Weibo SDK 2.x (obfuscated): WeiboAuthListener.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface c_2 {
	/** onComplete */
	void a(Bundle values);

	/** onError */
	void a(d_2 error);

	/** onCancel */
	void a();

	/** onWeiboException */
	void a(e exception);
}
