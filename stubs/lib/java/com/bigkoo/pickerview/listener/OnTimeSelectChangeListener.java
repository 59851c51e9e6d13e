/*
 * Stand-in for Android-PickerView 4.1.x's com.bigkoo.pickerview.listener.OnTimeSelectChangeListener (not served
 * by any registry). Written for this app from its callers.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    /** Called each time the user turns a wheel, with the date now shown. */
    void onTimeSelectChanged(Date date);
}
