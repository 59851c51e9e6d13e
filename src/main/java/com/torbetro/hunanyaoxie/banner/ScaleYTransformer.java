package com.torbetro.hunanyaoxie.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Y方向缩放效果
 */

public class ScaleYTransformer implements ViewPager.PageTransformer {
    /**
     * 默认最小缩放值
     */
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one width away stay at the minimum height so they are already shrunk
        // when scrolled in.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            // 页面为向左滑动的左界  这个页面远远在屏幕外面向左

            page.setScaleY(MIN_SCALE);
        }

        else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            // 修改默认的滑动过度为缩小

            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleY(scale);
        }

        else { // (1,+Infinity]       This page is way off-screen to the right.
            // 向右滑动的右界 就是向右滑动过度到这个页面
            page.setScaleY(MIN_SCALE);
        }
    }
}
