/*
 * Hosts an affiliate dashboard with three tabs, sales, links and codes, in a ViewPager. onCreate
 * builds the localized titles first because setupTabs reads them by tab index. The pager adapter
 * then creates each tab's fragment with the arguments that tell it what to show.
 */
package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.util.Objects;

import app.util.AppUtils;

import app.assessment.AffiliateCoursesFragment;
import app.assessment.AffiliateSalesFragment;

public class AffiliateActivity extends BaseActivity {

    private String[] tabTitles;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void setupTabs() {
        // Skips building the pager when the activity is already closing.
        if (isFinishing()) return;
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, pages stay alive once created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Each default tab label is replaced by an inflated custom view, so tabTitles must hold an
        // entry for every tab the adapter reports.
        for (byte i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabOne.setText(tabTitles[i]);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab).setCustomView(tabOne);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate);
        viewPager = findViewById(R.id.blogs_view_pager);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        tabLayout = findViewById(R.id.tabs);
        // Title order matches pager positions: 0 sales, 1 links, 2 codes.
        tabTitles = new String[]{
                appLevel.getLocalizedString(R.string.sales, "sales"),
                appLevel.getLocalizedString(R.string.links, "links"),
                appLevel.getLocalizedString(R.string.codes, "codes")};
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.affiliate_dashboard, "affiliate_dashboard"), R.drawable.ic_affiliate_big_new);
        setupTabs();
    }


    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the sales view over "7days"; position 1 and every other position show
         * affiliate courses, with IS_LINK true for links and false for codes.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle;
            switch (position) {
                case 0:
                    fragment = new AffiliateSalesFragment();
                    bundle = new Bundle();
                    bundle.putString("DAYS", "7days");
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new AffiliateCoursesFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("IS_LINK", true);
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    fragment = new AffiliateCoursesFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("IS_LINK", false);
                    fragment.setArguments(bundle);
                    return fragment;
            }
        }

        @Override
        public int getCount() {
            // Must match the three titles and the cases in getItem.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
