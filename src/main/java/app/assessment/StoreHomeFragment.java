/*
 * Hosts the store's tabbed pages inside HomeScreenActivity. It asks for a runtime permission if
 * needed and reads the blog and theme flags from the organisation's "androidOptions" config. It
 * then builds a StorePagerAdapter and sets the host toolbar's collapse mode from the page count.
 * onCreateView must run first, since it finds the pager and looks up the host's tabs and toolbar
 * that onActivityCreated uses.
 */
package app.assessment;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.galridex.reader.activity.HomeScreenActivity;
import com.targetbatch.courses.R;

import app.reader.adapters.StorePagerAdapter;

import app.util.AppPreferences;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreHomeFragment extends Fragment {
    private HomeScreenActivity homeActivity;
    private Toolbar toolbar;
    public TabLayout tabLayout;
    private UnScrollableViewPager pager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Below Android 13 the request is for external storage writes. From Android 13 on it asks
        // for notification posting instead.
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }

        // Requested with code 1 only when AppUtils reports the permission missing. The result goes
        // to the host activity.
        if (!AppUtils.hasPermissions(this.getActivity(), perms))
            ActivityCompat.requestPermissions(getActivity(), perms, 1);

        boolean isGate = false;
        // Decided by whether the packageName string resource contains "gate" or "upsc".
        if (getResources().getString(R.string.packageName).contains("gate") || getResources().getString(R.string.packageName).contains("upsc")) {
            isGate = true;
        }

        AppPreferences sessionManager = AppPreferences.getInstance(homeActivity);

        boolean hasBlog = false;
        String landingScreen = null;
        String storePullTheme = null;
        try {
            JSONObject androidOptions = sessionManager.getOrgConfig().getJSONObject("androidOptions");

            hasBlog = androidOptions.optBoolean("blog", false);
            // The blog tab counts only when "blog" is true and "blogLocation" is "store", ignoring
            // case.
            hasBlog = androidOptions.optString("blogLocation", "").equalsIgnoreCase("store") && hasBlog;

            landingScreen = androidOptions.optString("landingScreen", "");
            storePullTheme = androidOptions.optString("storeTheme", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StorePagerAdapter adapter = new StorePagerAdapter(getChildFragmentManager(), homeActivity, isGate, hasBlog, storePullTheme);

        pager.setAdapter(adapter);
        // With more than two pages every page is kept alive, so switching tabs does not rebuild
        // them.
        if (adapter.getCount() > 2) {
            pager.setOffscreenPageLimit(adapter.getCount());
        }

        // With a single page the toolbar is pinned while the app bar collapses. With two or more
        // it scrolls away, COLLAPSE_MODE_OFF.
        if (adapter.getCount() == 1) {

            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            CollapsingToolbarLayout.LayoutParams lp;
            if (params instanceof CollapsingToolbarLayout.LayoutParams){
                lp = (CollapsingToolbarLayout.LayoutParams) params;
            } else {
                // Params of another type are copied into CollapsingToolbarLayout params, so the
                // collapse mode can be set.
                lp = new CollapsingToolbarLayout.LayoutParams(params);
            }
            lp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            toolbar.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            CollapsingToolbarLayout.LayoutParams lp;
            if (params instanceof CollapsingToolbarLayout.LayoutParams){
                lp = (CollapsingToolbarLayout.LayoutParams) params;
            } else {
                lp = new CollapsingToolbarLayout.LayoutParams(params);
            }
            lp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_OFF);
            toolbar.setLayoutParams(lp);
        }
        toolbar.requestLayout();

        // The host layout may lack the tabs view, and then the pager has no tab strip.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(pager);
        }

        // hasBlog is tested before landingScreen, so when the config read failed (hasBlog false)
        // the null landingScreen is never dereferenced.
        if (sessionManager.canAccessStore() && adapter.getCount() > 1 && hasBlog && landingScreen.equalsIgnoreCase("blog")) {
            // Opens on page 1 instead of page 0 when the landing screen is "blog".
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is the legacy shell, whose app bar holds the tabs and toolbar read below.
        this.homeActivity = (HomeScreenActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_fragment_v2,
                container, false);

        pager = rootView.findViewById(R.id.store_home_viewpager);
        // The tabs and toolbar belong to the host activity's layout, not to this fragment's view.
        tabLayout = homeActivity.findViewById(R.id.tabs);
        toolbar = homeActivity.findViewById(R.id.toolbar);
        if (tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        return rootView;
    }
}
