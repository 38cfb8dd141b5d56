/*
 * Tests the daily online report. With project and channel ids in the manifest meta-data, sending
 * resolves the address from the stub and posts it to /online. It also records today's date in
 * AddressStore, so OnlineReporter treats today as reported. Without a channel id nothing is sent
 * and the reporter never marks itself started.
 */
package cn.welravia.android.usragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.welravia.android.stubserver.UsrAgentServer;
import cn.welravia.android.usragent.common.AddressStore;

/** The daily online report, sent with the address resolved just before it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineReportTest {
    private UsrAgentServer server;

    @Before
    public void setUp() throws Exception {
        server = UsrAgentServer.start();
        System.setProperty("usragent.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsOnlineReportOnceADay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AgentTestSupport.setMetaData(context, "p-1", "c-9");
        server.putPlace("127.0.0.1", "中国", "广东省", "深圳市", "南山区");

        ActionAgent.sendOnlineReport(context);
        // Today is formatted as year, month and day digits, the form in which the last report date
        // is stored and compared.
        String today = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
        // The stored date shows the report has finished, and waitFor idles the main looper while
        // waiting for it.
        AgentTestSupport.waitFor(() -> today.equals(AddressStore.getLastReportDate(context)));

        JSONObject report = new JSONObject(server.received("/online").get(0));
        assertEquals("p-1", report.getString("projectid"));
        assertEquals("c-9", report.getString("channel"));
        // As in the location tests, province and city arrive without their last character.
        assertEquals("广东", report.getString("province"));
        assertEquals("深圳", report.getString("city"));
        assertEquals("南山区", report.getString("district"));
        assertTrue(OnlineReporter.isReportedToday(context));
    }

    @Test
    public void sendsNothingWithoutChannelId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AgentTestSupport.setMetaData(context, "p-1", null);

        // The call goes to the reporter itself rather than through ActionAgent. With no channel id
        // it must stop before any request is made.
        new OnlineReporter(context).sendOnlineReport();

        assertEquals(0, server.received("/online").size());
        // reportStarted is static, so it is shared across reporters. False here shows that the
        // missing channel stopped the report before it started.
        assertEquals(false, OnlineReporter.reportStarted);
    }
}
