/*
 * Handles the result of sending the image quality settings: the wait dialog is dismissed either
 * way, then success shows a toast, stores the three values locally through saveValues and closes
 * the screen, while failure shows a toast and leaves the screen open for another try.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class SetQualityCallback implements IpMessageSender.SendResultListener
{
    final ImageQualityActivity activity;
    
    SetQualityCallback(ImageQualityActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onSendResult(boolean msgIsOK)
    {
        Log.v("send setimagequality message result:" + msgIsOK);
        activity.dismissDialog();
        if (msgIsOK)
        {
            Toast.makeText(activity.mContext, "设置成功！", Toast.LENGTH_SHORT)
                    .show();
            activity.saveValues(activity.pointToPointValue,
                    activity.motionDetectionValue, activity.cloudSaveValue);
            activity.finish();
        }
        else
        {
            Toast.makeText(activity.mContext, "设置失败，请稍后再试。",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
