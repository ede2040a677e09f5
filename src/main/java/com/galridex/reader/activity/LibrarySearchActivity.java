/*
 * Builds a search box above a results area in code, then hands each submitted query or picked
 * suggestion to a MyCoursesFragment created in search mode. The fragment is made once and found
 * again by its container id after the screen is recreated, so searches reach the same instance
 * either way.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.targetbatch.courses.R;

import app.assessment.MyCoursesFragment;
import app.util.StoreKeys;
import models.SearchSuggestion;

/**
 * Searches the user's own courses: the query typed (or a suggestion picked) is run by a
 * MyCoursesFragment opened in search mode, which lists the matching courses.
 */
public class LibrarySearchActivity extends AppCompatActivity {

    private EditText searchInput;
    private MyCoursesFragment resultsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchInput = new EditText(this);
        // The id lets the platform keep the typed text when the screen is recreated.
        searchInput.setId(R.id.p3_library_search_input);
        searchInput.setHint(R.string.p3_search_my_courses);
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search key runs a query; returning false leaves other actions to
            // their default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH)
                return false;
            search(v.getText().toString());
            return true;
        });
        root.addView(searchInput);
        FrameLayout results = new FrameLayout(this);
        results.setId(R.id.p3_library_search_results);
        // Height 0 with weight 1 makes the results fill whatever space the input leaves.
        root.addView(results, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // On a fresh start the fragment gets the search flag and the caller's position; commitNow
        // attaches it before onCreate returns.
        if (savedInstanceState == null) {
            resultsFragment = new MyCoursesFragment();
            Bundle args = new Bundle();
            args.putBoolean(StoreKeys.isFromSearchExtra, true);
            args.putInt(StoreKeys.positionExtra, getIntent().getIntExtra(StoreKeys.positionExtra, 0));
            resultsFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.p3_library_search_results, resultsFragment).commitNow();
        } else {
            resultsFragment = (MyCoursesFragment) getSupportFragmentManager().findFragmentById(R.id.p3_library_search_results);
        }
    }

    private void search(String query) {
        String text = query.trim();
        // Blank queries are dropped, e.g. "  " trims to empty and nothing is searched.
        if (text.isEmpty() || resultsFragment == null)
            return;
        resultsFragment.searchCourses(text);
    }

    /** A suggestion of SearchSuggestionAdapter was picked: it is searched as typed. */
    public void selectSuggestion(SearchSuggestion suggestion) {
        searchInput.setText(suggestion.text);
        search(suggestion.text);
    }
}
