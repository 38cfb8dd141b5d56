/*
 * Handles the upload result on the handler's thread. The activity's progress indicator is
 * dismissed for every message. When what is 1, it shows a success toast, notifies the activity and
 * clears both inputs. Any other code shows a failure toast.
 */
package cn.welravia.android.sipipc.proposal;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 上传结果处理
 */
class UploadResultHandler extends Handler {
	
	final Proposal_new_Activity activity;
	
	UploadResultHandler(Proposal_new_Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "信息上传成功，感谢您的支持!", Toast.LENGTH_SHORT)
					.show();
			activity.onSubmitted();
			activity.titleInput.setText("");
			activity.contentInput.setText("");
			break;
		default:
			Toast.makeText(activity, "信息上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
			break;
		}
		
		super.handleMessage(msg);
	}
	
}
