/*
 * Exercises the enterprise address book after setting up a fake contacts store, an engine login
 * and ContactApi.init, which EabApi.init follows. A group is created and given a member, then read
 * back through the group list, the group member list and local search. A contact-info lookup and a
 * server search follow. The server search answers through a local broadcast, which is matched to
 * the request by its cookie.
 */
package com.huawei.rcs.eab;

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

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.SystemContactsProvider;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Enterprise address book: groups and members, contact info, local and server search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EabApiTest {

    @Test
    public void groupsContactInfoAndSearch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemContactsProvider.install();
        SciLoginUserInfo me = new SciLoginUserInfo();
        me.userName = "13900000000";
        SciLogin.login(me, new SciCfgLogin());
        ContactApi.init(context);
        EabApi.init(context);
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(EabApi.EVENT_EAB_CONTACT_INFO_CHANGED);
        filter.addAction(EabApi.EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);

        EabApi.createGroup("Team");
        // The newly created group is the only one, so it sits at index 0.
        EabGroup team = EabApi.getGroupList().get(0);
        assertEquals("Team", team.getGroupName());
        team.addContact("sip:13800000009@ims");
        // A member with no other details is listed under the number part of its URI.
        assertEquals("13800000009", EabApi.getGroupContactSummaryList("Team", 0).get(0).getName());
        // Local search matches a digit fragment of the number and returns the full URI.
        assertEquals("sip:13800000009@ims", EabApi.searchContact("0009").get(0).getUri());

        // The first lookup of an unknown URI returns null. The test expects the second lookup to
        // return an entry named by the number, so the first call leaves one behind.
        assertNull(EabApi.getContactInfo("sip:13800000008@ims"));
        assertEquals("13800000008", EabApi.getContactInfo("sip:13800000008@ims").getName());

        // The returned cookie ties the asynchronous result broadcast to this request.
        int cookie = EabApi.searchServerContact(0, "王五", 1, 20);
        shadowOf(Looper.getMainLooper()).idle();
        // The server result is the last broadcast received once the main looper has run.
        Intent result = received.get(received.size() - 1);
        assertEquals(cookie, result.getIntExtra(EabApi.PARAM_EAB_COOKIE, -1));
        @SuppressWarnings("unchecked")
        List<EabContact> found = (List<EabContact>) result.getSerializableExtra(EabApi.PARAM_EAB_CONTACT_LIST);
        assertEquals("王五", found.get(0).getName());
        // The result also carries the name's pinyin, in lower case and without spaces.
        assertEquals("wangwu", found.get(0).getPinYin());
    }
}
