/*
 * Alert dialog that lets the user pick one of three quality codes with radio buttons. The current
 * code is kept in the quality field. The checked-change listener updates that field and the title,
 * and the OK button passes the code with its description to OnQualitySetListener. describeQuality
 * turns a code into the label shown in the title.
 */
package cn.welravia.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.android.sipipc.R;

public class QualitySelectDialog extends AlertDialog{
	
	private Context context;
	String quality="";
	OnQualitySetListener listener;
	private View contentView;
	
	private RadioGroup qualityGroup;
	RadioButton highButton;
	RadioButton standardButton;
	RadioButton lowButton;
	
	/**
	 * null gives null. Any code other than "1", "2" or "3", including "", is returned unchanged,
	 * so an empty code yields the title "已选择: ".
	 */
	public static String describeQuality(String quality) {
		if (quality == null)
			return null;

		String s = quality;

		if (quality.equals("1")) {
			s = "高清";
		} else if (quality.equals("2")) {
			s = "标清";
		} else if (quality.equals("3")) {
			s = "流畅";
		}

		return s;
	}
	
	public QualitySelectDialog(Context context, OnQualitySetListener listener,
			String quality) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.set_image_quality, null);

		qualityGroup = (RadioGroup) contentView
				.findViewById(R.id.rg_imagequality);
		highButton = (RadioButton) contentView
				.findViewById(R.id.rb_imagequality_high);
		standardButton = (RadioButton) contentView
				.findViewById(R.id.rb_imagequality_stan);
		lowButton = (RadioButton) contentView
				.findViewById(R.id.rb_imagequality_low);

		setView(contentView);
		
		// A null code keeps "" so the equals checks below do not throw; in that case no button
		// starts checked.
		if (quality != null) {
			this.quality = quality;
		}
		setTitle("已选择: " + describeQuality(this.quality));

		if (this.quality.equals("1")) {// 高清
			highButton.setChecked(true);
		} else if (this.quality.equals("2")) {// 标清
			standardButton.setChecked(true);
		} else if (this.quality.equals("3")) {// 流畅
			lowButton.setChecked(true);
		}

		// Attached after the initial check, so the setChecked call above does not run the
		// listener.
		qualityGroup
				.setOnCheckedChangeListener(new QualityCheckedChangeListener(this));
		setButton(BUTTON_POSITIVE, "确定", new QualityOkClickListener(this));
		
		setButton(BUTTON_NEGATIVE, "取消", new QualityCancelClickListener(this));
	}

	public interface OnQualitySetListener {
		void onQualitySet(String qualityDes, String quality);
	}
}
