/*
 * Applies a quality dialog choice to the cloud-save setting: the label shows the description, and
 * cloudSaveValue keeps the raw value that saving sends as setting "3".
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.widget.QualitySelectDialog;

class CloudSaveSelectListener implements QualitySelectDialog.OnQualitySetListener
{
    final ImageQualityActivity activity;
    
    CloudSaveSelectListener(ImageQualityActivity activity){
        this.activity = activity;
    }

    @Override
    public void onQualitySet(String valueDescribe, String values)
    {
        activity.cloudSaveText.setText(valueDescribe);
        activity.cloudSaveValue = values;
    }
}
