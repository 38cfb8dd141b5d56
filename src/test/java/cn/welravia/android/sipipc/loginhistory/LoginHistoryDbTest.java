/*
 * Checks the saved-account store that the login screen reads. Saving a user a second time replaces
 * that user's entry rather than adding another one, names come back newest first, and removing a
 * user drops every lookup for that name.
 */
package cn.welravia.android.sipipc.loginhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved-account store behind the login screen's drop-down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHistoryDbTest {

    /**
     * Builds a LoginInfo without saving it; each test decides when and in what order to save.
     */
    private static LoginInfo account(String user, String pswd, long time) {
        LoginInfo info = new LoginInfo();
        info.user = user;
        info.pswd = pswd;
        info.time = time;
        return info;
    }

    @Test
    public void savesAccountsNewestFirstAndDeletesOne() {
        Context context = RuntimeEnvironment.getApplication();
        LoginHistoryDb.save(context, account("alice", "pw-a", 100L));
        LoginHistoryDb.save(context, account("bob", "pw-b", 200L));
        // Saving alice again, with a new password and the newest time (300), must update her
        // existing entry: the names stay two, and alice moves ahead of bob because 300 is later
        // than 200.
        LoginHistoryDb.save(context, account("alice", "pw-a2", 300L));

        assertEquals(Arrays.asList("alice", "bob"), LoginHistoryDb.getUserNames(context));
        assertEquals("pw-a2", LoginHistoryDb.getPassword(context, "alice"));

        // Removal goes by user name alone.
        LoginHistoryDb.remove(context, "alice");
        assertEquals(Arrays.asList("bob"), LoginHistoryDb.getUserNames(context));
        // findByUser gives null rather than a stale entry once the user is removed.
        assertNull(LoginHistoryDb.findByUser(context, "alice"));
    }
}
