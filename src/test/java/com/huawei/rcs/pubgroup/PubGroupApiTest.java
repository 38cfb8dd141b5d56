/*
 * Robolectric tests drive public groups through PubGroupApi and check the local broadcasts that
 * follow. The first test walks one group from create through query, accept and dismiss, reading
 * the broadcasts by position in received; the second checks that getGroupList frees the buffer it
 * takes.
 */
package com.huawei.rcs.pubgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Public groups through PubGroupApi, the engine answering through SciGroupCb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PubGroupApiTest {

    @Test
    public void groupIsCreatedQueriedJoinedAndDismissed() {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is registered before init, so every broadcast that init or the calls
        // trigger is caught in order.
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(PubGroupApi.EVENT_PUBGROUP_CREATE_GROUP_RSP);
        filter.addAction(PubGroupApi.EVENT_PUBGROUP_GROUP_INFO_CHANGED);
        filter.addAction(PubGroupApi.EVENT_PUBGROUP_ACCEPT_INVITATION_RSP);
        filter.addAction(PubGroupApi.EVENT_PUBGROUP_DISMISS_GROUP_RSP);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
        PubGroupApi.init(context);

        assertEquals(0, PubGroupApi.create("cameras", "yard", "hello", PubGroupApi.PUBGROUP_PERMIT_TYPE_APPROVE, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Create gives two broadcasts: the first holds the new group id and url, the second is the
        // create response with result 0 and the same url.
        String groupId = received.get(0).getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID);
        assertEquals(PubGroupApi.EVENT_PUBGROUP_CREATE_GROUP_RSP, received.get(1).getAction());
        assertEquals(0L, received.get(1).getLongExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, 1));
        assertEquals(received.get(0).getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL),
                received.get(1).getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL));

        PubGroup group = PubGroupApi.queryGroupInfo(groupId);
        assertEquals("cameras", group.getName());
        assertEquals("hello", group.getBulletin());
        assertEquals(PubGroupApi.PUBGROUP_PERMIT_TYPE_APPROVE, group.getPermitType());

        // Both calls return 0, and after idling their responses sit at indexes 2 and 3 in call
        // order.
        assertEquals(0, PubGroupApi.acceptInvitation(groupId));
        assertEquals(0, PubGroupApi.dismiss(groupId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PubGroupApi.EVENT_PUBGROUP_ACCEPT_INVITATION_RSP, received.get(2).getAction());
        assertEquals(groupId, received.get(2).getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID));
        assertEquals(PubGroupApi.EVENT_PUBGROUP_DISMISS_GROUP_RSP, received.get(3).getAction());
        assertEquals(0L, received.get(3).getLongExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, 1));
        assertEquals(groupId, received.get(3).getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID));
        // A dismissed group still yields an object from queryGroupInfo, only with a null name.
        assertNull(PubGroupApi.queryGroupInfo(groupId).getName());
    }

    @Test
    public void groupListFreesItsBuffer() {
        PubGroupApi.init(RuntimeEnvironment.getApplication());
        // probe fixes a known handle, and the check below uses the next one, probe + 1.
        int probe = SciXBuffer.XBufCreate("probe");
        PubGroupApi.getGroupList();
        // After getGroupList, XBufAddInt on probe + 1 must return 1; the test name ties this to
        // getGroupList freeing its buffer.
        assertEquals(1, SciXBuffer.XBufAddInt(probe + 1, 1, 0));
    }
}
