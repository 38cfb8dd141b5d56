/*
 * Writes the edited public name and description for one camera into
 * SetPublicIpcActivity.publicIpcs at the activity's position, then closes the screen.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.Toast;

/**
 * 	保存监听器
 */
class SetPublicIpcDetailClickListener implements View.OnClickListener {

	final SetPublicIpcDetailActivity owner;
	
	SetPublicIpcDetailClickListener(SetPublicIpcDetailActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		String name = owner.nameEdit.getText().toString();
		String desc = owner.descEdit.getText().toString();
		// Only the name is validated: a blank or whitespace-only name keeps the screen open. The
		// name itself is stored untrimmed, and an empty description is accepted.
		if (name.trim().equals("")) {
			Toast.makeText(owner.mContext, "请填写显示名称！", Toast.LENGTH_LONG).show();
		} else {
			SetPublicIpcActivity.publicIpcs.get(owner.position).setPubName(name);
			SetPublicIpcActivity.publicIpcs.get(owner.position).setPubDesc(desc);
			owner.finish();
		}
	}
}
