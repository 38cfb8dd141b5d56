/*
 * Checks IMS login and logout through LoginApi against the engine's answers, which arrive as
 * login-status broadcasts. Every test registers a receiver in register and, in unregister, removes
 * it and closes LoginApi, so each test begins uninitialised. lastStatus idles the main looper
 * before reading the newest broadcast. One test runs a full login, logout, close and re-init
 * cycle. The other checks IMSI login refusals that depend on the sync AKA setting.
 */
package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplicationEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** IMS login and logout through LoginApi, answered by the engine through SciSysCb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class LoginApiTest {
    /**
     * Holds every status broadcast in arrival order, and lastStatus reads only the newest one.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void register() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver,
                new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));
    }

    @After
    public void unregister() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        // Closing here resets LoginApi so that a login from one test does not carry into the next.
        LoginApi.close();
    }

    private Intent lastStatus() {
        // Broadcasts sit queued on the paused main looper until idled, so skipping this would read
        // a stale or missing entry.
        shadowOf(Looper.getMainLooper()).idle();
        return received.get(received.size() - 1);
    }

    @Test
    public void loginConnectsAndLogoutDisconnects() {
        UserInfo user = new UserInfo();
        user.countryCode = "+86";
        user.username = "075512345678";
        user.password = "secret";
        LoginCfg cfg = new LoginCfg();
        cfg.isRememberPassword = true;

        LoginApi.login(user, cfg);
        Intent connected = lastStatus();
        assertEquals(LoginApi.STATUS_CONNECTED, connected.getIntExtra(LoginApi.PARAM_NEW_STATUS, -1));
        assertEquals(LoginApi.REASON_NULL, connected.getIntExtra(LoginApi.PARAM_REASON, 0));
        // A successful login also reports the RCC login status as true.
        assertTrue(connected.getBooleanExtra(LoginApi.PARAM_RCC_LOGIN_STATUS, false));
        assertEquals(LoginApi.STATUS_CONNECTED, LoginApi.getStatus());
        // The current user name is the bare username, without the country code set above.
        assertEquals("075512345678", LoginApi.getCurUserName());

        LoginApi.logout();
        Intent disconnected = lastStatus();
        assertEquals(LoginApi.STATUS_DISCONNECTED, disconnected.getIntExtra(LoginApi.PARAM_NEW_STATUS, -1));
        // A logout asked for by the user is reported with the user-cancel reason.
        assertEquals(LoginApi.REASON_USER_CANCEL, disconnected.getIntExtra(LoginApi.PARAM_REASON, -1));
        assertEquals(LoginApi.STATUS_DISCONNECTED, LoginApi.getStatus());

        LoginApi.close();
        // close clears the initialised flag, and init with the default DM version sets it again.
        assertFalse(LoginApi.isInit());
        LoginApi.init(RuntimeEnvironment.getApplication(), LoginApi.DEFAULT_DM_VERSION);
        assertTrue(LoginApi.isInit());
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // Re-initialising schedules an alarm with the AlarmManager, and the shadow records it.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void imsiLoginIsRefusedForAnotherSimOrNoCountryCode() {
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA, LoginApi.CONFIG_MINOR_TYPE_DEFAULT,
                LoginApi.VALUE_MAJOR_TYPE_NOT_SUPPORT_SYNC_AKA);
        // With sync AKA set to not supported, an IMSI login is refused with the IMSI error.
        assertEquals(LoginApi.RESULT_IMSI_ERROR, LoginApi.loginWithImsi("86", "460001234567890"));

        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA, LoginApi.CONFIG_MINOR_TYPE_DEFAULT,
                LoginApi.VALUE_MAJOR_TYPE_SUPPORT_SYNC_AKA);
        // With sync AKA supported, the same IMSI with an empty country code is refused with the
        // country-code error instead.
        assertEquals(LoginApi.RESULT_COUNTRY_CODE_ERROR, LoginApi.loginWithImsi("", "460001234567890"));
    }
}
