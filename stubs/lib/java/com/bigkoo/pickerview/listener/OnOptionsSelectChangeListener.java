/*
 * Stand-in for Android-PickerView 4.1.x's com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (not
 * served by any registry). Written for this app from its callers.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    /** Called each time the user turns a wheel, with the indices now shown. */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
