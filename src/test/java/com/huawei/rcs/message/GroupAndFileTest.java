/*
 * Robolectric tests cover group conversations, image and file messages, and the messaging content
 * provider. Before each test, init calls MessagingApi.init, logs a user in and idles the main
 * looper so login work settles. listen collects local broadcasts into received, and await polls
 * that list while idling the main looper, because engine answers come from other threads and reach
 * receivers through it. file writes a small attachment into the app's files directory for the send
 * tests.
 */
package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplicationEx;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciShareCb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Group chats, file messages and the message provider, after MessagingApi.init and an IMS login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class GroupAndFileTest {
    private Application app;
    /**
     * A new test instance per method means this list starts empty in each test and is shared by
     * every receiver that listen registers.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // init must run before login, and 0 is the success value the test expects.
        assertEquals(0, MessagingApi.init(app));
        UserInfo user = new UserInfo();
        user.countryCode = "+86";
        user.username = "075512345678";
        user.password = "secret";
        LoginApi.login(user, new LoginCfg());
        // Idling runs the main-thread work queued by login before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen(String action) {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
    }

    private Intent await(String action) throws InterruptedException {
        // 100 rounds of 20 ms give about two seconds before an AssertionError names the missing
        // action. Every round scans the whole list and returns the first match, so awaiting the
        // same action twice returns the same intent.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : received) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + action);
    }

    private String file(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // The content is 64 zero bytes; only a non-empty file at a real path is needed.
        out.write(new byte[64]);
        out.close();
        return f.getPath();
    }

    @Test
    public void groupIsCreatedGrownAndLeft() throws Exception {
        listen(MessagingApi.EVENT_GROUP_CREATE);
        // The group id comes back at once, but creation is confirmed only by the broadcast, whose
        // group_id and status extras are checked next.
        String group = GroupConversation.createGroupByNumList("trip", Arrays.asList("13800000011", "13800000012"));
        assertNotNull(group);
        Intent created = await(MessagingApi.EVENT_GROUP_CREATE);
        assertEquals(group, created.getStringExtra("group_id"));
        assertTrue(created.getBooleanExtra("status", false));

        GroupConversation conversation = GroupConversation.getConversationByGroupId(group);
        conversation.addMembersByNumList(Arrays.asList("13800000013"));
        // The new member shows in getMembers right after the call, with no broadcast awaited.
        assertTrue(conversation.getMembers().contains("13800000013"));

        conversation.exit();
        // Idling lets the main-thread work from exit run before the member count is read; it must
        // be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GroupMessageTable.getGroupMemberCount(null, group));
    }

    @Test
    public void failedGroupLocationKeepsLatitudeFirst() throws Exception {
        listen(MessagingApi.EVENT_GROUP_CREATE);
        String group = GroupConversation.createGroupByNumList("walk", Arrays.asList("13800000014"));
        await(MessagingApi.EVENT_GROUP_CREATE);
        // Arguments go latitude then longitude, 22.5 then 113.9, and the body keeps that order as
        // q=22.5,113.9.
        LocationMessage location = GroupConversation.getConversationByGroupId(group).sendLocationAsFailed(22.5, 113.9, null, null);
        assertTrue(location.getBody().contains("q=22.5,113.9"));
    }

    @Test
    public void imageAndFileAreStoredAsFileMessages() throws Exception {
        ImageMessage image = MessagingApi.sendImage("13800000021", file("a.jpg"));
        assertEquals(5, image.getType());
        assertTrue(image.getFileName().endsWith("a.jpg"));

        FileMessage doc = MessagingApi.sendFile("13800000021", file("b.txt"));
        assertTrue(doc.getFileName().endsWith("b.txt"));
        // Both the image and the file land in the same conversation, so a page of 10 holds exactly
        // these 2.
        assertEquals(2, MessagingApi.getConversation("13800000021").getMessageList(10).size());
    }

    @Test
    public void incomingFileIsAcceptedThenCanceled() throws Exception {
        listen(MessagingApi.EVENT_MESSAGE_INCOMING);
        // Mounted external storage with 1000 blocks reported gives the incoming file somewhere to
        // be received.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // This engine callback stands in for a peer offering c.txt of 64 bytes; the resulting
        // FileMessage arrives as the "message" extra of the incoming broadcast.
        SciShareCb.shareCbSetRecvFile("sip:13800000031@ims", 7L, "Cam", "sip:13800000031@ims", "text/plain",
                "c.txt", 64L, "g-file-1", "2014-05-01T10:00:00Z", "t-file-1", 0L, 3L, null, 0L, 0);
        FileMessage msg = (FileMessage) await(MessagingApi.EVENT_MESSAGE_INCOMING).getSerializableExtra("message");
        assertEquals("c.txt", msg.getFileName());

        // update re-reads the message after each action, so the status checks see 32 after accept
        // and 64 after cancel.
        msg.accept();
        msg.update();
        assertEquals(32, msg.getStatus());
        msg.cancel();
        msg.update();
        assertEquals(64, msg.getStatus());
    }

    @Test
    public void providerInsertsQueriesAndDeletes() {
        // One chatmember row for thread 99 is inserted, then found through two URIs: thread/99
        // under this authority and group_all_member/99 under the joynmessaging authority. Both
        // count 1, and deleting by the returned row URI removes exactly 1.
        Uri uri = Uri.parse("content://com.huawei.rcs.messaging/chatmember");
        ContentValues values = new ContentValues();
        values.put("thread_id", 99);
        values.put("rcs_id", "13800000041");
        Uri row = app.getContentResolver().insert(uri, values);

        Cursor c = app.getContentResolver().query(Uri.parse("content://com.huawei.rcs.messaging/chatmember/thread/99"),
                null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        c = app.getContentResolver().query(Uri.parse("content://com.huawei.rcs.joynmessaging/group_all_member/99"),
                null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(1, app.getContentResolver().delete(row, null, null));
    }
}
