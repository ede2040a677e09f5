/*
 * Builds the library tabs for one of three sections, chosen by an exact tab-type string. The
 * constructor fills the title list through initTabs, and getCount, getItem and getPageTitle all
 * read that list. getItem picks the fragment class by the same string. It passes the tab title as
 * an argument, plus the search query for eBooks.
 */
package app.reader.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.assessment.AssessmentsFragment;
import app.assessment.LibraryBooksFragment;
import app.assessment.VideosFragment;

import app.navigation.MenuItem2;

public class LibraryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static and shared by every instance. initTabs resets it to zero whenever a known tab type is
     * set up, but leaves it untouched for an unknown type.
     */
    public static int selectedTab = 0;

    private ArrayList<String> tabTitles;
    private String tabType;
    private String searchQuery;

    public LibraryPagerAdapter(FragmentManager fragmentManager, String tabType, String searchQuery) {
        super(fragmentManager);
        this.tabType = tabType;
        this.searchQuery = searchQuery;
        initTabs();
    }


    private void initTabs() {
        tabTitles = new ArrayList<>();
        // equals is case-sensitive, so the type must match exactly; a null tabType would throw
        // here.
        if (tabType.equals("My eBooks")) {
            tabTitles.add("Recent");
            tabTitles.add("Downloaded");
            tabTitles.add("All eBooks");
        } else if (tabType.equals("My Assessments")) {
            tabTitles.add("Recent");
            tabTitles.add("All Assessments");
            tabTitles.add("Upcoming");
        } else if (tabType.equals("My Videos")) {
            tabTitles.add("All Videos");
        } else {
            // For an unknown type the list stays empty, so getCount returns zero and no page is
            // built.
            return;
        }
        selectedTab = 0;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (tabType.equals("My eBooks")) {
            LibraryBooksFragment f = new LibraryBooksFragment();
            Bundle b = new Bundle();
            b.putString("TAB_TITLE", tabTitles.get(position));
            b.putString("SEARCH_QUERY", searchQuery);
            f.setArguments(b);
            return f;
        } else if (tabType.equals("My Assessments")) {
            AssessmentsFragment f = new AssessmentsFragment();
            Bundle b = new Bundle();
            b.putString("TAB_TITLE", tabTitles.get(position));
            f.setArguments(b);
            return f;
        } else if (tabType.equals("My Videos")) {
            VideosFragment f = new VideosFragment();
            Bundle b = new Bundle();
            b.putString("TAB_TITLE", tabTitles.get(position));
            f.setArguments(b);
            return f;
        } else {
            // Reached only for an unknown type, where getCount is zero.
            return null;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
