/*
 * Hosts a discussion feed as tabbed pages: a FeedPagerAdapter supplies the pages for the localized
 * titles, and the TabLayout mirrors the pager. onAttach stores the activity and localizer,
 * onCreateView builds the titles only for a logged-in user, and onActivityCreated sets the screen
 * title, wires the pager and dresses the tabs with custom views.
 */
package app.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.community.activities.MessageActivity;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.targetbatch.courses.R;

import app.reader.adapters.FeedPagerAdapter;
import app.util.AppPreferences;

public class DiscussionsFeedFragment extends Fragment {
    private UnScrollableViewPager viewPager;
    private TabLayout tabLayout;
    private Activity activity;
    private String[] tabTitles;
    /**
     * Read at the same index as tabTitles, so tab i gets icon i.
     */
    private final int[] tabIcons = { 2131231554, 2131232095, 2131232355 };
    ApplicationLevel appLevel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussions_feed, container, false);

        viewPager = (UnScrollableViewPager) view.findViewById(R.id.store_home_viewpager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // When no user is logged in, tabTitles stays null and is passed to the adapter as null.
        if (AppPreferences.getInstance(activity).isLoggedIn()) {
            tabTitles = new String[]{appLevel.getLocalizedString(R.string.all,"all"), appLevel.getLocalizedString(R.string.mine,"mine"), appLevel.getLocalizedString(R.string.trending,"trending")};
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() != null)
        getActivity().setTitle(appLevel.getLocalizedString(R.string.publicforum,"publicforum"));

        viewPager.setAdapter(new FeedPagerAdapter(getChildFragmentManager(), tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        // Setting the offscreen limit to the tab count keeps every page alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        /**
         * Use custom tab views when there is more than one tab, otherwise hide the tab bar.
         */
        if (tabLayout.getTabCount() > 1) {
            // The custom_tab layout's root is cast to a TextView, so the title and a start-side
            // icon live in one view.
            for (byte i = 0; i < tabLayout.getTabCount(); i++) {
                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
                TextView textView = (TextView) customView;
                textView.setText(tabTitles[i]);
                textView.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
                tabLayout.getTabAt(i).setCustomView(customView);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Inside MessageActivity the tab bar is hidden whatever the tab count.
        if (getActivity() instanceof MessageActivity) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
