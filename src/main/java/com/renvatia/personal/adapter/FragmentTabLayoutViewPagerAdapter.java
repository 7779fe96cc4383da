/*
 * Feeds a ViewPager from two parallel collections: page i is fragments.get(i) and its tab title is
 * titles[i]. The page count comes only from the fragment list, so titles must have at least as
 * many entries as there are fragments.
 */
package com.renvatia.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 与 TabLayout 联动的 ViewPager 适配器：第 i 页是 fragments 的第 i 个，标题是 titles 的第 i 个
 */
public class FragmentTabLayoutViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    private String[] titles;

    public FragmentTabLayoutViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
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
