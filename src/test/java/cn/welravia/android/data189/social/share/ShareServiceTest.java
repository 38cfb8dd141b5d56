/*
 * Starts shares through ShareFacade.getService() on a bare activity and follows where each leads:
 * a target dialog, a toast, or an intent for the sign-in or edit screen. Installed apps are faked
 * through the shadow package manager. Sign-in is driven by calling the sign-in page's WebView
 * client directly with the address a provider would redirect to. Started activities are read back
 * through the shadow of the activity.
 */
package cn.welravia.android.data189.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.ViewIds;
import cn.welravia.android.data189.social.share.view.ShareAuthActivity;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;

/** Starting a share on one channel: sign-in, WeChat and Yixin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareServiceTest {

    private static void install(Activity activity, String packageName) {
        // Only the package name is set; registering it is enough for the package manager to report
        // the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void wechatAsksFriendsOrMomentsThenOpensEditor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        install(activity, "com.tencent.mm");

        ShareFacade.getService().share(activity, ShareChannel.WECHAT, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dialog is the choice that leads to WECHAT_FRIENDS being true in the editor
        // intent.
        shadowOf(dialog).clickOnItem(1);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(ShareChannel.WECHAT, editor.getSerializableExtra("SHARE_TYPE"));
        assertEquals("分享到微信", editor.getStringExtra("TITLE"));
        assertTrue(editor.getBooleanExtra("WECHAT_FRIENDS", false));
        // Picking a target also sets this static authorized flag, which stays set for later code
        // in the same process.
        assertTrue(ShareConfig.WechatConfig.isAuthorized());
        // The activity that started the share is finished once the editor is launched.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yixinNotInstalledOnlyToasts() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // No package was installed, so the service shows only the not-installed toast and starts
        // nothing.
        ShareFacade.getService().share(activity, ShareChannel.YIXIN, null);

        assertEquals("易信未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tencentSignsInOnTheWebThenOpensEditor() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // no Tencent Weibo app: the web sign-in page opens instead
        ShareFacade.getService().share(activity, ShareChannel.TENCENT, null);
        Intent auth = shadowOf(activity).getNextStartedActivity();
        // Only the start of the authorize address, up to client_id, is pinned.
        assertTrue(auth.getStringExtra("URL").startsWith("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=0&"));

        // The sign-in page is built from the exact intent the service started, so it sees the same
        // extras.
        ShareAuthActivity page = Robolectric.buildActivity(ShareAuthActivity.class, auth).setup().get();
        WebView webView = (WebView) page.findViewById(ViewIds.getWebViewAuthId(page));
        // Instead of loading a page, the test calls onPageStarted itself with a redirect whose
        // fragment carries access_token, openid, nick and the other fields.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://www.portal.example/#access_token=T1"
                + "&expires_in=604800&openid=O1&openkey=K1&refresh_token=R1&state=5&name=n1&nick=N1", null);

        // The token and the nick from the fragment are expected back under their keys.
        assertEquals("T1", com.tencent.weibo.sdk.android.a.b.i.a(page, "ACCESS_TOKEN"));
        assertEquals("N1", com.tencent.weibo.sdk.android.a.b.i.a(page, "NICK"));
        // After a successful sign-in the page finishes itself, and the editor is the next activity
        // started.
        assertTrue(page.isFinishing());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(ShareChannel.TENCENT, editor.getSerializableExtra("SHARE_TYPE"));
        com.tencent.weibo.sdk.android.a.b.i.a(page);
    }

    @Test
    public void sinaRefusedSignInClosesThePage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareFacade.getService().share(activity, ShareChannel.SINA, null);
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAuthActivity.class.getName(), auth.getComponent().getClassName());

        ShareAuthActivity page = Robolectric.buildActivity(ShareAuthActivity.class, auth).setup().get();
        WebView webView = (WebView) page.findViewById(ViewIds.getWebViewAuthId(page));
        // An error redirect with access_denied ends the sign-in without a token.
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                "https://api.weibo.com/oauth2/default.html?error=access_denied&error_code=21330", null);
        // Idling the main looper runs whatever the page posted, including the toast checked below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("认证取消", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
