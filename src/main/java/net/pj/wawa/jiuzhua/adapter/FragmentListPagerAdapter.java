/*
 * Backs a ViewPager with a fixed list of fragments held by reference; the page count is the list
 * size and each position returns the fragment at that index, so the list order is the page order.
 */
package net.pj.wawa.jiuzhua.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // fragment for the page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
