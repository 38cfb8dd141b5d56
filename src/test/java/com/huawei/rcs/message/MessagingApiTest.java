/*
 * Robolectric tests send, receive and store messages through MessagingApi, with the engine's
 * answers fed in by calling SciImCb callbacks directly. init calls MessagingApi.init and logs in
 * before each test; listen gathers local broadcasts for the given actions into received, and await
 * polls them while idling the main looper. Other tests use the content resolver, MessageTable and
 * SystemSmsProvider to check storage, search, counts and the import of system SMS, and the last
 * one steps the main looper's clock to test the offline timeout and resend on login.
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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplicationEx;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciImCb;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The messaging SDK through MessagingApi, the engine answering through SciImCb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class MessagingApiTest {
    private Application app;
    /**
     * JUnit gives each test a fresh instance, so this list starts empty; the offline test clears
     * it to forget an earlier broadcast.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // init must succeed, returning 0, before login is called.
        assertEquals(0, MessagingApi.init(app));
        login();
    }

    private void login() {
        UserInfo user = new UserInfo();
        user.countryCode = "+86";
        user.username = "075512345678";
        user.password = "secret";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All actions share one filter and one receiver, so their intents reach received in the order
     * they were broadcast.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    /** The first broadcast of action, waiting for the engine's answer and the managers' threads. */
    private Intent await(String action) throws InterruptedException {
        // 100 rounds of 20 ms give about two seconds; each round runs pending main-thread work,
        // then returns the first intent with the action.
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

    @Test
    public void ipMessageToCameraIsSentAndAnswered() throws Exception {
        listen("com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED", "com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING");
        // The body is set both as text and as its UTF-16BE bytes, the byte form of the UCS2
        // encoding named in the constructor.
        IpMessage out = new IpMessage(null, null, "2012101712303032+", 6, "UCS2");
        out.setSmsMsg("abc");
        out.setByteArray("abc".getBytes("UTF-16BE"));

        assertEquals(0, MessagingApi.sendIPMessage("20000000001", "0123456789", out));
        // The default of 1 makes a missing status_code fail, since only 0 passes.
        assertEquals(0, await("com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED").getIntExtra("status_code", 1));

        // Sum and sequence both 1 make this a single-part message, and its peer keeps the full sip
        // URI while its global id is the first argument, m1.
        SciImCb.SmsCtRecvMsg in = new SciImCb.SmsCtRecvMsg();
        in.pcSmsMsg = "<ok/>";
        in.iLongMsgSum = 1;
        in.iLongMsgSeq = 1;
        SciImCb.imSmsCtCbRecvMsg("m1", "cam", "sip:20000000001@ims", "20000000001", in);
        IpMessage msg = (IpMessage) await("com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING").getSerializableExtra("message");
        assertEquals("sip:20000000001@ims", msg.getPeer().getUri());
        assertEquals("<ok/>", msg.getSmsMsg());
        assertEquals("m1", msg.getGlobalMsgId());
    }

    @Test
    public void textIsStoredSentAndListed() throws Exception {
        listen(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        // sendText returns the stored message at once; the status broadcast later carries a
        // message with the same key id.
        TextMessage text = MessagingApi.sendText("13800000001", "hello");
        assertEquals("hello", text.getBody());

        Message sent = (Message) await(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED).getSerializableExtra("message");
        assertEquals(text.getKeyId(), sent.getKeyId());
        List<Message> list = MessagingApi.getMessageList("13800000001", 10);
        // getMessageList lists oldest first, as the system SMS test shows, so the last element is
        // the newest message.
        assertEquals("hello", list.get(list.size() - 1).getBody());
        boolean listed = false;
        for (MessageConversation conversation : MessagingApi.getConversationList()) {
            // |= keeps the flag true once any conversation matches, whatever its position in the
            // list.
            listed |= "13800000001".equals(conversation.getNumber());
        }
        assertTrue(listed);
    }

    @Test
    public void locationIsStoredAsMapLink() {
        // Here the arguments go longitude then latitude, 113.9 then 22.5, yet the body still puts
        // latitude first as q=22.5,113.9, with type 3.
        LocationMessage location = MessagingApi.sendLocation("13800000002", 113.9, 22.5);
        assertEquals(3, location.getType());
        assertTrue(location.getBody().contains("q=22.5,113.9"));
    }

    /**
     * This writes straight into the SMS table, with type 1 for incoming and the given thread id
     * and date.
     */
    private void sms(String address, long threadId, long date, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("thread_id", threadId);
        values.put("date", date);
        values.put("type", 1);
        values.put("body", body);
        app.getContentResolver().insert(SmsTable.Sms.CONTENT_URI, values);
    }

    @Test
    public void plainSmsAreListedNewestFirstAndCounted() {
        long now = System.currentTimeMillis();
        // Dates rise by 1000 ms, so "three" is the newest. Offset 0 and count 2 select the two
        // newest, "two" and "three", and list them oldest first.
        MessagingApi.insertCustomMsg(app, "13900000041", null, "one", false, now + 1000);
        MessagingApi.insertCustomMsg(app, "13900000041", null, "two", false, now + 2000);
        MessagingApi.insertCustomMsg(app, "13900000041", null, "three", false, now + 3000);

        List<Message> newest = MessageTable.getAllMessage(app, "13900000041", 0, 2);
        assertEquals(2, newest.size());
        assertEquals("two", ((TextMessage) newest.get(0)).getBody());
        assertEquals("three", ((TextMessage) newest.get(1)).getBody());

        // Entry 0 is this thread, the only one the test fills, and its count covers all 3
        // messages.
        ConversationEntry count = MessageTable.queryAllMessagesCount(app).get(0);
        assertEquals(MessageTable.getConversationIdByAddress("13900000041"), count.getThreadId());
        assertEquals(3, count.getMessageCount());
    }

    @Test
    public void searchFindsABodyInThreadTwoBesideThreadTwelve() {
        // Thread ids 12 and 2 differ by one digit, and each row holds 555 somewhere: one in its
        // address, the other in its body. The search must return 2 results.
        sms("5550001", 12, 1000, "hello");
        sms("13900000042", 2, 2000, "call 555");
        List<Conversation> conversations = Arrays.<Conversation>asList(
                new MessageConversation("5550001", new TextMessage(1, true, null, "", "", "hello", 1), 1, 0, 12),
                new MessageConversation("13900000042", new TextMessage(2, true, null, "", "", "hi", 1), 1, 0, 2));

        // An empty condition map leaves "555" as the only filter.
        assertEquals(2, MessageTable.searchTextMessagesByCondition(conversations, new HashMap<String, String>(), "555").size());
    }

    @Test
    public void incomingTextFromEngineIsStoredAndBroadcast() throws Exception {
        listen(MessagingApi.EVENT_MESSAGE_INCOMING);
        // The peer arrives as a sip URI; the stored message reports just the number between "sip:"
        // and "@".
        SciImCb.imCbRecvMsg("g-in-1", "2014-05-01T10:00:00Z", "Cam", "sip:13800000003@ims", "hi there".getBytes("UTF-8"));

        Message msg = (Message) await(MessagingApi.EVENT_MESSAGE_INCOMING).getSerializableExtra("message");
        assertEquals("hi there", msg.getBody());
        assertEquals("13800000003", msg.getPeer().getNumber());
        assertEquals("hi there", MessagingApi.getMessageList("13800000003", 10).get(0).getBody());
    }

    @Test
    public void composingGoesOutAndComesIn() throws Exception {
        listen(MessagingApi.EVENT_COMPOSING);
        MessagingApi.sendComposing("13800000004");
        SciImCb.imCbRecvComposingState("sip:13800000004@ims", true);

        // PARAM_COMPOSING_STATUS defaults to false, so the assertion passes only if the callback's
        // true is carried through.
        Intent composing = await(MessagingApi.EVENT_COMPOSING);
        assertTrue(composing.getBooleanExtra(MessagingApi.PARAM_COMPOSING_STATUS, false));
    }

    @Test
    public void reportSettingsAndConfigAreKept() {
        MessagingApi.setRequestDeliveryStatus(true);
        MessagingApi.setAllowSendDisplayStatus(false);
        assertTrue(MessagingApi.getRequestDeliveryStatus());
        assertEquals(false, MessagingApi.getAllowSendDisplayStatus());

        // setConfig returns 0 and getConfig reads back the same "20"; USE_SYS_SMS with minor type
        // 0 reads "false".
        assertEquals(0, MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE,
                MessagingApi.CONFIG_MINOR_TYPE_DEFAULT, "20"));
        assertEquals("20", MessagingApi.getConfig(MessagingApi.CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE,
                MessagingApi.CONFIG_MINOR_TYPE_DEFAULT));
        assertEquals("false", MessagingApi.getConfig(MessagingApi.CONFIG_MAJOR_USE_SYS_SMS, 0));
    }

    @Test
    public void customMessageIsInsertedIntoInbox() {
        MessagingApi.insertCustomMsg(app, "10010", null, "balance 5", false, 1000L);
        Message msg = MessagingApi.getMessageList("10010", 10).get(0);
        assertEquals("balance 5", msg.getBody());
        // The false argument stores the message as received, so isSender is false.
        assertEquals(false, msg.isSender());
    }

    @Test
    public void systemSmsIsImported() {
        SystemSmsProvider sms = SystemSmsProvider.install();
        // Types follow Android's SMS values, 1 for inbox and 2 for sent; the earlier message,
        // dated 1000, comes first and is not from the sender.
        sms.addSms(501, 7, "10086", "plan renewed", 1000L, 1);
        sms.addSms(502, 7, "10086", "thanks", 2000L, 2);

        assertEquals(2, MessagingApi.copySMSToRCS());
        List<Message> list = MessagingApi.getMessageList("10086", 10);
        assertEquals(2, list.size());
        assertEquals("plan renewed", list.get(0).getBody());
        assertEquals(false, list.get(0).isSender());
        assertTrue(list.get(1).isSender());
    }

    @Test
    public void missedCallIsRelayed() {
        List<Intent> global = new ArrayList<>();
        // A context receiver rather than a local one, because the missed call is relayed as an
        // app-wide broadcast.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                global.add(intent);
            }
        }, new IntentFilter("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));

        SciImCb.imCbRecvMissCall(0, "sip:13800000005@ims", "Cam", "1400000000", "sip:13800000009@ims", 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13800000005", global.get(0).getStringExtra("caller"));
        assertEquals("13800000009", global.get(0).getStringExtra("callee"));
        // The callback's time "1400000000" is in seconds; the extra holds milliseconds, 1400000000
        // × 1000 = 1400000000000.
        assertEquals(1400000000000L, global.get(0).getLongExtra("timesec", 0));
    }

    @Test
    public void offlineTextIsResentOnLoginOrFailsAfterTimeout() throws Exception {
        listen(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        LoginApi.logout();
        shadowOf(Looper.getMainLooper()).idle();
        TextMessage late = MessagingApi.sendText("13800000006", "late");
        // Advancing the main looper's clock three minutes runs the delayed failure for the message
        // sent while logged out, so it ends with status 64.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Message failed = (Message) await(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED).getSerializableExtra("message");
        assertEquals(late.getKeyId(), failed.getKeyId());
        assertEquals(64, failed.getStatus());

        // Clearing received stops await from returning the failure broadcast again.
        received.clear();
        TextMessage queued = MessagingApi.sendText("13800000007", "queued");
        // Logging in again sends the message queued while offline, which ends with status 16.
        login();
        Message sent = (Message) await(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED).getSerializableExtra("message");
        assertEquals(queued.getKeyId(), sent.getKeyId());
        assertEquals(16, sent.getStatus());
    }
}
