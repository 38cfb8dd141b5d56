/*
 * Tests WifiLocationSetting.UpdateLocation against a stub place server. The first test gives the
 * telephony shadow a GSM cell and an operator. The second test relies on the key the stub sees for
 * the client itself. Results are stored in AddressStore, where province and city lose their last
 * character.
 */
package cn.welravia.android.usragent.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.welravia.android.stubserver.UsrAgentServer;
import cn.welravia.android.usragent.common.AddressStore;

/** Resolving and storing the device's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTest {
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
    public void storesAddressOfServingCell() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        // The LAC and CID, with operator 46000 split into MCC 460 and MNC 0, form the key the stub
        // answers: "460,0,4113,16961".
        cell.setLacAndCid(4113, 16961);
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(telephony).setNetworkOperator("46000");
        // The stub returns full names. The asserts show that province and city drop their final
        // character, while country and district are kept whole.
        server.putPlace("460,0,4113,16961", "中国", "江苏省", "南京市", "玄武区");

        new WifiLocationSetting(context).UpdateLocation();

        assertEquals("中国", AddressStore.getCountry(context));
        assertEquals("江苏", AddressStore.getProvince(context));
        assertEquals("南京", AddressStore.getCity(context));
        assertEquals("玄武区", AddressStore.getDistrict(context));
    }

    @Test
    public void keepsLastKnownAddressWhenNothingResolves() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.putPlace("127.0.0.1", "中国", "浙江省", "杭州市", "西湖区");
        new WifiLocationSetting(context).UpdateLocation();
        // Stopping the server makes the second update unable to resolve anything.
        server.stop();

        new WifiLocationSetting(context).UpdateLocation();

        // The values stored by the first update survive the failed lookup.
        assertEquals("浙江", AddressStore.getProvince(context));
        assertEquals("杭州", AddressStore.getCity(context));
    }
}
