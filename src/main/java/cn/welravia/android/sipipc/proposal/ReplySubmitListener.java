/*
 * Click handler for the reply box. It rejects blank input, and otherwise checks the data
 * connection through Toolkits, shows the adapter's upload dialog and runs the adapter's
 * SendFeedbackTask on a new thread with the reply text and type.
 */
package cn.welravia.android.sipipc.proposal;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.Toolkits;

class ReplySubmitListener implements View.OnClickListener {

	private final EditText input;
	private final int replyType;
	final ProposalListAdapter adapter;

	ReplySubmitListener(ProposalListAdapter adapter, EditText input, int replyType) {
		this.adapter = adapter;
		this.input = input;
		this.replyType = replyType;
	}

	@Override
	public void onClick(View v) {
		// Input that is empty or only whitespace shows a toast and sends nothing.
		if (input.getText().toString().trim().equals("")) {
			Toast.makeText(v.getContext(), "请输入回复内容!", Toast.LENGTH_SHORT).show();
		} else if (Toolkits.isDataConnOpen(v.getContext(), true)) {
			adapter.showUploadDialog(v.getContext());
			// SendFeedbackTask is an inner class of the adapter, so it is built with adapter.new.
			// It receives the text untrimmed and runs on a plain thread, off the UI thread.
			ProposalListAdapter.SendFeedbackTask appThread = adapter.new SendFeedbackTask(v.getContext(), input.getText()
					.toString(), replyType);
			new Thread(appThread).start();
		}
	}
}
