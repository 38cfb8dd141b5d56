/*
 * Runs with RCSApplicationEx as the application, so its startup has already started the SDK when
 * the test begins. The test then hands the SDK a TLS helper and a DM version, and reads both back
 * through SysApi and LoginApi.
 */
package com.huawei.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SDK start: the application base starts the SDK, then the app hands over TLS and its DM version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class RCSApplicationExTest {

    @Test
    public void applicationStartsSdkAndTakesTlsAndDmVersion() {
        assertTrue(LoginApi.isInit());
        // ClientApi.initiateApi ran: its preferences are reachable (no tip version saved yet)
        assertTrue(ClientApi.isTipsVersionChanged());

        DefaultTlsHelper tls = new DefaultTlsHelper();
        SysApi.loadTls(tls);
        SysApi.setDMVersion("V1.2.88.5-02230000");

        // assertSame shows that the SDK returns the very helper object it was given.
        assertSame(tls, SysApi.getTlsHelper());
        // The DM version is stored as a config value under the DM SDK version major type and the
        // default minor type.
        assertEquals("V1.2.88.5-02230000", LoginApi.getConfig(LoginApi.CONFIG_MAJOR_TYPE_DM_SDK_VERSION,
                LoginApi.CONFIG_MINOR_TYPE_DEFAULT));
    }
}
