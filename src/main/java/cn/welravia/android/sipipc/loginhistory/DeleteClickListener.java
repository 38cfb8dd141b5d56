/*
 * Handles taps on a history row's delete icon. It captures the row position at bind time and posts
 * message 2 with that index under "delIndex" to the adapter's handler, which does the deletion.
 */
package cn.welravia.android.sipipc.loginhistory;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

 class DeleteClickListener implements View.OnClickListener {  
	final HistoryAdapter adapter;
	private final int position;  
	
     DeleteClickListener(HistoryAdapter aadapter, int i){  
        this.position = i;
        adapter = aadapter;
    }  
     
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		// 通过bundle把东西传给handler
		Bundle bundle = new Bundle();
		bundle.putInt("delIndex", position);
		msg.setData(bundle);
		msg.what = 2;
		adapter.handler.sendMessage(msg);
	}
}
