/*
 * Hosts a WebView that loads an authorization page whose URL and title come from the launching
 * intent, and turns the outcome into a share-channel auth result. For Sina, handleRedirectUrl
 * reads a Bundle built from the redirect URL: with no error it hands a token request to
 * requestListener; otherwise it routes to SinaAuthListener, which shows a toast, reports to
 * authCallback and usually finishes. For Tencent, saveTencentAuth reads positional fields from a
 * response string, stores them and sets tokenSaved. onCreate must run before either entry point,
 * since authListener, authCallback and webView are only assigned there.
 */
package cn.welravia.android.data189.social.share.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.android.data189.social.share.ShareFacade;
import cn.welravia.android.data189.social.share.ShareFacade.ShareListener;
import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.ShareConfig.SinaConfig;
import cn.welravia.android.data189.social.share.support.ActivityIds;
import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.support.SnsLog;
import cn.welravia.android.data189.social.share.support.ViewIds;

import com.weibo.sdk.android.d_2;

public class ShareAuthActivity extends Activity
{
    // 终端分享渠道类型
    ShareChannel shareType;

    /**
     * Assigned from ShareFacade in onCreate; it receives onAuthResult for Sina success and
     * failure, but not for cancellation.
     */
    ShareListener authCallback;

    // 新浪微博官方API
    com.weibo.sdk.android.c_2 authListener;

    private WebView webView;

    ProgressBar progressBar;

    /**
     * Set during construction; the resource-id lookups and toasts use it as their Context.
     */
    Context context = this;

    /**
     * These listeners and the handler are built in field initializers with a reference to this
     * activity, so they already exist when onCreate runs.
     */
    com.weibo.sdk.android.net.e requestListener = new AuthRequestListener(this);

    private View.OnClickListener cancelClickListener = new ShareAuthClickListener(this);

    Handler handler = new ShareAuthHandler(this);

    /**
     * Set to true only by saveTencentAuth, after the Tencent fields are written; nothing in this
     * class resets it.
     */
    boolean tokenSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires requestWindowFeature to come before setContentView, so the no-title
        // request must stay ahead of the layout inflation at the end of this block.
        super.onCreate(savedInstanceState);

        // 去掉Activity上面的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉输入法自动占满全屏的问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(ActivityIds.getShareAuthActivityId(context));

        // 获取分享
        shareType = (ShareChannel) getIntent().getSerializableExtra("SHARE_TYPE");
        // Created after the field initializers have run, so the handler passed in is non-null.
        authListener = new SinaAuthListener(handler);
        authCallback = ShareFacade.getListener();

        // Cookies are cleared before loadUrl, so the login page opens without any earlier session
        // stored in the WebView cookie store.
        clearCookies();

        /* 设置标题消息 */
        String title = getIntent().getStringExtra("TITLE");
        TextView titleTextView = (TextView) findViewById(ViewIds.getTitleTextViewId(context));
        titleTextView.setText(title);

        /* 设置取消按钮消息及回调 */
        Button leftButton = (Button) findViewById(ViewIds.getLeftButtonId(context));
        leftButton.setOnClickListener(cancelClickListener);
        Button rightButton = (Button) findViewById(ViewIds.getRightButtonId(context));
        // Only the left button is used, and it acts as cancel.
        rightButton.setVisibility(View.GONE);

        /* 设置进度条 */
        progressBar = (ProgressBar) findViewById(ViewIds.getProgressBarId(context));

