/*
 * Opens the URL held in MyApplication.TAOBAOURL through an ACTION_VIEW intent. When that field is
 * null or empty, it calls the activity's loadTaobaoUrl with true instead and opens nothing on this
 * click.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

class TaobaoClickListener implements View.OnClickListener
{
    final GuestMainActivity activity;
    
    TaobaoClickListener(GuestMainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        if (MyApplication.TAOBAOURL == null
                || "".equals(MyApplication.TAOBAOURL))
        {
            activity.loadTaobaoUrl(true);
            return;
        }
        String url = MyApplication.TAOBAOURL;
        Log.d("taobao url", url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.context.startActivity(intent);
    }
}
