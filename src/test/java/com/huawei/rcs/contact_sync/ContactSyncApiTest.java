/*
 * Runs a network address-book sync over a fake contacts store with two entries and collects its
 * progress and completion broadcasts. An unsupported mode is rejected synchronously. An accepted
 * mode runs in the background and reports through local broadcasts. The test drains these by
 * idling the main looper in a polling loop until the completion event arrives.
 */
package com.huawei.rcs.contact_sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.contact.SystemContactsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Network address-book sync: the address book is uploaded and the sync reported done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSyncApiTest {

    @Test
    public void refreshFromClientUploadsAndReportsOk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemContactsProvider contacts = SystemContactsProvider.install();
        contacts.addContact(1, "Ann", "Ann", "13800000001", false);
        contacts.addContact(2, "Bob", "Bob", "13800000002", false);
        final List<Intent> received = new ArrayList<>();
        // Progress and completion actions go to one receiver so that their relative order can be
        // checked.
        IntentFilter filter = new IntentFilter(ContactSyncApi.EVENT_CONTACTSYNC_OK);
        filter.addAction(ContactSyncApi.EVENT_CONTACTSYNC_PROGRESS);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
        ContactSyncApi.init(context);

        // Two-way sync is not a valid combination for this service, and the call returns that code
        // directly.
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION,
                ContactSyncApi.invokeSync(ContactSyncApi.CONTACTSYNC_SERVICE_NAB, ContactSyncApi.CONTACTSYNC_TWO_WAY_SYNC));
        assertEquals(ContactSyncApi.CONTACTSYNC_OPERATE_OK, ContactSyncApi.invokeSync(
                ContactSyncApi.CONTACTSYNC_SERVICE_NAB, ContactSyncApi.CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC));
        // Polls at most 200 times with 10 ms sleeps, about two seconds, because the sync runs off
        // the test thread. Each pass idles the main looper so posted broadcasts are delivered. The
        // loop stops once the latest action is completion.
        for (int i = 0; i < 200 && (received.isEmpty()
                || !ContactSyncApi.EVENT_CONTACTSYNC_OK.equals(received.get(received.size() - 1).getAction())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, received.size());
        // With two contacts, the test expects progress 50 and then 100, followed by completion as
        // the third broadcast.
        assertEquals(50, received.get(0).getIntExtra(ContactSyncApi.PARAM_CONTACTSYNC_PROGRESS, -1));
        assertEquals(100, received.get(1).getIntExtra(ContactSyncApi.PARAM_CONTACTSYNC_PROGRESS, -1));
        assertEquals(ContactSyncApi.EVENT_CONTACTSYNC_OK, received.get(2).getAction());
        // The completion broadcast names the service that was synced.
        assertEquals(ContactSyncApi.CONTACTSYNC_SERVICE_NAB,
                received.get(2).getIntExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, -1));
    }
}
