/*
 * Feeds WXEntryActivity a response as intent extras, then checks its toast, that it closes, and
 * the JSON report it sends to a local ShareStatsServer.
 */
package cn.welravia.android.data189.social.share.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.data189.social.share.ShareConfig;
import stubserver.ShareStatsServer;

/** WeChat's result, and the share statistics report it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {
    private final ShareStatsServer server = new ShareStatsServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sharedToMomentsIsReportedAsWechatFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("projectId", "P1");
        // The report's projectid is taken from this meta-data value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Set by hand, as a share started through the service would have left it.
        ShareConfig.WechatConfig.setAuthorized(true);
        // An error code of 0 in the response extra means a successful share.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);

        // create() alone is enough, because the response is handled and the activity finishes
        // during onCreate.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // awaitReport(1) waits for the server's first report instead of assuming it has already
        // arrived.
        JSONObject report = new JSONObject(server.awaitReport(1));
        assertEquals("WECHATFRIEND", report.getString("shareChannel"));
        assertEquals("P1", report.getString("projectid"));
        assertEquals("0", report.getString("ostype"));
        // The terminal id's value is not pinned, only its length.
        assertEquals(36, report.getString("termid").length());
    }
}
