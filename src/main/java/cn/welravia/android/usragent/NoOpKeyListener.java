/*
 * A dialog key listener that consumes nothing: onKey always returns false, and the helper argument
 * is ignored.
 */
package cn.welravia.android.usragent;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NoOpKeyListener implements DialogInterface.OnKeyListener{


    NoOpKeyListener(UpdateHelper helper){
    }
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        return false;
    }

}
