/*
 * Builds the tab pages in order: the past-day list first (titled tab_2), then past-hour (tab_1),
 * past-week (tab_3), and a settings page from the shared library. All pages are added before
 * super.setupPages is called, so the base activity receives the filled list.
 */
package com.garsavia.android.earthquakewatch;

import com.pelrevio.labs.thecorelibrary.BaseSmartTabLayoutActivity;
import com.pelrevio.labs.thecorelibrary.PreferencesFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MainActivity extends BaseSmartTabLayoutActivity {

    @Override
    protected void setupPages(FragmentPagerItems pages) {
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.tab_2), Fragment2.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.tab_1), Fragment1.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.tab_3), Fragment3.class));

        pages.add(FragmentPagerItem.of(getResources().getString(R.string.settings), PreferencesFragment.class));

        super.setupPages(pages);
    }
}
