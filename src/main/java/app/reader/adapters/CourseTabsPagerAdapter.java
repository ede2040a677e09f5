/*
 * Supplies the pages of a tab pager whose tabs come from a list of titles passed in by the caller.
 * getCount and getPageTitle read that list directly. getItem picks the fragment for a position by
 * comparing its title with localized strings from ApplicationLevel, so the caller must build the
 * titles with the same localized lookups for a tab to get its page.
 */
package app.reader.adapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.assessment.PackageAssessmentsFragment;
import app.assessment.StoreItemDescriptionFragment;
import app.assessment.BookStoreFragment;
import app.assessment.PackageVideosFragment;

public class CourseTabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private Activity activity;
    private ApplicationLevel appLevel;
    private ArrayList<String> tabTitles;
    private String webUrl;

    /**
     * The titles list is kept by reference, so later changes the caller makes to it show up in
     * getCount and getPageTitle.
     */
    public CourseTabsPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, Activity activity, String webUrl) {
        super(fm);
        this.activity = activity;
        this.appLevel = ApplicationLevel.getInstance();
        this.webUrl = webUrl;
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle args = null;

        // The courses and eBooks tabs share BookStoreFragment and differ only in the ITEM_TYPE
        // argument, which is "courses" or "eBooks".
        if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.courses, "courses"))) {
            fragment = new BookStoreFragment();
            args = new Bundle();
            args.putString("ITEM_TYPE", "courses");

        } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.ebooks, "ebooks"))) {
            fragment = new BookStoreFragment();
            args = new Bundle();
            args.putString("ITEM_TYPE", "eBooks");

        } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"))) {
            // The assessment and video tabs return at once, so their fragments are created without
            // an argument bundle.
            return new PackageAssessmentsFragment();

        } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.videos, "videos"))) {
            return new PackageVideosFragment();

        } else if (tabTitles.get(position).equals(appLevel.getLocalizedString(R.string.coursedescription, "coursedescription"))) {
            // The description tab is the only one that receives the web URL given to the
            // constructor, under ITEM_WEB_URL, with ITEM_TYPE fixed to "packages".
            fragment = new StoreItemDescriptionFragment();
            args = new Bundle();
            args.putString("ITEM_TYPE", "packages");
            args.putString("ITEM_WEB_URL", webUrl);

        } else {
            return null;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

}
