/*
 * Decides the store home's page list once, in the constructor, as the keys "store" and "blog";
 * getItem and getPageTitle both switch on those keys. The store page is added unless the user
 * cannot access the store and a blog exists, so the list always has at least one page.
 */
package app.reader.adapters;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.activity.HomeScreenActivity;
import com.targetbatch.courses.R;
import java.util.ArrayList;
import app.assessment.BlogListFragment;
import app.assessment.StoreCoursesFragment;
import app.assessment.FilterCoursesFragment;
import app.util.AppPreferences;

/**
 * The pages of the legacy store home (StoreHomeFragment): the store's courses when the
 * organisation has a store (with the category filter for the "filterview" store theme), then its
 * blog when the blog sits in the store.
 */
public class StorePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> pages = new ArrayList<>();
    private final boolean filterView;

    public StorePagerAdapter(FragmentManager fm, HomeScreenActivity activity, boolean isGate, boolean hasBlog, String storeTheme) {
        super(fm);
        // A null theme counts as not "filterview"; the match ignores case.
        filterView = storeTheme != null && storeTheme.equalsIgnoreCase("filterview");
        // Cases: access with a blog gives store then blog; no access with a blog gives blog only;
        // no blog gives store only, whatever the access.
        if (AppPreferences.getInstance(activity).canAccessStore() || !hasBlog) {
            pages.add("store");
        }
        if (hasBlog) {
            pages.add("blog");
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        if (pages.get(position).equals("blog")) {
            fragment = new BlogListFragment();
            // The blog page starts with an empty item list and IS_FAV false.
            args.putSerializable("BLOG_ITEM_LIST", new ArrayList<RSSItem>());
            args.putBoolean("IS_FAV", false);
        } else {
            // The filter theme swaps in FilterCoursesFragment; both course fragments get ITEM_TYPE
            // "courses".
            fragment = filterView ? new FilterCoursesFragment() : new StoreCoursesFragment();
            args.putString("ITEM_TYPE", "courses");
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from ApplicationLevel's localized strings, each given a resource id and a
        // key.
        ApplicationLevel app = ApplicationLevel.getInstance();
        return pages.get(position).equals("blog")
                ? app.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB")
                : app.getLocalizedString(R.string.store, "store");
    }
}
