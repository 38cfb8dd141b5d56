/*
 * Handles clicks for the friends screen: a click on the btAddIpc view opens AddIpcActivity and
 * then reports a custom "AddIpc" event through CustomActionAgent, while clicks on any other view
 * id do nothing.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

class AddIpcClickListener implements View.OnClickListener
{
    final FriendsActivity activity;

    AddIpcClickListener(FriendsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btAddIpc:
            // goto addIpcActivity
            Intent addIpcIntent = new Intent(
                    activity.context, AddIpcActivity.class);
            activity.startActivity(addIpcIntent);
            // 自定义统计:点击添加IPC
            Map<String, String> params = new HashMap<String, String>();
            // The map holds a single entry, so the event carries exactly one parameter.
            params.put("AddIpc", "true");
            CustomActionAgent.reportCustomEvent(activity.context,
                    "AddIpc", params);
            break;
        default:
            break;
        }
    }
}
