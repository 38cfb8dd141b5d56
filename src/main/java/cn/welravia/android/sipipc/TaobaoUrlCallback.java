/*
 * Receives the result of the URL lookup and caches it in MyApplication.TAOBAOURL, where
 * TaobaoClickListener reads it. With openBrowser set, success also opens the URL through an
 * ACTION_VIEW intent and failure shows a toast; without it, success only caches and failure does
 * nothing.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.net.Uri;

import cn.welravia.android.sipipc.async.LoadListByFilterTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.LoginCredential;

import java.util.List;

class TaobaoUrlCallback implements LoadListByFilterTask.LoadListByFilterCallback
{
    final GuestMainActivity activity;
    private final boolean openBrowser;
    
    TaobaoUrlCallback(GuestMainActivity activity, boolean openBrowser){
        this.activity = activity;
        this.openBrowser = openBrowser;
    }
    
    @Override
    public void onSuccess(List<LoginCredential> result)
    {
        // The URL is taken from the password field of the first credential, so the list must hold
        // at least one entry.
        MyApplication.TAOBAOURL = result.get(0).getPassword();
        if (openBrowser)
        {
            String url = MyApplication.TAOBAOURL;
            Log.d("taobao url", url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.context.startActivity(intent);
        }
    }

    @Override
    public void onFailure()
    {
        if (openBrowser)
        {
            activity.showToast("获取链接失败！");
        }
    }
}
