package cn.welravia.android.data189.social.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.welravia.android.data189.social.share.ShareConfig;
import cn.welravia.android.data189.social.share.support.ViewIds;
import stubserver.ShareStatsServer;

/** The channel grid in its bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareSelectionActivityTest {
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
    public void smsChannelHandsTheTextToTheSmsAppAndCountsTheShare() throws Exception {
        ShareConfig.shareText = "try the camera app";
        ShareSelectionActivity activity = Robolectric.setupActivity(ShareSelectionActivity.class);
        GridView grid = (GridView) activity.findViewById(ViewIds.getShareSelectionGridViewId(activity));
        assertEquals(6, grid.getAdapter().getCount());

        grid.performItemClick(null, 3, 3);

        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("vnd.android-dir/mms-sms", sms.intent.getType());
        assertEquals("try the camera app", sms.intent.getStringExtra("sms_body"));
        shadowOf(activity).receiveResult(sms.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals("SMS", new JSONObject(server.awaitReport(1)).getString("shareChannel"));
        ShareConfig.shareText = null;
    }

    @Test
    public void cancelSlidesTheSheetOutThenCloses() {
        ShareSelectionActivity activity = Robolectric.setupActivity(ShareSelectionActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        activity.findViewById(ViewIds.getCancelButtonId(activity)).performClick();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(activity.isFinishing());
    }
}
