/*
 * Fills the image quality screen when the device configuration query finishes. On success the
 * three settings come from the DeviceConfig; on failure a toast is shown and the activity's
 * loadValues is called instead. Both paths then turn each raw value into label text through
 * QualitySelectDialog.describeQuality, so the labels match the fields that the save button sends.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.widget.QualitySelectDialog;

class ImageQualityLoadCallback implements QueryTask.QueryCallback
{
    final ImageQualityActivity activity;
    
    ImageQualityLoadCallback(ImageQualityActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(DeviceConfig config)
    {
        // 更新ui值
        activity.pointToPointValue = config.imageSettingA;
        activity.motionDetectionValue = config.imageSettingB;
        activity.cloudSaveValue = config.imageSettingC;
        Log.i("ImageQualityActivity", "从网络配置得到的值：：mPointToPoint="
                + activity.pointToPointValue + ", mMotionDetection="
                + activity.motionDetectionValue + ", mCloudSaveShort="
                + activity.cloudSaveValue);
        activity.pointToPointText.setText(QualitySelectDialog
                .describeQuality(activity.pointToPointValue));
        activity.motionDetectionText.setText(QualitySelectDialog
                .describeQuality(activity.motionDetectionValue));
        activity.cloudSaveText.setText(QualitySelectDialog
                .describeQuality(activity.cloudSaveValue));
    }

    @Override
    public void onFailure()
    {
        Toast.makeText(activity.mContext, "数据从网络获取失败。", Toast.LENGTH_SHORT)
                .show();
        // The labels are set after loadValues so they show whatever values it leaves in the three
        // fields.
        activity.loadValues();
        activity.pointToPointText.setText(QualitySelectDialog
                .describeQuality(activity.pointToPointValue));
        activity.motionDetectionText.setText(QualitySelectDialog
                .describeQuality(activity.motionDetectionValue));
        activity.cloudSaveText.setText(QualitySelectDialog
                .describeQuality(activity.cloudSaveValue));
    }
}
