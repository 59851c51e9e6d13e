/*
 * Narrows a TabLayout's indicator by giving every tab view left and right margins converted from
 * dip to pixels, then redrawing the tab strip.
 */
package com.torbetro.hunanyaoxie.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 调整 TabLayout 下划线的宽度：给每个 tab 左右加外边距，下划线随 tab 的宽度变窄。
 * 须在 TabLayout 布局完成后调用（如 post 中）。
 */
public class TabLayoutIndicatorUtil {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // A TabLayout with no children has no tab strip to adjust.
        if (tabs.getChildCount() == 0) {
            return;
        }
        // TabLayout 的第一个子 View 是放 tab 的横向容器
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        float density = tabs.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        int left = (int) (leftDip * density + 0.5f);
        int right = (int) (rightDip * density + 0.5f);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = left;
            params.rightMargin = right;
            // setLayoutParams requests a new layout, which is what applies the new margins.
            tab.setLayoutParams(params);
        }
        strip.invalidate();
    }
}
