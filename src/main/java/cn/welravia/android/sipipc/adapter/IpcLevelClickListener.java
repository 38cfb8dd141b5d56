/*
 * Opens the level detail screen for one camera, passing the camera object under "ipc" and its list
 * position under "position". IpcInfo must be Parcelable or Serializable for this putExtra call to
 * compile.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.IpcLevelDetailActivity;
import cn.welravia.android.sipipc.model.IpcInfo;

class IpcLevelClickListener implements View.OnClickListener {
    final IpcLevelAdapter adapter;

    IpcLevelClickListener(IpcLevelAdapter adapter, IpcInfo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    private final IpcInfo item;
    private final int position;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, IpcLevelDetailActivity.class);
        intent.putExtra("ipc", item);
        intent.putExtra("position", position);
        adapter.context.startActivity(intent);
    }
}
