/*
 * Stand-in for Android-PickerView 4.1.x's com.bigkoo.pickerview.listener.OnOptionsSelectListener (not served by
 * any registry). Written for this app from its callers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** Called on confirm with the chosen index of each column (0 for a column not shown) and the view given to show(View). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
