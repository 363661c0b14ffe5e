/*
 * Builds a tabbed screen. onCreate inflates the pager layout and hands an empty page list to
 * setupPages. A subclass override adds its pages, then calls super, which attaches an adapter over
 * those pages to the ViewPager and to the tab strip.
 */
package com.pelrevio.labs.thecorelibrary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Tabs over a ViewPager. Subclasses add their pages in setupPages and then call super.
 */
public class BaseSmartTabLayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_tab_layout);

        // The list starts empty, so the base setupPages on its own shows no tabs.
        setupPages(new FragmentPagerItems(this));
    }

    protected void setupPages(FragmentPagerItems pages) {
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }
}
