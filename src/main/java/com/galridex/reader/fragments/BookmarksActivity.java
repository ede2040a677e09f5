/*
 * Builds a screen with a toolbar and a two-page swipeable pager whose tabs carry localized labels.
 * onCreate loads the title and tab strings, installs the toolbar as the action bar, then attaches
 * the pager adapter and links the TabLayout to it. The custom tab views can only be set after
 * setupWithViewPager has created the tabs. The label array must keep one entry per page, because
 * both the tab views and getPageTitle index it by position.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.assessment.BookmarkedQuestionsFragment;
import app.assessment.PlayerState;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

/**
 * Shows bookmarks in two tabs: questions (BookmarkedQuestionsFragment) and pdfs (PlayerState).
 */
public class BookmarksActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;
    private ApplicationLevel applicationLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        applicationLevel = ApplicationLevel.getInstance();
        viewPager = (ViewPager) findViewById(R.id.blogs_view_pager);
        // Hides the progress bar at once, since onCreate starts no loading that would need it.
        findViewById(R.id.rss_progress_bar).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_title)).setText(ApplicationLevel.getInstance().getLocalizedString(R.string.bookmarks, "bookmarks"));
        // Entries 0 and 1 must line up with the pages returned by getItem for the same positions.
        tabTitles = new String[]{applicationLevel.getLocalizedString(R.string.questions, "questions"), applicationLevel.getLocalizedString(R.string.pdfs, "pdfs")};

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up button and the hidden title are applied
        // only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        setupBaseUi();

        // The 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page's fragment is resumed.
        viewPager.setAdapter(new BookmarksPagerAdapter(getSupportFragmentManager(), 1));
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager has already made one tab per page (two here). Each tab now gets a
        // custom_tab view with the same label, so that layout's root must be a TextView or the
        // cast fails.
        for (byte i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabLayoutItem = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabLayoutItem.setText(tabTitles[i]);
            tabLayout.getTabAt(i).setCustomView(tabLayoutItem);
        }
    }

    private class BookmarksPagerAdapter extends FragmentPagerAdapter {

        public BookmarksPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Fixed at two, and must stay in step with tabTitles and the branches in getItem.
            return 2;
        }

        @Override
        public Fragment getItem(final int position) {
            // Position 0 gives a new BookmarkedQuestionsFragment and any other position gives a
            // new PlayerState. The adapter calls this only when it has no fragment for that
            // position yet.
            if (position == 0)
                return new BookmarkedQuestionsFragment();
            else
                return new PlayerState();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
