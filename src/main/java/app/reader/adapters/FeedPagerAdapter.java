/*
 * Builds the forum pages for a ViewPager. Position 2 is a TrendsFragment. Every other position is
 * a CommunityFragment whose FEED_TYPE is "All" at 0 and "Mine" otherwise. The page count follows
 * the titles array, and a null array gives one untitled page.
 */
package app.reader.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.assessment.CommunityFragment;
import app.assessment.TrendsFragment;

/**
 * Pages of the public forum (DiscussionsFeedFragment): with a signed-in user "All", "Mine" (the
 * user's own posts) and "Trending" (hashtags); signed out, only the "All" feed (no titles).
 */
public class FeedPagerAdapter extends FragmentStatePagerAdapter {

    private final String[] tabTitles;

    public FeedPagerAdapter(FragmentManager fm, String[] tabTitles) {
        // With this behavior only the visible page is resumed, and the other pages stop at the
        // started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitles = tabTitles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With three titles: 0 is "All", 1 is "Mine" and 2 is Trending.
        if (position == 2) {
            return new TrendsFragment();
        }
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putString("FEED_TYPE", position == 0 ? "All" : "Mine");
        args.putBoolean("FROM_COURSE_TAB", false);
        args.putString("CIRCLE_ID", "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null array still gives one page, position 0, the "All" feed.
        return tabTitles == null ? 1 : tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null array gives no title, matching the single untitled page.
        return tabTitles == null ? null : tabTitles[position];
    }
}
