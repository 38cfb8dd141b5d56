/*
 * Opens a credential's link by parsing the string returned by getPassword as a URI and sending it
 * in an ACTION_VIEW intent. The system then picks an app that can show it, such as a browser for
 * an http address.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.welravia.android.sipipc.model.LoginCredential;

class LinkClickListener implements android.view.View.OnClickListener {
    final LinkAdapter adapter;

    LinkClickListener(LinkAdapter adapter, LoginCredential link) {
        this.adapter = adapter;
        this.link = link;
    }

    private final LoginCredential link;

    @Override
    public void onClick(View v) {
        String url = link.getPassword();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        adapter.context.startActivity(intent);
    }
}
