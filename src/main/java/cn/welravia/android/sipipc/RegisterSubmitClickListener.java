/*
 * Handles three buttons on the register screen, told apart by view id: submit the registration,
 * request a verification code, and scan the camera serial from a QR code. Submit checks the fields
 * in a fixed order and stops at the first one that fails, with a toast. The code request checks
 * only the phone number. Both of these start a RegisterTask with a new ResultCallback from the
 * activity.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.RegisterTask;
import cn.welravia.android.zxing.CaptureActivity;

/**
 * 	提交注册监听器
 */
class RegisterSubmitClickListener implements View.OnClickListener {
	
	final RegisterActivity owner;
	
	RegisterSubmitClickListener(RegisterActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		// All six fields are read before the switch, whichever button was pressed.
		String phoneNo = owner.phoneNumEdit.getText().toString();
		String lun = owner.codeEdit.getText().toString();
		String pwd = owner.pwdEdit.getText().toString();
		String pwdConfirm = owner.pwdConfirmEdit.getText().toString();
		String imsi = owner.videoImsiEdit.getText().toString();
		String pcPwd = owner.pointCardPwdEdit.getText().toString();
		switch (v.getId()) {
			case R.id.btSave:		//提交注册信息
				// Each check ends with break, which leaves the switch. So only the first failing
				// check shows its toast, and no task is started.
				if (phoneNo == null || phoneNo.equals("")) {
					Toast.makeText(owner.mContext, "请填写手机号码！", Toast.LENGTH_LONG).show();
					break;
				}
				// Only the length is checked, so any 11 characters pass: "12345678901" passes,
				// while a 10-character entry stops here.
				if (phoneNo.length() != 11) {
					Toast.makeText(owner.mContext, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
					break;
				}
				if (lun == null || lun.equals("")) {
					Toast.makeText(owner.mContext, "请填写验证码！", Toast.LENGTH_LONG).show();
					break;
				}
				if (pwd == null || pwd.equals("")) {
					Toast.makeText(owner.mContext, "请填写账户密码！", Toast.LENGTH_LONG).show();
					break;
				}
				// An empty password has already stopped at the check above, so this compares two
				// non-empty entries and needs an exact match.
				if (!pwd.equals(pwdConfirm)) {
					Toast.makeText(owner.mContext, "两次密码输入不一致，请确认！", Toast.LENGTH_LONG).show();
					break;
				}
				if (imsi == null || imsi.equals("")) {
					Toast.makeText(owner.mContext, "请填写摄像头串号！", Toast.LENGTH_LONG).show();
					break;
				}
				if (pcPwd == null || pcPwd.equals("")) {
					Toast.makeText(owner.mContext, "请填写点卡密码！", Toast.LENGTH_LONG).show();
					break;
				}
				new RegisterTask(owner.mContext, owner.new ResultCallback(), true, phoneNo, lun, imsi, pcPwd, pwd).execute("");
				break;
			case R.id.tv_getcode:	//获取验证码
				if (phoneNo == null || phoneNo.equals("")) {
					Toast.makeText(owner.mContext, "请填写手机号码！", Toast.LENGTH_LONG).show();
					break;
				}
				if (phoneNo.length() != 11) {
					Toast.makeText(owner.mContext, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
					break;
				}
				// The code request fills the lun, imsi, pcPwd and pwd slots with empty strings and
				// keeps the argument order of the submit call above.
				new RegisterTask(owner.mContext, owner.new ResultCallback(), true, phoneNo, "", "", "", "").execute("");
				break;
			case R.id.tv_imsiscan:	//扫描摄像头串号二维码
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(owner.mContext, CaptureActivity.class);
				// The scan result comes back to the activity's onActivityResult with request code
				// 0.
				owner.startActivityForResult(openCameraIntent, 0); 
				break;
		}
	}
}
