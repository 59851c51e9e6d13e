/*
 * Gives a view a new white, rounded background whose border colour follows focus, built in code on
 * every call.
 */
package com.torbetro.hunanyaoxie.utils;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torbetro.hunanyaoxie.R;

/**
 * 输入框获得/失去焦点时切换边框样式：获得焦点为主题色边框，失去焦点为灰色边框。
 */
public class ViewStateChangeUtil {

    public static void changeState(boolean hasFocus, View v) {
        float density = v.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(v.getContext(), R.color.white));
        // The corner radius is 4 dip and the stroke about 1 dip, both in pixels; the stroke never
        // goes below 1 px, so at density 0.75 it stays 1.
        bg.setCornerRadius(4 * density);
        bg.setStroke(Math.max(1, (int) density), ContextCompat.getColor(v.getContext(),
                hasFocus ? R.color.base_color_normal : R.color.edit_border_normal));
        // GradientDrawable 不带 padding，输入框原有的内边距保持不变
        v.setBackground(bg);
    }
}
