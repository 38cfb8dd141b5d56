package cn.welravia.android.sipipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Steps the camera screen tests share: a logged-in account on the platform stand-in, the password dialog. */
final class CameraTestSupport {
	/**
	 * USER serves both as the login name and as the third argument to addAccount.
	 */
	static final String USER = "13800000000", PASSWORD = "pw123";

	static {
		// As on Android, URLConnection.getContent() hands back the stream whatever the type
		// (the JDK would answer an image with its own image producer).
		try {
			// The factory can be set only once per JVM, and a second call throws Error. Catching
			// it keeps every later load of this class working.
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

	/** The stand-in on loopback (AppTestSupport) with the account USER. */
	static PlatformServer startPlatform() throws IOException {
		PlatformServer server = AppTestSupport.startPlatform();
		server.addAccount(USER, PASSWORD, USER);
		// the lists start empty, as in a new process
		MyApplication.mPrivateIpcList.clear();
		MyApplication.mPrivateIpcList2.clear();
		MyApplication.mPublicIpcList.clear();
		MyApplication.mSubAccountList.clear();
		return server;
	}

	/** USER logs in on the login screen; returns the main screen it opens (first tab: my cameras). */
	static MainActivity login() {
		return AppTestSupport.login(USER, PASSWORD);
	}

	/** Taps a tab of the main screen; returns the screen the tab shows. */
	static Activity tab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		// Idling lets the work the tab click posted on the main looper finish before the current
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Reloads the app's camera lists from the stand-in, as the login does. */
	static void reloadCameras() {
		MyApplication.updatePrivateIpcList(RuntimeEnvironment.getApplication());
	}

	static void await(BooleanSupplier condition) {
		AppTestSupport.await(condition);
	}

	/** Types the password into the open PasswordDialog and confirms it. */
	static void confirmPassword(String password) {
		// The dialog's custom view is the password field itself, cast straight to EditText. Idling
		// afterwards runs the work the OK click posted.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The extras a feature screen is opened with from the settings screen. */
	static Intent cameraIntent(Class<?> screen, PlatformServer.Camera camera) {
		// A test can override single extras afterwards, as the failed-query test does with IpcMac.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IpcName", camera.name)
				.putExtra("IpcMac", camera.mac).putExtra("IpcId", camera.id).putExtra("IpcUri", PlatformServer.sipUri(camera));
	}
}
