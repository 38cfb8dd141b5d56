/*
 * Applies background query results to a NvrFilePullDownView on the handler's thread. For codes 0
 * and 2, the received VideoPage's count, extra token and items are merged into the view's
 * fileFilter. Codes 1, 3 and 5 show a toast ("update error").
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PullDownHandler extends Handler {
	final NvrFilePullDownView view;

	PullDownHandler(NvrFilePullDownView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // load success.
			VideoPage data = (VideoPage) msg.obj;
			// The count and extra values are copied from the fetched page, so the next
			// loadNextPage sends the newest extra token and completeness is checked against the
			// newest total.
			view.fileFilter.setCount(data.getCount());
			view.fileFilter.setExtra(data.getExtra());
			view.fileFilter.addItems(data.getItems());
			view.adapter.notifyDataSetChanged();
			view.showFooter(view.isAllLoaded());
			view.postLayoutUpdate();
			break;
		case 1:
		case 3:
		case 5:
			Toast.makeText(view.getContext(), "更新出错", 0).show();
			view.adapter.notifyDataSetChanged();
			view.showFooter(view.isAllLoaded());
			// On error the footer state and the load-more flag are still reset, so the user can
			// try loading more again.
			view.completeLoadMore(view.isAllLoaded());
			break;
		case 2: // more result
			data = (VideoPage) msg.obj;
			view.fileFilter.setCount(data.getCount());
			view.fileFilter.setExtra(data.getExtra());
			view.fileFilter.addItems(data.getItems());
			view.adapter.notifyDataSetChanged();
			view.completeLoadMore(view.isAllLoaded());
			view.postLayoutUpdate();
			break;
		default:
			break;
		}
	}
}
