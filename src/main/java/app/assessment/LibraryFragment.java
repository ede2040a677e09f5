/*
 * Hosts the library screen: a ViewPager of library pages linked to the activity's tab bar,
 * configured from the "TAB_TITLE", "SUB_TAB_TITLE" and "SEARCH_QUERY" arguments. When the activity
 * is created, the fragment restores three static flags from saved state and asks for write-storage
 * permission through a dialog if it is missing. When online, it also uploads stored offline
 * reading analytics in the background and clears them after a 200 response. Because the flags are
 * static, every instance shares them; onSaveInstanceState writes all three and onDestroyView
 * resets two. onActivityCreated relies on the pager and tab bar that onCreateView looks up.
 */
package app.assessment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;

import network.ApiResponse;

import app.reader.adapters.LibraryPagerAdapter;

import app.util.AppPreferences;

import app.util.AppUtils;

import app.navigation.MenuItem2;

public class LibraryFragment extends Fragment {
    /**
     * These flags are static, so they are shared by all instances and outlive any single fragment.
     * Saved state carries them across recreation.
     */
    public static boolean downloadingFlag = false, allBookFlag = false, downloadBookFlag = false;
    private Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Default title used when there are no arguments. The value "My eBooks" switches the pager to
     * the three-page offscreen limit.
     */
    private String tabTitle = MenuItem2.LIBRARY.name();
    private String subTabTitle = "";

    /**
     * Posts the stored JSON under the "data" key. Only a 200 status clears the local analytics, so
     * another status or an IO failure keeps them for the next time the fragment is created while
     * online.
     */
    private void syncOfflineSession(String data) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> jsonData = new HashMap<>();
                jsonData.put("data", data);
                try {
                    ApiResponse apiResponse = ApiClient.post("users/readSession/offline/sync", jsonData);
                    if (apiResponse != null) {
                        if (apiResponse.getStatusCode() == 200) {
                            AppPreferences.getInstance(activity).clearReadAnalytics();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Request code 1 is passed to the permission request, so the result is delivered to the
     * hosting activity.
     */
    private void requestStoragePermission(String[] permissions, DialogInterface dialog, int i) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(getActivity(), permissions, 1);
    }

    private static void cancelDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            downloadingFlag = savedInstanceState.getBoolean("downloading_flag");
            allBookFlag = savedInstanceState.getBoolean("all_book_flag");
            downloadBookFlag = savedInstanceState.getBoolean("download_book_flag");
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The dialog cannot be cancelled, so the user must pick Allow or Cancel. Cancel only
        // closes the dialog without requesting anything.
        if (activity != null) {
            if (!AppUtils.hasPermissions(getActivity(), permissions)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage("You don't have storage permission. Please allow these permissions to view book images, download eBooks and have a seamless experience.")
                        .setCancelable(false).setPositiveButton("Allow", (dialog, which) -> requestStoragePermission(permissions, dialog, which))
                        .setNegativeButton("Cancel", LibraryFragment::cancelDialog).show();
            }
        }
        String searchQuery = "";
        Bundle args = getArguments();
        if (args != null) {
            // All three keys are expected whenever arguments are given, because the values are
            // used below without null checks.
            tabTitle = args.getString("TAB_TITLE");
            subTabTitle = args.getString("SUB_TAB_TITLE");
            searchQuery = args.getString("SEARCH_QUERY");
        }
        activity.setTitle(tabTitle);
        LibraryPagerAdapter adapter = new LibraryPagerAdapter(getChildFragmentManager(), tabTitle, searchQuery);
        viewPager.setAdapter(adapter);
        // For "My eBooks", three pages are kept offscreen, and page index 2 is shown when the
        // sub-tab is "All eBooks" or a search query is present. Other titles keep two pages
        // offscreen.
        if (tabTitle.equals("My eBooks")) {
            viewPager.setOffscreenPageLimit(3);
            if ((subTabTitle.equals("All eBooks")) || searchQuery.length() > 0) {
                viewPager.setCurrentItem(2);
            }
        } else {
            viewPager.setOffscreenPageLimit(2);
        }
        tabLayout.setupWithViewPager(viewPager);
        // The sync runs only with a network connection and non-empty stored data.
        if (AppUtils.isNetworkConnected(activity)) {
            String data = AppPreferences.getInstance(activity).getReadAnalyticsJson();
            if (!data.isEmpty()) {
                syncOfflineSession(data);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_fragment, container, false);
        viewPager = view.findViewById(R.id.organizationLibraryViewPager);
        // The tab bar belongs to the activity's layout, not this fragment's view, and is set to
        // fixed tabs that fill its width.
        tabLayout = activity.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only allBookFlag and downloadBookFlag are reset here; downloadingFlag keeps its value
        // after the view is gone.
        super.onDestroyView();
        downloadBookFlag = false;
        allBookFlag = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("downloading_flag", downloadingFlag);
        outState.putBoolean("all_book_flag", allBookFlag);
        outState.putBoolean("download_book_flag", downloadBookFlag);
    }
}
