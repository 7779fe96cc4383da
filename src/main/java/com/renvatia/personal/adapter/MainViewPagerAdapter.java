/*
 * Serves a fixed list of fragments to a ViewPager, page i being fragments.get(i), and the count is
 * the list's size.
 */
package com.renvatia.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页的页面适配器：一个页面对应列表中的一个Fragment，顺序与底部导航一致
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
