/*
 * Serves pages from a list of fragments the caller builds. getItem returns the fragment at that
 * position, and getCount returns the list size, or zero when the list is null.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * A fixed set of pages, each page being the fragment at the same index of the list (the message
 * record detail shows the complaint detail at 0 and its comments at 1). The fragments stay in
 * the FragmentManager while the adapter is in use, so switching pages keeps their state.
 */
public class ClassViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public ClassViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same instance is returned on every call; the pager adapter asks for it only when no
		// fragment for that position is attached yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
