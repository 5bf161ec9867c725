/*
 * Serves a fixed list of fragments to a ViewPager, taking the tab label for page i from titles[i].
 * The page count comes from the fragment list, so titles needs at least as many entries.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of fragments, one per tab title.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TabFragmentAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm, Activity activity) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
