/*
 * Feeds framework fragments to a ViewPager. During one update, instantiateItem and destroyItem
 * both collect their work in one shared FragmentTransaction, and finishUpdate commits it and runs
 * it at once, so each batch of page changes is applied together. Fragments are tagged by container
 * id and position, which lets a page be found again after a detach or after the fragment manager
 * restores it.
 */
package com.belredex.erebor.selector;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of framework fragments. A page leaving the pager's range is detached and attached again
 * when it comes back; a page the fragment manager restored is reused by its tag.
 */
public final class ViewPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Holds the transaction of the current update and is null between updates; whichever of
     * instantiateItem or destroyItem runs first creates it.
     */
    private FragmentTransaction mTransaction;

    public ViewPagerAdapter(final FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void addFragment(final Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        // Container id 7 at position 2 gives the tag page:7:2. The tag must stay the same for a
        // position, or restored pages would not be found.
        final String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // A fragment already known under this tag is reattached rather than added again, which
            // keeps its state.
            mTransaction.attach(fragment);
        } else {
            // Otherwise the list's fragment for this position is added, so addFragment must have
            // supplied one for each position below getCount.
            fragment = mFragments.get(position);
            mTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, so its tag still finds it when the page
        // comes back.
        mTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        if (mTransaction != null) {
            // commitAllowingStateLoss lets a page change commit even after the state was saved.
            // executePendingTransactions then makes the fragment views exist before the pager
            // matches them.
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Matches a page view to its fragment by identity with the fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
