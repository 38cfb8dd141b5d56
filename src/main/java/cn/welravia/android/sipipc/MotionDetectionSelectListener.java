/*
 * Applies a quality dialog choice to the motion detection setting: the label shows the
 * description, and motionDetectionValue keeps the raw value that saving sends as setting "2".
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.widget.QualitySelectDialog;

class MotionDetectionSelectListener implements QualitySelectDialog.OnQualitySetListener
{

    final ImageQualityActivity activity;
    
    MotionDetectionSelectListener(ImageQualityActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onQualitySet(String valueDescribe, String values)
    {
        activity.motionDetectionText.setText(valueDescribe);
        activity.motionDetectionValue = values;
    }
}
