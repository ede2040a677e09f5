/*
 * Shows the assessment description as a pager with exactly one page. The constructor stores the
 * web URL and adds one localized title, so getCount returns one. getItem builds a
 * StoreItemDescriptionFragment for position zero and passes it the item type and URL as arguments.
 */
package app.reader.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.assessment.StoreItemDescriptionFragment;

public class AssessmentDescriptionPagerAdapter extends FragmentPagerAdapter {

    /**
     * The title list alone decides the page count, and it holds one entry after construction.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private String webUrl;

    public AssessmentDescriptionPagerAdapter(FragmentManager fragmentManager, String webUrl) {
        super(fragmentManager);
        this.webUrl = webUrl;
        titles.add(ApplicationLevel.getInstance().getLocalizedString(R.string.coursedescription, "coursedescription"));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            Fragment fragment = new StoreItemDescriptionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "assessments");
            bundle.putString("ITEM_WEB_URL", this.webUrl);

            fragment.setArguments(bundle);
            return fragment;
        }
        // Positions other than zero yield null; with one title, getCount keeps the pager at
        // position zero.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
