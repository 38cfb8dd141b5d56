/*
 * Handles the result of the request started when a public camera row is tapped. Only a failure is
 * acted on: it shows a toast and sends a broadcast that the call screen is not joined.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.NetworkRequestTask;

class PublicIpcTaskCallback implements NetworkRequestTask.NetworkCallback {

	final PublicIpcClickListener parent;

	PublicIpcTaskCallback(PublicIpcClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(boolean result) {
		// A successful result does nothing here.
		if (!result) {
			Toast.makeText(parent.adapter.context, "摄像头暂时无法查看，请稍后再试。 ",
					Toast.LENGTH_SHORT).show();
			// Broadcasts "PubConfBroadcastAction" with isAddConfSucc set to false to tell the call
			// screen that was already opened.
			Intent intent = new Intent("PubConfBroadcastAction");
            intent.putExtra("isAddConfSucc", false);
            parent.adapter.context.sendBroadcast(intent);
		}
	}
}
