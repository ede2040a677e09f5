/*
 * Builds the tab pages for a store or search screen, choosing the tabs from the section name and
 * organisation settings. buildTabs runs once in the constructor and fixes the title list. getItem
 * maps a position back to a fragment by comparing its title with the same localized strings, and
 * adds the current search query to every page. updateSearch changes the query and assessment id,
 * and because getItemPosition always answers POSITION_NONE, the pager rebuilds every page so the
 * new values reach them.
 */
package app.reader.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.assessment.AffiliateCoursesFragment;
import app.assessment.BookmarkedQuestionsFragment;
import app.assessment.CommunityFragment;
import app.assessment.CoursesFragment;
import app.assessment.StoreItemsFragment;
import app.navigation.MenuItem2;
import app.util.AppPreferences;

public class StoreTabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final Activity activity;
    private final ApplicationLevel appLevel;
    /**
     * Extra arguments from setExtraArgs, used only as the argument bundle for the community page.
     */
    private Bundle args;
    private ArrayList<String> tabTitles;
    private String searchQuery;
    private String assessmentId;
    private final String section;

    public StoreTabsPagerAdapter(FragmentManager fm, Activity activity, String searchQuery, String section) {
        super(fm);
        this.activity = activity;
        this.searchQuery = searchQuery;
        this.section = section;
        this.appLevel = ApplicationLevel.getInstance();
        buildTabs();
    }


    /**
     * The community, affiliate and bookmarks sections each get one tab. Otherwise a user with
     * library access gets a single courses tab. Only without library access do the organisation
     * flags decide the tabs, in the order eBooks, assessments, videos, packages; with no flag set,
     * the list is empty and the pager shows no pages.
     */
    private void buildTabs() {
        final AppPreferences appPrefs = AppPreferences.getInstance(activity);

        tabTitles = new ArrayList<>();

        // Section names are compared with MenuItem2 constant names, ignoring case.
        if (section.equalsIgnoreCase(MenuItem2.COMMUNITY.name())) {
            tabTitles.add(appLevel.getLocalizedString(R.string.publicforum, "publicforum"));

        } else if (section.equalsIgnoreCase(MenuItem2.AFFILIATE.name())) {
            tabTitles.add(appLevel.getLocalizedString(R.string.affiliatelinks, "affiliatelinks"));

        } else if (section.equalsIgnoreCase(MenuItem2.BOOKMARKS.name())) {
            tabTitles.add(appLevel.getLocalizedString(R.string.bookmarks, "bookmarks"));

        } else if (appPrefs.canAccessLibrary()) {
            tabTitles.add(appLevel.getLocalizedString(R.string.courses, "courses"));

        } else {
            if (appPrefs.getOrgFlag("storeEbooks"))
                tabTitles.add(appLevel.getLocalizedString(R.string.ebooks, "ebooks"));

            if (appPrefs.getOrgFlag ("storeAssessments")) {
                tabTitles.add(appLevel.getLocalizedString(R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"));
            }

            if (appPrefs.getOrgFlag("storeVideos"))
                tabTitles.add(appLevel.getLocalizedString(R.string.videos, "videos"));

            if (appPrefs.getOrgFlag("storePackages"))
                tabTitles.add(appLevel.getLocalizedString(R.string.packages, "packages"));
        }
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle args = new Bundle();

        if (section.equalsIgnoreCase(MenuItem2.COMMUNITY.name())) {
            fragment = new CommunityFragment();
            // The community page takes the bundle from setExtraArgs instead of a fresh one, so
            // that call has to come before the page is created. The search keys below are written
            // into that same bundle.
            args = this.args;

        } else if (section.equalsIgnoreCase(MenuItem2.AFFILIATE.name())) {
            fragment = new AffiliateCoursesFragment();
            args.putBoolean("IS_LINK", true);
            fragment.setArguments(args);

        } else if (section.equalsIgnoreCase(MenuItem2.BOOKMARKS.name())) {
            fragment = new BookmarkedQuestionsFragment();
            args.putString("ASSESSMENT_id", assessmentId);
            fragment.setArguments(args);

        } else {
            // Every store tab gets a StoreItemsFragment with an ITEM_TYPE, except the courses tab,
            // which swaps in a CoursesFragment.
            fragment = new StoreItemsFragment();

            if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.courses, "courses"))) {
                fragment = new CoursesFragment();
                args.putString("ITEM_TYPE", "courses");

            } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.ebooks, "ebooks"))) {
                args.putString("ITEM_TYPE", "eBooks");

            } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"))) {
                args.putString("ITEM_TYPE", "assessments");

            } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.videos, "videos"))) {
                args.putString("ITEM_TYPE", "videos");

            } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.packages, "packages"))) {
                args.putString("ITEM_TYPE", "packages");
            }
        }

        // Applied on every path, so each page is built in search mode with the current query.
        args.putBoolean("IS_SEARCH", true);
        args.putString("SEARCH_QUERY", searchQuery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
        // pages instead of keeping the existing ones.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    public void setExtraArgs(Bundle args) {
        this.args = args;
    }

    /**
     * Only the query and assessment id change; the tab list built in the constructor stays as it
     * was.
     */
    public void updateSearch(String searchQuery, String assessmentId) {
        this.searchQuery = searchQuery;
        this.assessmentId = assessmentId;
        notifyDataSetChanged();
    }
}
