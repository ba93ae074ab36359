/*
 * Supplies a view pager from two lists matched by index, one of fragments and one of tab titles,
 * with the fragment list alone setting the page count. clearPagerAdapter pops the fragment
 * manager's whole back stack and drops the manager and the fragment list.
 */
package io.ixmelio.sawacar.main.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RequestsFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mTitlesList;
    private ArrayList<Fragment> mFragmentsList;
    private FragmentManager mFragmentManager;

    public RequestsFragmentPagerAdapter(FragmentManager fm, ArrayList<String> titlesList, ArrayList<Fragment> fragmentsList) {
        super(fm);
        this.mFragmentManager = fm;
        this.mTitlesList = titlesList;
        this.mFragmentsList = fragmentsList;
    }


    @Override
    public Fragment getItem(int position) {
        // Positions past the list yield null instead of an index exception.
        if(mFragmentsList == null || position >= getCount()) {
            return null;
        }
        return mFragmentsList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than fragments; pages without a title get null.
        if(mTitlesList == null || position >= mTitlesList.size()) {
            return null;
        }
        return mTitlesList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentsList == null ? 0 : mFragmentsList.size();
    }

    public void clearPagerAdapter() {
        if (mFragmentManager != null) {
            // Each popBackStackImmediate pops at once, so the entry count falls and the loop ends.
            while (mFragmentManager.getBackStackEntryCount() > 0) {
                mFragmentManager.popBackStackImmediate();
            }
            mFragmentManager = null;
        }

        if (mFragmentsList != null) {
            // The adapter holds the caller's own list, so clearing empties that list too; getCount
            // then returns 0.
            mFragmentsList.clear();
            mFragmentsList = null;
        }
    }
}
