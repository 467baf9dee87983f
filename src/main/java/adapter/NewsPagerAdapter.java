/*
 * Returns fragments from the caller's list by position and counts them, giving zero pages for a
 * null list.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per news category, each page being the fragment at the same index of the list.
 * A state pager adapter removes its fragments when the ViewPager drops it, so a new adapter set
 * after the categories are reloaded shows the new fragments (and their type ids) rather than
 * reattaching the old ones.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Held by reference; the pager reads it only through getItem and getCount.
	 */
	private List<Fragment> fragments;

	public NewsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * The fragment at that position of the list given to the constructor.
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
