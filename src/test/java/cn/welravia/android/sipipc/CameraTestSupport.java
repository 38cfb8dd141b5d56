package cn.welravia.android.sipipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Steps the camera screen tests share: a logged-in account on the platform stand-in, the password dialog. */
final class CameraTestSupport {
	static final String USER = "13800000000", PASSWORD = "pw123";

	static {
		// As on Android, URLConnection.getContent() hands back the stream whatever the type
		// (the JDK would answer an image with its own image producer).
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	private CameraTestSupport() {
	}

	/** The stand-in on loopback with USER, logged in as the login path leaves the app (lists loaded, data ready). */
	static PlatformServer startLoggedIn() throws IOException {
		PlatformServer server = new PlatformServer("ims.example", "127.0.0.1", "5060");
		server.start();
		System.setProperty("sipipc.platform", server.url());
		server.addAccount(USER, PASSWORD, USER);
		// the lists start empty, as in a new process
		MyApplication.mPrivateIpcList.clear();
		MyApplication.mPrivateIpcList2.clear();
		MyApplication.mPublicIpcList.clear();
		MyApplication.mSubAccountList.clear();
		SipIpcClient.setCredentials(USER, PASSWORD, true, false);
		MyApplication.mImsInfo = SipIpcClient.login();
		MyApplication.LoginedUserInfo.ipcNo = USER;
		MyApplication.LoginedUserInfo.key = PASSWORD;
		MyApplication.setImsDataAsInit();
		return server;
	}

	/** Reloads the app's camera lists from the stand-in, as the login does. */
	static void reloadCameras() {
		MyApplication.updatePrivateIpcList(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		Assert.assertTrue("condition not met", condition.getAsBoolean());
	}

	/** Types the password into the open PasswordDialog and confirms it. */
	static void confirmPassword(String password) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The extras a feature screen is opened with from the settings screen. */
	static Intent cameraIntent(Class<?> screen, PlatformServer.Camera camera) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IpcName", camera.name)
				.putExtra("IpcMac", camera.mac).putExtra("IpcId", camera.id).putExtra("IpcUri", camera.id + "@ims.example");
	}
}
