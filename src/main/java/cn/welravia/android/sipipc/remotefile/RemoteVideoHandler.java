/*
 * Applies background load results to the video pull-down view on the handler thread. Messages 0
 * and 2 carry a RemoteFileQuery whose total and files update view.query. Message 0 then sets the
 * footer, and message 2 ends load-more. Messages 1, 3 and 5 show an error toast and reset the
 * footer and load-more state, leaving the data as it was.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

	class RemoteVideoHandler extends Handler {
		final RemoteVideoPullDownView view;

		RemoteVideoHandler(RemoteVideoPullDownView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			// Message codes other than 0, 1, 2, 3 and 5 are ignored.
			switch (msg.what) {
				case 0:
					// msg.obj is a RemoteFileQuery. total is replaced from each response before
					// the files are added, so isAllLoaded uses the latest server total.
					RemoteFileQuery queryFiles = (RemoteFileQuery) msg.obj;
					view.query.setTotal(queryFiles.getTotal());
					view.query.addFiles(queryFiles.getFiles());
					view.adapter.notifyDataSetChanged();
					view.showFooter(view.isAllLoaded());
					view.postLayoutUpdate();
					break;
	
				case 2:
					RemoteFileQuery moreFiles = (RemoteFileQuery) msg.obj;
					view.query.setTotal(moreFiles.getTotal());
					view.query.addFiles(moreFiles.getFiles());
					view.adapter.notifyDataSetChanged();
					view.completeLoadMore(view.isAllLoaded());
					view.postLayoutUpdate();
					break;
	
				case 1:
				case 3:
				case 5:
					// The footer and load-more state are reset so the loading indicator stops even
					// though no data arrived.
					Toast.makeText(view.getContext(), "更新出错", Toast.LENGTH_SHORT).show();
					view.adapter.notifyDataSetChanged();
					view.showFooter(view.isAllLoaded());
					view.completeLoadMore(view.isAllLoaded());
					break;
			}
		}
	}
