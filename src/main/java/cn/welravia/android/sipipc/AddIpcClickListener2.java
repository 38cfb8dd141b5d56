/*
 * Handles the add-camera screen. The save button checks the serial-number entry and starts an
 * AuthTask, whose result goes to AddIpcCallback. The scan link opens CaptureActivity for a result
 * with request code 0.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.AuthTask;
import cn.welravia.android.zxing.CaptureActivity;

class AddIpcClickListener2 implements View.OnClickListener {

	final AddIpcActivity activity;

	AddIpcClickListener2(AddIpcActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btSave:
				String imsi = activity.videoImsiInput.getText().toString();
				// The password stays empty unless flag is set, which AddIpcRadioListener does for
				// rb_card2.
				String pwd = "";
				if (activity.flag) {
					pwd = activity.pointCardPwdInput.getText().toString();
				}

				if (imsi == null || imsi.equals("")) {
					Toast.makeText(activity.mContext, "请填写摄像头串号！",
							Toast.LENGTH_LONG).show();
				} else {
					// A missing card password blocks the request only when flag is set and balance
					// is zero or less. With a positive balance, an empty password is sent.
					if (activity.flag
							&& (pwd == null || pwd.equals(""))
							&& activity.balance <= 0) {
						Toast.makeText(activity.mContext, "请填写点卡密码！",
								Toast.LENGTH_LONG).show();
					} else {
						// The last argument is "0" when flag is set and "1" otherwise.
						new AuthTask(activity.mContext, activity.new AddIpcCallback(), true, imsi,
								pwd, activity.flag ? "0" : "1").execute("");
					}
				}
				break;
			case R.id.tv_imsiscan:
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(activity.mContext, CaptureActivity.class);
				activity.startActivityForResult(openCameraIntent, 0);
				break;
		}
	}

}
