/*
 * Feeds the main ViewPager from two parallel lists of fragments and tab titles.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;
    private final List<Fragment> fragments;
    private final List<String> titles;

    public MainPagerAdapter(MainActivity activity, FragmentManager manager) {
        super(manager);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Both lists grow together, so a fragment and its title share the same index; getItem and
     * getPageTitle rely on that.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
