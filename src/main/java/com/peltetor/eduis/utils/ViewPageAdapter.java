/*
 * Backs a FragmentPagerAdapter with a fixed list of fragment instances. Page i is the list's i-th
 * fragment and the page count is the list size. The behavior flag goes to the superclass
 * unchanged.
 */
package com.peltetor.eduis.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One pager page per fragment, in list order.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ViewPageAdapter(@NonNull FragmentManager fragmentManager, int behavior, List<Fragment> fragments) {
        super(fragmentManager, behavior);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the same instance on every call; the pager only asks for positions below
        // getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
