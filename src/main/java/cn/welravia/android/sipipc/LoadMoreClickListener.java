/*
 * Reveals the next page of already-fetched orders by raising the activity's shownCount, then
 * starts LoadMoreRunnable so the handler can update the list footer.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final OrderQueryActivity activity;

    LoadMoreClickListener(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	activity.moreStateText.setText("更多");
	int remaining = activity.orders.size() - activity.shownCount;
	// 如果剩余订单数大于15，则每次加载15项
	int loadBlock = 15;
	// With 40 orders and 30 shown, remaining is 10, so only 10 are added instead of 15.
	if (remaining <= loadBlock) {
	    loadBlock = remaining;
	}
	activity.shownCount += loadBlock;
	// 显示更多项
	activity.adapter.notifyDataSetChanged();
	// 启动子线程通知刷新列表底部
	new Thread(new LoadMoreRunnable(this)).start();

    }
}
