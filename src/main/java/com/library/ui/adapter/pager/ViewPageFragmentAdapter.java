/*
 * Keeps an ordered list of tab records and serves the pager from it: getCount and getPageTitle
 * read the list directly, and getItem builds a page's fragment the first time it is asked for and
 * stores it in that tab's record. Tabs should be added before the adapter is attached, as addTab
 * sends no change notification.
 */
package com.library.ui.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments added as tabs (title, tag, fragment class, arguments). Each tab's fragment is
 * made once and kept, so getItem(i) always returns the same instance.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<TabInfo> mTabs = new ArrayList<>();

    public ViewPageFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        mTabs.add(new TabInfo(title, clss, args));
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the added tabs.
        TabInfo info = mTabs.get(position);
        if (info.fragment == null) {
            // Fragment.instantiate loads the class by name and hands it the tab's Bundle as its
            // arguments, so the class needs a public no-argument constructor.
            info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }
        return info.fragment;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }

    private static final class TabInfo {
        final String title;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }
}
