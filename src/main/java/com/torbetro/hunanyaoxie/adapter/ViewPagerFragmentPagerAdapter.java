package com.torbetro.hunanyaoxie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Tab pages with titles; the same adapter as {@link HnyxFragmentPaperAdapter}, taking the titles
 * first. The lists are kept by reference: callers fill them later and call notifyDataSetChanged.
 */
public class ViewPagerFragmentPagerAdapter extends HnyxFragmentPaperAdapter {

    public ViewPagerFragmentPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm, fragments, titles);
    }
}
