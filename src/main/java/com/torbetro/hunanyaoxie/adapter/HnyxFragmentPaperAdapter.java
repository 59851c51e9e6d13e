/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists held by reference.
 * titleList therefore needs an entry at every index that fragmentList has, and a null fragment
 * list yields zero pages.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HnyxFragmentPaperAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;
	private List<String> titleList;

	public HnyxFragmentPaperAdapter(FragmentManager fm, List<Fragment> fragmentArray, List<String> titleArray) {
		super(fm);
		this.fragmentList=fragmentArray;
		this.titleList=titleArray;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return null==fragmentList?0:fragmentList.size();
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}


}
