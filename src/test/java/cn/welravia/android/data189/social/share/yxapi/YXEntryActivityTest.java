/*
 * Builds both entry activities, the module's and the app's under cn.welravia.android.sipipc, from
 * an intent that holds only a response error code. It checks the toast each one shows and that
 * each finishes during onCreate.
 */
package cn.welravia.android.data189.social.share.yxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Yixin's results, in the module's entry screen and in the app's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YXEntryActivityTest {

    private static Intent result(Class<?> entry, int code) {
        // The error code is the only extra, so the activity has nothing else to go on.
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtra("_yxapi_baseresp_errcode", code);
    }

    @Test
    public void cancelledAndDeniedSharesAreToldAndClosed() {
        // -2 is expected to give the cancel toast.
        YXEntryActivity module = Robolectric.buildActivity(YXEntryActivity.class, result(YXEntryActivity.class, -2)).create().get();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(module.isFinishing());

        // Fully qualified because it shares its simple name with the class in this test's own
        // package; -4 is expected to give the denied toast.
        cn.welravia.android.sipipc.yxapi.YXEntryActivity app = Robolectric.buildActivity(
                cn.welravia.android.sipipc.yxapi.YXEntryActivity.class,
                result(cn.welravia.android.sipipc.yxapi.YXEntryActivity.class, -4)).create().get();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isFinishing());
    }
}
