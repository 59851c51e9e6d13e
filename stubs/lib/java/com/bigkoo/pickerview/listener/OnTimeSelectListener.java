/*
 * Stand-in for Android-PickerView 4.1.x's com.bigkoo.pickerview.listener.OnTimeSelectListener (not served by any
 * registry). Written for this app from its callers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** Called on confirm with the chosen date and the view given to show(View). */
    void onTimeSelect(Date date, View v);
}
