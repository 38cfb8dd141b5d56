/*
 * Robolectric tests drive the share editor on the WECHAT channel by building it from an intent,
 * typing into the publish field and clicking the right button, then checking d.sent and the links
 * the local ShareStatsServer recorded. setUp starts the stub server, puts a projectId of P1 into
 * the app's meta-data and empties d.sent, and stopServer stops the server after each test. Sending
 * runs off the test thread, so the tests poll d.sent with short sleeps instead of asserting right
 * after the click.
 */
package cn.welravia.android.data189.social.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.mm.sdk.a.d;
import com.tencent.mm.sdk.a.g;
import com.tencent.mm.sdk.a.l;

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
import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.ViewIds;
import stubserver.ShareStatsServer;

/** Writing the text and sending it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareEditActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and its
     * own links list.
     */
    private final ShareStatsServer server = new ShareStatsServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("projectId", "P1");
        // The editor's long link carries this projectId in front of the original link, as the
        // expected redirect url shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // d.sent is static and outlives a test, so emptying it ties index 0 and the isEmpty checks
        // to the current test.
        d.sent.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views can be found and
     * clicked right away.
     */
    private static ShareEditActivity wechatEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareEditActivity.class);
        intent.putExtra("SHARE_TYPE", ShareChannel.WECHAT);
        intent.putExtra("APP_ID", "wx1");
        intent.putExtra("WECHAT_FRIENDS", true);
        return Robolectric.buildActivity(ShareEditActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTextToWechatWithItsLinkShortened() throws Exception {
        ShareEditActivity activity = wechatEditor();
        ((EditText) activity.findViewById(ViewIds.getPublishEditTextId(activity))).setText("see http://www.portal.example/app");

        activity.findViewById(ViewIds.getRightButtonId(activity)).performClick();
        // The loop polls 100 times at 50 ms, about five seconds, and ends quietly; if nothing
        // arrived, the get(0) below throws.
        for (int i = 0; i < 100 && d.sent.isEmpty(); i++) {
            Thread.sleep(50);
        }

        g.a_2 req = (g.a_2) d.sent.get(0);
        assertEquals(1, req.c);
        String base = System.getProperty("sipipc.share");
        // The base comes from the sipipc.share system property, so the expected redirect link
        // follows whatever host the build sets.
        assertEquals(base + "/tss/redirect.do?url=P1http://www.portal.example/app&channel=WECHAT", server.links.get(0));
        // In the text that is sent, the link is swapped for base + "/s/1" followed by a space.
        assertEquals("see " + base + "/s/1 ", ((l) req.b.e).a);

        // A second editor sends a link whose query holds & signs, to check they reach the server
        // still inside the url parameter.
        activity = wechatEditor();
        ((EditText) activity.findViewById(ViewIds.getPublishEditTextId(activity))).setText("see http://www.portal.example/app?a=1&b=2");
        activity.findViewById(ViewIds.getRightButtonId(activity)).performClick();
        // d.sent still holds the first entry, so this waits for a second.
        for (int i = 0; i < 100 && d.sent.size() < 2; i++) {
            Thread.sleep(50);
        }
        // getQueryParameter returns the whole link only if the & signs were encoded; otherwise the
        // value would end at "?a=1".
        assertEquals("P1http://www.portal.example/app?a=1&b=2", Uri.parse(server.links.get(1)).getQueryParameter("url"));
    }

    @Test
    public void configuredTitleIsNotTakenAsTheImage() {
        // ShareConfig fields are static, so the finally block resets shareTitle to keep it from
        // leaking into other tests.
        ShareConfig.shareTitle = "Camera";
        try {
            assertNull(wechatEditor().photoPath);
        } finally {
            ShareConfig.shareTitle = null;
        }
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        ShareEditActivity activity = wechatEditor();
        ((EditText) activity.findViewById(ViewIds.getPublishEditTextId(activity))).setText("   ");

        activity.findViewById(ViewIds.getRightButtonId(activity)).performClick();
        // A fixed wait suffices here, since nothing should arrive; it gives a wrongful send time
        // to show up.
        Thread.sleep(200);

        // Text of only spaces counts as blank: the editor shows this toast and nothing is sent.
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
        assertTrue(d.sent.isEmpty());
    }
}
