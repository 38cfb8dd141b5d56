/*
 * Shared setup for the media screen tests. It starts the platform stub with user alice and camera
 * cam1, creates the DCIM folder on external storage, logs in through the app's own login path, and
 * waits on background network work by idling the main looper.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Environment;

import java.io.File;
import java.util.function.BooleanSupplier;

import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.stubserver.PlatformServer;

/** The platform stand-in with the user "alice" and her camera "cam1" (mac MAC); the media screens' shared steps. */
public final class MediaTestSupport {
	/**
	 * The MAC address of cam1, passed to the stub when a test adds files for that camera.
	 */
	public static final String MAC = "mac1";

	private MediaTestSupport() {
	}

	/** The platform with alice and cam1; a test adds its own cameras before login. */
	public static PlatformServer start() throws Exception {
		PlatformServer server = AppTestSupport.startPlatform();
		server.addAccount("alice", "secret", "13800000000");
		server.addCamera("alice", "cam1", MAC);
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // as on a phone
		return server;
	}

	/** alice logs in as the user does; returns the main screen. */
	public static MainActivity login() {
		return AppTestSupport.login("alice", "secret");
	}

	/** Runs the main looper until done holds: network work runs on real threads. */
	public static void await(BooleanSupplier done) {
		AppTestSupport.await(done);
	}
}
