package com.torbetro.hunanyaoxie.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip. Its callers use exactly the design library's TabLayout API (Tab,
 * OnTabSelectedListener, setupWithViewPager, getTabAt, ...), so it is that class under the app's name.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
