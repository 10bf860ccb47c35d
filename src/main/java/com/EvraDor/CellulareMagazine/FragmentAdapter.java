package com.EvraDor.CellulareMagazine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three news pages of TutListActivity, one TutListFragment per service 0, 1 and 2.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "Notizie", "BlogDroid", "LaMiaSim" };

	/** True in the tablet layout, where the first page shows its first row in the viewer at once. */
	private final boolean largeLayout;

	public FragmentAdapter(FragmentManager fm, boolean largeLayout) {
		super(fm);
		this.largeLayout = largeLayout;
	}

	@Override
	public Fragment getItem(int position) {
		// Only the page in sight at the start fills the viewer, or a page loaded beside it would
		// replace the article with one from a list that isn't shown.
		return TutListFragment.newInstance(position, largeLayout && position == 0);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
