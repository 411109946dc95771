package com.app.quaner.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.quaner.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page each, in list order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        // Every created page is resumed, as the screens expect (they refresh in onResume and are
        // called into while off screen).
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
