package cn.welravia.android.sipipc.remotefile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import cn.welravia.android.downloader.DownloadManager;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** The platform stand-in with one user and a camera "cam1" (mac "mac1"), logged in for the media screens. */
public final class MediaTestSupport {
	public static final String MAC = "mac1";

	private MediaTestSupport() {
	}

	public static PlatformServer start() throws Exception {
		PlatformServer server = new PlatformServer("example.org", "127.0.0.1", "5060");
		server.start();
		System.setProperty("sipipc.platform", server.url());
		server.addAccount("alice", "secret", "13800000000");
		server.addCamera("alice", "cam1", MAC);
		SipIpcClient.setCredentials("alice", "secret", true, false);
		MyApplication.mImsInfo.userCode = "alice";
		SipIpcClient.loadIpcList(RuntimeEnvironment.getApplication(), MyApplication.mPrivateIpcList);
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // as on a phone
		MyApplication.mDownloadManager = new DownloadManager(RuntimeEnvironment.getApplication());
		return server;
	}

	/** Idles the main looper until done holds (at most 10 s): network work runs on real threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
