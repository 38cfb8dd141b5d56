package cn.welravia.android.widget;

/**
 * Callback interface for when an index selection is made. 
*/
public interface OnIndexSelectedListener {
    /**
     * Called when an index is selected.
     */
    void onIndexSelected(int index);
}
