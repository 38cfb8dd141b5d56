/*
 * Opens the sub-account screen in update mode for one entry. It passes a true "update" flag, the
 * entry's key as "name" and its value as "sub".
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.SubAccountSetActivity;
import cn.welravia.android.sipipc.model.KeyValue;

class SubAccountEditClickListener implements android.view.View.OnClickListener {
    final SubAccountAdapter adapter;

    SubAccountEditClickListener(SubAccountAdapter adapter, KeyValue item) {
        this.adapter = adapter;
        this.item = item;
    }

    private final KeyValue item;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SubAccountSetActivity.class);
        intent.putExtra("update", true);
        intent.putExtra("name", item.getKey());
        intent.putExtra("sub", item.getValue());
        adapter.context.startActivity(intent);
    }
}
