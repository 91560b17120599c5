package com.jallaren.antivirus.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through a list of fragments that its owner may change, followed by notifyDataSetChanged.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
