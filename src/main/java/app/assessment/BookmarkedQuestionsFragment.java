/*
 * Builds its screen in code, a padded vertical list inside a scroll view, and fills it from a
 * bookmark/questions/getAll request each time the fragment resumes. The response is one JSON array
 * of bookmark objects. Each object becomes an HTML-rendered question row, followed by a notes row
 * when it has notes.
 */
package app.assessment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

/**
 * The "questions" tab of BookmarksActivity (and the bookmarks tab of a test's store page): the
 * assessment questions the user bookmarked, all of them or those of ASSESSMENT_id, with their
 * notes.
 */
public class BookmarkedQuestionsFragment extends Fragment {

    private LinearLayout list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels: on a screen of density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the argument, the request carries no assessmentId filter. Because this runs on
        // every resume, coming back to the screen reloads the list.
        String assessmentId = getArguments() == null ? null : getArguments().getString("ASSESSMENT_id");
        new LoadTask(assessmentId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, JSONArray> {
        private final String assessmentId;

        LoadTask(String assessmentId) {
            this.assessmentId = assessmentId;
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            if (assessmentId != null)
                params.put("assessmentId", assessmentId);
            try {
                ApiResponse response = ApiClient.get("bookmark/questions/getAll", params);
                // Null stands for any failure: a non-200 status, a network error, or a body that
                // is not a JSON array. The view reports it differently from an empty array.
                return response.getStatusCode() == 200 ? new JSONArray(response.getBody()) : null;
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray bookmarks) {
            if (!isAdded())
                return;
            ApplicationLevel app = ApplicationLevel.getInstance();
            // Clearing first lets each resume rebuild the list instead of adding to it. When two
            // loads overlap, the last one to finish decides what is shown.
            list.removeAllViews();
            if (bookmarks == null || bookmarks.length() == 0) {
                TextView empty = new TextView(requireContext());
                empty.setText(bookmarks == null ? app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                        : app.getLocalizedString(R.string.no_data_found, "no_data_found"));
                list.addView(empty);
                return;
            }
            for (int i = 0; i < bookmarks.length(); i++) {
                JSONObject b = bookmarks.optJSONObject(i);
                // Array entries that are not objects are skipped.
                if (b == null)
                    continue;
                TextView question = new TextView(requireContext());
                question.setText(Html.fromHtml(b.optString("question", ""), Html.FROM_HTML_MODE_COMPACT));
                question.setTextSize(15);
                list.addView(question);
                // A missing notes key gives empty text, so no note row is added.
                String notes = b.optString("notes", "");
                if (!notes.isEmpty()) {
                    TextView note = new TextView(requireContext());
                    note.setText(notes);
                    list.addView(note);
                }
            }
        }
    }
}
