/*
 * Turns the result of a reply upload into user feedback: what 1 means success and any other value
 * means failure. Both close the adapter's upload dialog and show a toast, using the Context that
 * the sender put in obj.
 */
package cn.welravia.android.sipipc.proposal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 发送回复的消息处理
 */
class ProposalAdapterHandler extends Handler{
	final ProposalListAdapter adapter;
	ProposalAdapterHandler(ProposalListAdapter adapter){
		this.adapter=adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Context context=(Context)msg.obj;
		if (msg.what == 1) {
			adapter.dismissUploadDialog();
			Toast.makeText(context, "信息上传成功，感谢您的支持!",
					Toast.LENGTH_SHORT).show();
				
		} else {
			adapter.dismissUploadDialog();
			Toast.makeText(context, "信息上传失败!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
