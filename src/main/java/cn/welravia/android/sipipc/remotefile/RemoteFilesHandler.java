package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

	@SuppressWarnings("unchecked")
	class RemoteFilesHandler extends Handler {
		final RemoteFilesPullDownView view;

		RemoteFilesHandler(RemoteFilesPullDownView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// msg.obj must be a List<RemoteFileInfo>. The cast is unchecked.
					List<RemoteFileInfo> queryFiles = (List<RemoteFileInfo>) msg.obj;
					view.store.appendItems(queryFiles);
					view.adapter.notifyDataSetChanged();
					view.showFooter(view.isAllLoaded());
					view.postLayoutUpdate();
					break;
	
				case 4:
					List<RemoteFileInfo> newFiles = (List<RemoteFileInfo>) msg.obj;
					// Prepending moves cursor, total and offset, so this must happen before
					// isAllLoaded is read.
					view.store.prependItems(newFiles);
					Toast.makeText(view.getContext(), "更新了文件个数：" + newFiles.size(), Toast.LENGTH_SHORT).show();
					view.adapter.notifyDataSetChanged();
					view.completeRefresh(view.isAllLoaded());
					view.postLayoutUpdate();
					break;
	
				case 2:
					List<RemoteFileInfo> moreFiles = (List<RemoteFileInfo>) msg.obj;
					view.store.appendItems(moreFiles);
					view.adapter.notifyDataSetChanged();
					view.completeLoadMore(view.isAllLoaded());
					view.postLayoutUpdate();
					break;
	
				case 1:
				case 3:
				case 5:
					// On failure the data stays as it was, but the footer, refresh and load-more
					// states are still reset so loading indicators stop.
					Toast.makeText(view.getContext(), "更新出错", Toast.LENGTH_SHORT).show();
					view.adapter.notifyDataSetChanged();
					view.showFooter(view.isAllLoaded());
					view.completeRefresh(view.isAllLoaded());
					view.completeLoadMore(view.isAllLoaded());
					break;
			}
		}
	}
