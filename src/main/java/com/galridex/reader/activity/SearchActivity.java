/*
 * Drives a search screen: typing feeds a background suggestion lookup whose results fill a list,
 * and picking a suggestion or arriving with a preset query loads a tabbed results pager. The
 * originating tab, read once from the launching intent into fromTab, chooses the hint text, the
 * suggestion endpoint and its parameters, and how the results adapter is set up. Each text change
 * hides the results, toggles the clear button and, except for the community tab, restarts the
 * lookup after cancelling the previous one. Choosing a suggestion detaches the text watcher while
 * writing the text, so the write starts no new lookup.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.SearchSuggestionAdapter;
import app.reader.adapters.StoreTabsPagerAdapter;
import navigation.MenuTab;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DisplayUtils;

import models.SearchSuggestion;
import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private TabLayout tabLayout;

    /**
     * Latest suggestion lookup. search() cancels it before starting another, and a cancelled
     * AsyncTask calls onCancelled instead of onPostExecute, so an older lookup does not overwrite
     * the list.
     */
    private SuggestTask suggestTask;

    private ApplicationLevel appLevel;

    private AppCompatEditText searchInput;

    private AppCompatImageButton clearButton;

    private AppCompatImageButton backButton;

    private AppCompatTextView recentSearchesLabel;

    private RecyclerView suggestionsView;

    private UnScrollableViewPager resultPager;

    /**
     * Built on the first showResults call and reused afterwards, so later searches only forward
     * the new text and filter.
     */
    private StoreTabsPagerAdapter resultsAdapter;

    private ProgressBar progressBar;

    private LinearLayout searchContainer;

    private LinearLayoutCompat emptyView;

    /**
     * Matched case-insensitively against MenuTab names. It stays empty when the intent has no
     * FROM_TAB, which selects the default store search everywhere below.
     */
    private String fromTab = "";


    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps the window out of screenshots and blurs it in recents. It is set
        // before the content view is attached.
        if (appLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_search);
        searchInput = (AppCompatEditText) findViewById(R.id.edt_search);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recentSearchesLabel = (AppCompatTextView) findViewById(R.id.txt_recent_searches);
        suggestionsView = (RecyclerView) findViewById(R.id.rv_suggestions);
        clearButton = (AppCompatImageButton) findViewById(R.id.ib_clear_search);
        backButton = (AppCompatImageButton) findViewById(R.id.ib_back);
        tabLayout = findViewById(R.id.tabs);
        resultPager = (UnScrollableViewPager) findViewById(R.id.search_result_view_pager);
        searchContainer = (LinearLayout) findViewById(R.id.search_container);
        emptyView = (LinearLayoutCompat) findViewById(R.id.ll_empty);

        recentSearchesLabel.setText(appLevel.getLocalizedString(R.string.recent_searches, "recent_searches"));

        Intent intent = getIntent();
        if (intent.hasExtra("FROM_TAB"))
            fromTab = intent.getStringExtra("FROM_TAB");
        // A preset query goes straight to results. The text is set before the watcher is attached
        // below, so setting it starts no suggestion lookup.
        if (intent.hasExtra("PRE_SEARCH_QUERY")) {
            searchInput.setText(intent.getStringExtra("PRE_SEARCH_QUERY"));
            showResults(intent.getStringExtra("PRE_SEARCH_QUERY"), null);
        } else {
            // Without a preset query, community, affiliate and bookmark screens only get a
            // tab-specific hint. Any other origin loads default suggestions at once by searching
            // for the empty term.
            if (fromTab.equalsIgnoreCase(MenuTab.COMMUNITY.name()))
                searchInput.setHint(appLevel.getLocalizedString(R.string.search_in_discussion_hint, "search_in_discussion_hint"));
            else if (fromTab.equalsIgnoreCase(MenuTab.AFFILIATE.name()))
                searchInput.setHint(appLevel.getLocalizedString(R.string.course_search_hint, "course_search_hint"));
            else if (fromTab.equalsIgnoreCase(MenuTab.BOOKMARKS.name()))
                searchInput.setHint(appLevel.getLocalizedString(R.string.bookmark_search_hint, "bookmark_search_hint"));
            else
                search("", true);
        }

        backButton.setOnClickListener(view -> onBackClicked(view));

        searchInput.addTextChangedListener(textWatcher);

        clearButton.setOnClickListener(view -> onClearClicked(view));

        // The listener returns whatever onEditorAction returns, so the editor's default handling
        // still runs.
        searchInput.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
    }

    /**
     * Reuses the adapter when one exists. Otherwise it builds one for the origin tab: community
     * screens get all intent extras, and bookmark screens get filterType as the assessment id.
     * Example: a first call from BOOKMARKS with id "a1" creates the adapter and stores "a1", while
     * a later call only passes the new title and id to updateSearch.
     */
    private void showResults(String searchText, String filterType) {
        if (resultsAdapter != null) {
            resultsAdapter.updateSearch(searchText, filterType);
        } else {
            resultsAdapter = new StoreTabsPagerAdapter(getSupportFragmentManager(), this, searchText, fromTab);
            if (fromTab.equalsIgnoreCase(MenuTab.COMMUNITY.name()))
                resultsAdapter.setExtraArgs(getIntent().getExtras());
            if (fromTab.equalsIgnoreCase(MenuTab.BOOKMARKS.name()))
                resultsAdapter.setAssessmentId(filterType);
            resultPager.setAdapter(resultsAdapter);
            tabLayout.setupWithViewPager(resultPager);
        }
        // A single page needs no tab strip. Nothing here makes the strip visible again.
        if (resultsAdapter.getCount() == 1)
            tabLayout.setVisibility(View.GONE);
        // Undoes the INVISIBLE state that hideContainer sets on every text change.
        searchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the watcher while the title is written keeps afterTextChanged from hiding the
     * results and starting a lookup. The suggestion id becomes the filter; bookmark suggestions
     * are the only ones built here with an id.
     */
    public void onSuggestionSelected(SearchSuggestion suggestion) {
        suggestionsView.setVisibility(View.GONE);
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.setText(suggestion.title);
        searchInput.addTextChangedListener(textWatcher);
        showResults(suggestion.title, suggestion.id);
        // Places the cursor after the inserted title.
        searchInput.setSelection(suggestion.title.length());
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            hideContainer();
            if (s.toString().isEmpty())
                clearButton.setVisibility(View.GONE);
            else
                clearButton.setVisibility(View.VISIBLE);

            // Community screens get no suggestions while typing, so their results appear only
            // through a preset query.
            if (fromTab == null || !fromTab.equalsIgnoreCase(MenuTab.COMMUNITY.name()))
                search(s.toString(), false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void hideContainer() {
        searchContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs one lookup off the main thread. doInBackground fills suggestions from preferences or
     * the server, then onPostExecute, on the main thread, shows the list or the empty state.
     */
    private class SuggestTask extends AsyncTask<String, Void, String> {
        ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
        private final boolean initialLoad;

        private SuggestTask(boolean initialLoad) {
            this.initialLoad = initialLoad;
        }

        @Override
        protected String doInBackground(String... params) {
            AppPreferences appPreferences = AppPreferences.getInstance(SearchActivity.this);
            boolean isAffiliate = fromTab.equalsIgnoreCase(MenuTab.AFFILIATE.name());
            boolean isBookMark = fromTab.equalsIgnoreCase(MenuTab.BOOKMARKS.name());
            // An empty term outside the affiliate tab first tries the comma-separated default list
            // stored in preferences. For example, "math,physics" gives two suggestions and no
            // network call. If that preference is empty, the code falls through to the server with
            // an empty term.
            if (params[0].equals("") && !isAffiliate) {
                String defaultSuggestions = appPreferences.getOrgString("defaultSearchSuggest");
                if (defaultSuggestions.length() > 0) {
                    String[] suggestionArray = defaultSuggestions.split(",");
                    for (String suggestionText : suggestionArray) {
                        SearchSuggestion suggestion = new SearchSuggestion(suggestionText, getResources().getDrawable(2131231957));
                        suggestions.add(suggestion);
                    }
                    return "true";
                }
            }

            // If the request below throws, this initial response is the one the status check sees.
            ApiResponse apResponse = new ApiResponse("", AppUtils.retryCount);
            String urlTowards = "";
            Map<String, String> map = new HashMap<>();
            // The type depends on store access. The affiliate branch overwrites it with "course",
            // and the bookmark branch keeps it.
            map.put("type", appPreferences.canAccessStore() ? "courses" : "eBooks");
            // Each origin has its own endpoint and parameter name for the lowercased term:
            // affiliate sends it as value, bookmarks as name, and the default search as query on
            // the organisation's suggest path.
            if (isAffiliate) {
                map.put("type", "course");
                map.put("key", "galridex:resource.galridex:title");
                map.put("pubId", "");
                map.put("circleId", "");
                map.put("value", params[0].toLowerCase());
                urlTowards = "organizations/suggestions";
            } else if (isBookMark) {
                map.put("name", params[0].toLowerCase());
                urlTowards = "assessments/suggestions/quizlivetest";
            } else {

                map.put("query", params[0].toLowerCase());
                urlTowards = "bs/organizations/" + appLevel.getOrgId() + "/suggest";
            }

            try {
                apResponse = ApiClient.get(urlTowards, map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // A non-OK status skips parsing and still returns "true" with an empty list, so the
            // empty state is shown.
            if (apResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                try {
                    // Bookmark replies are an object whose data array holds resources; each gives
                    // a title and an _id that later becomes the results filter. Other replies are
                    // a bare array: plain strings for affiliate, or objects whose _id is the
                    // displayed text.
                    if (isBookMark) {
                        JSONArray dataArray = null;
                        dataArray = new JSONObject(apResponse.getBody()).getJSONArray("data");
                        for (int iCount = 0; iCount < dataArray.length(); iCount++) {

                            SearchSuggestion suggestion = new SearchSuggestion(dataArray.getJSONObject(iCount).getJSONObject("galridex:resource").getString("galridex:title"),
                                    getResources().getDrawable(2131231957), dataArray.getJSONObject(iCount).getString("_id"));
                            suggestions.add(suggestion);
                        }
                    } else {
                        JSONArray array = new JSONArray(apResponse.getBody());
                        for (int iCount = 0; iCount < array.length(); iCount++) {
                            SearchSuggestion suggestion;
                            if (isAffiliate)
                                suggestion = new SearchSuggestion(array.getString(iCount),
                                        getResources().getDrawable(2131231957));
                            else
                                suggestion = new SearchSuggestion(array.getJSONObject(iCount).getString("_id"),
                                        getResources().getDrawable(2131231957));
                            suggestions.add(suggestion);
                        }
                    }
                } catch (Exception ex) {
                    // A parse failure returns "false" but keeps the suggestions already added, and
                    // onPostExecute still shows them.
                    return "false";
                }
            }

            return "true";
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);

            // The header and the adapter flag both depend on whether the field is empty when the
            // task finishes, not when it started.
            suggestionsView.setVisibility(View.VISIBLE);
            Boolean flag = searchInput.getText().toString().isEmpty();
            if (flag)
                recentSearchesLabel.setVisibility(View.VISIBLE);
            else
                recentSearchesLabel.setVisibility(View.GONE);

            SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(SearchActivity.this, suggestions, flag);
            suggestionsView.setAdapter(adapter);

            // With no suggestions, the empty view is filled with localized title and message texts
            // and shown.
            if (suggestions != null && !suggestions.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                TextView titleText = (AppCompatTextView) emptyView.findViewById(R.id.txt_no_result_title);
                TextView descText = (AppCompatTextView) emptyView.findViewById(R.id.txt_no_result_message);
                titleText.setText(appLevel.getLocalizedString(R.string.no_results_found, "no_results_found"));
                descText.setText(appLevel.getLocalizedString(R.string.we_couldnt_find_what_youre_looking_for, "we_couldnt_find_what_youre_looking_for"));
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Each call runs on the thread pool with only the newest task kept. For example, typing "ab"
     * quickly starts a lookup for "a", cancels it, then starts one for "ab".
     */
    private void search(String term, boolean initialLoad) {


        if (suggestTask != null)
            suggestTask.cancel(true);
        suggestTask = new SuggestTask(initialLoad);
        suggestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, term);


    }

    /**
     * The progress bar and the clear button swap places. Hiding the loader shows the clear button
     * even when the field is empty.
     */
    public void setLoading(Boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked(View v) {
        DisplayUtils.INSTANCE.hideKeyboard(this, searchInput);
        finish();
    }

    /**
     * Clearing goes through the text watcher, so it hides the results and the clear button and,
     * outside the community tab, reloads the default suggestions.
     */
    private void onClearClicked(View v) {
        searchInput.setText("");
    }

    /**
     * Only the search action hides the keyboard. Returning false lets the editor handle the action
     * as usual, and no search starts here.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            DisplayUtils.INSTANCE.hideKeyboard(this, searchInput);
        }
        return false;
    }
}
