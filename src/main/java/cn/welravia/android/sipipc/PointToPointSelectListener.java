/*
 * Applies a quality dialog choice to the point-to-point setting: the label shows the description,
 * and pointToPointValue keeps the raw value that saving sends as setting "1".
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.widget.QualitySelectDialog;

class PointToPointSelectListener implements QualitySelectDialog.OnQualitySetListener
{

    final ImageQualityActivity activity;
    
    PointToPointSelectListener(ImageQualityActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onQualitySet(String valueDescribe, String values)
    {
        activity.pointToPointText.setText(valueDescribe);
        activity.pointToPointValue = values;
    }
}
