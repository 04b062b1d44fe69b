/*
 * Pages through tab fragments, taking each page's title from a parallel list of HomeH5TagItem. The
 * two lists are matched by index, so titles needs at least as many entries as fragments.
 * FragmentStatePagerAdapter may destroy off-screen fragments while keeping their saved state.
 */
package net.pj.wawa.jiuzhua.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import net.pj.wawa.jiuzhua.home.BaseFragment;
import net.pj.wawa.jiuzhua.infos.HomeH5TagItem;

public class TagPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    /**
     * Indexed with the same positions as fragments; getPageTitle reads each entry's name.
     */
    private List<HomeH5TagItem> titles;

    public TagPagerAdapter(FragmentManager fm, List<HomeH5TagItem> titles, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    // page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }

    // fragment for the page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