        /* 认证源 */
        webView = (WebView) findViewById(ViewIds.getWebViewAuthId(context));
        // 设置Web属性
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setUseWideViewPort(true); // 适应分辨率
        webView.setWebChromeClient(new ShareAuthChromeClient(this));
        webView.setWebViewClient(new ShareAuthWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    private void clearCookies()
    {
        // On older Android versions, CookieSyncManager must be created before CookieManager is
        // used.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 新浪微博认证回调类，用户返回bundle
     */
    private class SinaAuthListener implements com.weibo.sdk.android.c_2
    {
        private Handler handler;

        public SinaAuthListener(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public void a(Bundle values)
        {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            Log.d("acme", "SinaAuthListener expires_in:" + expires_in);
            com.weibo.sdk.android.a_2 accessToken = new com.weibo.sdk.android.a_2(token,
                    expires_in);
            if (accessToken.a())
            {
                Log.d("acme auth success", "accessToken is valid!" + handler);
                com.weibo.sdk.android.b.a_2.a(context, accessToken);

                ShareToast.show(context, "认证成功", true);
                // On success, and also in the invalid-token branch, the activity is not finished
                // here, unlike the three other callbacks.
                authCallback.onAuthResult(true, ShareChannel.SINA);
            }
            else
            {
                ShareToast.show(context, "认证失败", true);
                authCallback.onAuthResult(false, ShareChannel.SINA);
                Log.d("acme auth error", "accessToken is not SessionValid!");
            }
        }

        @Override
        public void a(d_2 dialogError)
        {
            ShareToast.show(context, "认证失败", true);
            authCallback.onAuthResult(false, ShareChannel.SINA);
            ShareAuthActivity.this.finish();
        }

        @Override
        public void a()
        {
            // Cancellation shows a toast and closes the activity without calling authCallback.
            ShareToast.show(context, "认证取消", true);
            ShareAuthActivity.this.finish();
        }

        @Override
        public void a(com.weibo.sdk.android.e exception)
        {
            ShareToast.show(context, "认证失败", true);
            authCallback.onAuthResult(false, ShareChannel.SINA);
            ShareAuthActivity.this.finish();
        }
    }

    /**
     * 处理url地址
     * 
     * @param view WebView
     * @param url url地址
     */
    final void handleRedirectUrl(WebView view, String url)
    {
        Bundle values = com.weibo.sdk.android.d.b_2.a(url);

        String error = values.getString("error");
        String error_code = values.getString("error_code");
        Log.e("acme", "handleRedirectUrl error:" + error + " error_code:" + error_code);

        // A Bundle with neither key counts as success, even when "code" is absent; a null code is
        // still added to the parameters.
        if (error == null && error_code == null)
        {
            String code = values.getString("code");
            Log.e("jdoe", "code received:" + (code != null));

            com.weibo.sdk.android.f params = new com.weibo.sdk.android.f();
            params.a("client_id", SinaConfig.getClientId());
            params.a("client_secret", SinaConfig.getClientSecret());
            params.a("grant_type", "authorization_code");
            params.a("code", code);
            params.a("redirect_uri", SinaConfig.getRedirectUrl());
            // The fields follow an OAuth 2.0 authorization-code token request; the response goes
            // to requestListener, not to authListener.
            com.weibo.sdk.android.net.a_2.a(
                    "https://api.weibo.com/oauth2/access_token", params,
                    "POST", requestListener);
        }
        else
        {
            // "access_denied" leads to the cancel callback rather than a failure, so authCallback
            // is not told.
            if ("access_denied".equals(error))
            {
                // 用户或授权服务器拒绝授予数据访问权限
                authListener.a();
            }
            else
            {
                // Any other error goes to the failure callback. For example, error_code "21330"
                // becomes code 21330, and a missing error_code becomes 0. If only error_code is
                // present, the message is null, and a non-numeric error_code makes parseInt throw.
                if (error_code == null)
                {
                    authListener.a(new com.weibo.sdk.android.e(error, 0));
                }
                else
                {
                    authListener.a(new com.weibo.sdk.android.e(error,
                            Integer.parseInt(error_code)));
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The WebView is stopped and destroyed before super.onBackPressed finishes the activity.
        this.destroyWebView();
        super.onBackPressed();
    }

    /**
     * 销毁WebView
     */
    final void destroyWebView()
    {
        if (webView != null)
        {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * 解析返回信息后保存腾讯认证信息
     * 
     * @param context 上下文
     * @param responseInfo 认证返回的地址，"#"之后为以"&"分隔的八个参数
     * @param clientId 客户端ID
     * @return boolean 保存成功与否
     */
    final boolean saveTencentAuth(Context context, String responseInfo, String clientId)
    {
        boolean flag = true;
        SnsLog.debug("tencent auth result received");
        // Expects at least one "#" and takes only the text between the first and second "#". That
        // text needs at least eight "&"-separated pairs, and each must have a value after "=", or
        // the indexing throws.
        String responseArray[] = responseInfo.split("#");
        responseInfo = responseArray[1];
        responseArray = responseInfo.split("&");
        // Fields are chosen by position and the keys are ignored. For example,
        // "p#access_token=T&expires_in=3600&openid=O&openkey=K&refresh_token=R&x=y&name=N&nick=M"
        // stores T, 3600, O, K, R, N and M, and drops y.
        String accessToken = responseArray[0].split("=")[1];
        String expiresIn = responseArray[1].split("=")[1];
        String openId = responseArray[2].split("=")[1];
        String openKey = responseArray[3].split("=")[1];
        String refreshToken = responseArray[4].split("=")[1];
        // 第六个参数不保存
        String skippedValue = responseArray[5].split("=")[1];
        String name = responseArray[6].split("=")[1];
        String nick = responseArray[7].split("=")[1];

        // Nothing is written and false is returned only when the token is empty, for example
        // "access_token==x", where split yields an empty second element.
        if (accessToken != null && !"".equals(accessToken))
        {
            com.tencent.weibo.sdk.android.a.b.i.a(context, "ACCESS_TOKEN", accessToken);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "EXPIRES_IN", expiresIn);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "OPEN_ID", openId);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "OPEN_KEY", openKey);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "REFRESH_TOKEN", refreshToken);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "NAME", name);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "NICK", nick);
            com.tencent.weibo.sdk.android.a.b.i.a(context, "CLIENT_ID", clientId);
            // Stores the save time in whole seconds, by dividing the millisecond clock by 1000.
            com.tencent.weibo.sdk.android.a.b.i.a(context, "AUTHORIZETIME",
                    String.valueOf(System.currentTimeMillis() / 1000L));
            tokenSaved = true;
        }
        else
        {
            flag = false;
        }
        return flag;
    }
}
