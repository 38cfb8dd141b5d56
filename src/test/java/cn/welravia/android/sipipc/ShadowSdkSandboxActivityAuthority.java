/*
 * Robolectric shadow that answers every sandbox check with false, so LocalActivityManager can
 * start MainActivity's tab activities as ordinary ones.
 */
package cn.welravia.android.sipipc;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part for MainActivity's tabs (ActivityGroup): Robolectric's ActivityThread has no system
 * context, which the platform's sandbox check reads when a LocalActivityManager starts a child
 * activity. No activity here is an SDK sandbox one. Set for all runs in robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	/**
	 * Neither parameter is read, so no context is touched and the answer never varies.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
