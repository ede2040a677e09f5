/*
 * Lists blog items vertically, either from a list passed in the fragment arguments or, in
 * favorites mode, from BlogRepository loaded in the background. The static needsReload flag lets
 * other screens ask for a favorites refresh, which onResume or setUserVisibleHint then performs.
 * Tapping an item either opens a membership sheet or opens a detail screen with a copy of the
 * item, whose link may carry session parameters when it points at the organisation's domain.
 */
package app.assessment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.entities.RSSItem;
import com.targetbatch.courses.R;

import app.base.MembershipPlanSheet;
import app.reader.adapters.BlogAdapter;
import app.util.AnalyticsTracker;
import app.util.AppPreferences;

import org.apache.commons.lang3.SerializationUtils;

import java.util.ArrayList;

import database.BlogRepository;

public class BlogListFragment extends androidx.fragment.app.Fragment implements app.reader.adapters.BlogAdapter.Listener {
    /**
     * Static, so it is shared by every instance; whichever instance performs the reload clears it
     * for all.
     */
    public static boolean needsReload;
    private RecyclerView blogList;
    private app.reader.adapters.BlogAdapter blogAdapter;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private ArrayList<RSSItem> blogItems = new ArrayList<>();
    private boolean isFavorites = false;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessage;

    /**
     * Loads the blog items from the repository in the background and shows them.
     */
    public void loadBlogs() {
        // doInBackground replaces blogItems with the repository result, and onPostExecute hands
        // that list to the adapter.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... args) {
                // When detached the existing list is kept and "false" is returned, so the spinners
                // are hidden but no empty message is shown.
                if (getActivity() == null) return "false";
                blogItems = BlogRepository.fetchBlogs(getActivity());
                // "no_data" is the only result that makes onPostExecute show the empty message.
                return blogItems.size() > 0 ? "true" : "no_data";
            }

            @Override
            protected void onPostExecute(String result) {
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.GONE);
                if (blogItems != null) {
                    blogAdapter.updateItems(blogItems);
                }
                if (result.equals("no_data")) {
                    emptyMessage.setText(R.string.blogs_aren_t_available_yet);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }.execute(null, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and layout manager are set up only when arguments are present; the passed
        // list also becomes the initial content in favorites mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            blogItems = (ArrayList<RSSItem>) bundle.getSerializable("BLOG_ITEM_LIST");
            isFavorites = bundle.getBoolean("IS_FAV");
            blogAdapter = new app.reader.adapters.BlogAdapter(getActivity(), blogItems, this);
            blogList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            blogList.setAdapter(blogAdapter);
        }

        // Favorites are always reloaded from the repository; other lists are shown exactly as
        // passed, with the empty message when they hold nothing.
        if (isFavorites) {
            loadBlogs();
        } else {
            if (blogItems.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyMessage.setText(R.string.blogs_aren_t_available_yet);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rss_item_list, container, false);
        blogList = (RecyclerView) view.findViewById(R.id.rss_item_list);
        emptyLayout = (LinearLayoutCompat) view.findViewById(R.id.ll_empty);
        emptyMessage = (AppCompatTextView) emptyLayout.findViewById(R.id.txt_error_message);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.news_feed_footer_progress_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.rss_progress_bar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFavorites && needsReload) {
            needsReload = false;
            // The visible main spinner serves as the in-progress marker, so a load already running
            // is not started a second time.
            if (progressBar.getVisibility() != View.VISIBLE) {
                loadBlogs();
            }
        }
    }

    @Override
    public void openBlogItem(RSSItem item, boolean requiresMembership) {
        ApplicationLevel level = ApplicationLevel.getInstance();
        AppPreferences prefs = AppPreferences.getInstance(ApplicationLevel.getInstance());

        // When course purchase is not allowed, a tap does nothing at all, even for items that need
        // no membership.
        if (!prefs.isCoursePurchaseAllowed()) {
            return;
        }

        if (requiresMembership) {
            DialogFragment paywallSheet = MembershipPlanSheet.Companion.newInstance("blog", null);
            AnalyticsTracker.INSTANCE.logEvent("blog", null);
            if (getActivity() != null) {
                paywallSheet.show(getActivity().getSupportFragmentManager(), "membership_sheet_tag");
            }
            return;
        }

        String modifiedLink = item.getLink();
        // Session parameters are added only for members who are logged in and only to links on the
        // organisation's host. A link without "?" gets "?authToken=..." and a link like
        // ".../post?a=1" gets "&authToken=..."; userId, orgId and mobile then always follow with
        // "&".
        if (prefs.isMembershipEnabled() && prefs.isLoggedIn() && isOrgLink(modifiedLink, prefs.getOrgDomainName())) {
            modifiedLink += (modifiedLink.contains("?") ? "&" : "?") + "authToken=" + level.getSessionId();
            modifiedLink += "&userId=" + level.getUserId();
            modifiedLink += "&orgId=" + level.getOrganisationId();
            modifiedLink += "&mobile=mobile";
        }
        // Logs the link without the appended session credentials
        Log.d("mURL", "handleAppLinks: " + item.getLink());

        // The screen gets its own copy, so the list's item keeps its plain link for the next tap.
        RSSItem openedItem = SerializationUtils.clone(item);
        openedItem.setLink(modifiedLink);

        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("ITEM", openedItem);
        intent.putExtra("IS_FROM_BLOG", true);
        startActivity(intent);
    }

    private static boolean isOrgLink(String link, String orgDomain) {
        if (link == null || orgDomain == null || orgDomain.isEmpty()) {
            return false;
        }
        String linkHost = Uri.parse(link).getHost();
        String orgHost = Uri.parse(orgDomain.startsWith("http") ? orgDomain : "https://" + orgDomain).getHost();
        return linkHost != null && orgHost != null && linkHost.equalsIgnoreCase(orgHost);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Handles pagers that report visibility through this hint; unlike onResume, it does not
        // check whether a load is already showing its spinner.
        if (visible && isFavorites && needsReload) {
            needsReload = false;
            loadBlogs();
        }
    }
}
