/*
 * Routes clicks on the image quality screen: save sends the three held values as settings "1", "2"
 * and "3" through sendConfig, back finishes the activity, and each setting row reopens its
 * selection dialog by id 0, 1 or 2.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class ImageQualityClickListener implements View.OnClickListener
{
    final ImageQualityActivity activity;

    ImageQualityClickListener(ImageQualityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btSave:
            // 向服务器发送设置值
            activity.sendConfig("1", activity.pointToPointValue);
            activity.sendConfig("2", activity.motionDetectionValue);
            activity.sendConfig("3", activity.cloudSaveValue);
            Log.i("ImageQualityActivity", "点击保存时发送给服务器的值：" + activity.pointToPointValue
                    + "," + activity.motionDetectionValue + ","
                    + activity.cloudSaveValue);
            break;
        case R.id.btBack:
            Log.v("mOnClick  btBack");
            activity.finish();
            break;
        case R.id.rl_pointtopoint:
            Log.v("mOnClick  rl_pointtopoint");
            // removeDialog drops the cached dialog for this id, so showDialog builds a fresh one
            // instead of reusing the managed instance with its old selection.
            activity.removeDialog(0);
            activity.showDialog(0);
            break;
        case R.id.rl_motiondetection:
            Log.v("mOnClick  rl_motiondetection");
            activity.removeDialog(1);
            activity.showDialog(1);
            break;
        case R.id.rl_cloudsave:
            Log.v("mOnClick  rl_cloudsave");
            activity.removeDialog(2);
            activity.showDialog(2);
            break;
        default:
            break;
        }
    }
}
