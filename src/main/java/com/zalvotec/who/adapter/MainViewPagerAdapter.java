/*
 * Feeds a ViewPager from a list of tab spec and fragment pairs, and uses only the fragment half of
 * each pair as the page. getFragment finds a page that already exists through the tag
 * FragmentPagerAdapter gives its fragments. That tag is built from the pager's view id and the
 * item id, which by default is the position.
 */
package com.zalvotec.who.adapter;

import android.widget.TabHost;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Pair<TabHost.TabSpec, Fragment>> pages;
	FragmentManager                            fragmentManager;

	public MainViewPagerAdapter(FragmentManager fm, ArrayList<Pair<TabHost.TabSpec, Fragment>> pages) {
		super(fm);
		this.pages = pages;
		fragmentManager = fm;
	}


	@Override
	public Fragment getItem(int position) {
		return pages.get(position).second;
	}

	public Fragment getFragment(int viewPagerId, int position){
		// Returns null when no fragment has been added under that tag yet.
		return  fragmentManager.findFragmentByTag("android:switcher:"+viewPagerId+":"+ getItemId(position));
	}


	@Override
	public int getCount() {
		return pages.size();
	}

}
