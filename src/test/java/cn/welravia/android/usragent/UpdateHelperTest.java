/*
 * Tests UpdateHelper against a stub server that publishes a latest version. When that version
 * differs from the app's, a dialog offers it. Its positive button downloads the APK to external
 * storage and starts an install Intent. When the version matches, only a toast appears, and only
 * if toasts were asked for.
 */
package cn.welravia.android.usragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.stubserver.UsrAgentServer;

/** Update check: new-version dialog and APK download, or "latest" when versions match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateHelperTest {
    private UsrAgentServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = UsrAgentServer.start();
        System.setProperty("usragent.server", server.url());
        // The activity is fully set up so that dialogs and the Intents it starts can be inspected
        // through its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offersNewVersionAndDownloadsApk() throws Exception {
        // The 5000-byte file has a nonzero last byte, so the byte compare later would catch a
        // short download.
        byte[] apk = new byte[5000];
        apk[4999] = 7;
        server.putFile("/files/app.apk", apk);
        // The download URL points back to the stub's own file.
        server.setLatestVersion("2.0", "修复问题", server.url() + "/files/app.apk", false);
        // External storage is marked as mounted, since the APK is written under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        new UpdateHelper(activity).checkUpdate(UpdateHelper.DownloadMode.MODE_DIRECT);
        AgentTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message joins the version line and the notes, each ending with a newline.
        assertEquals("发现新版本 2.0\n修复问题\n", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This polls until the download has finished and the install Intent has been started.
        AgentTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named after the package with an .apk suffix, at the root of external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void toastsLatestWhenVersionIsCurrent() throws Exception {
        server.setLatestVersion("1.0", "", "", false);
        UpdateHelper helper = new UpdateHelper(activity);
        // Toasts are asked for, so the up-to-date case shows something the test can wait on.
        helper.setShowToast(true);

        // This test passes UpdateMode.MODE_DIRECT, while the first test passes
        // DownloadMode.MODE_DIRECT.
        helper.checkUpdate(UpdateHelper.UpdateMode.MODE_DIRECT);
        AgentTestSupport.waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog may appear when the versions match.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
