/*
 * Fetches a subject's chapters from the server and lets a tapped chapter open its list of tests.
 * onCreate attaches ChapterAdapter to the shared chapters list and then starts LoadTask. LoadTask
 * fetches and parses on a background thread. Back on the UI thread, it replaces the list's
 * contents and notifies the adapter. Each entry is a two-element array of chapter name and test
 * count. A tap passes that name, together with the subject, to AssessmentDetailActivity.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

/** The chapters of a subject with their number of tests; a chapter opens its tests. */
public class AssessmentChaptersActivity extends AppCompatActivity {
    /**
     * Each entry is {chapter name, test count as text}. The adapter reads this same list, which is
     * only changed in onPostExecute on the UI thread.
     */
    private final ArrayList<String[]> chapters = new ArrayList<>();
    /**
     * Read once from SUBJECT_NAME. It becomes part of the request path and is forwarded to the
     * detail screen.
     */
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_list);
        subject = getIntent().getStringExtra("SUBJECT_NAME");
        setTitle(subject);
        RecyclerView list = findViewById(R.id.assessment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ChapterAdapter());
        // The adapter is attached before loading starts, so the list shows no rows until
        // onPostExecute fills chapters and notifies it.
        new LoadTask().execute();
    }

    /**
     * Forwards the subject unchanged along with the chapter name: SUBJECT_NAME and CHAPTER_NAME
     * are the two extras AssessmentDetailActivity sends as its query.
     */
    private void openChapter(String chapter) {
        Intent intent = new Intent(this, AssessmentDetailActivity.class);
        intent.putExtra("SUBJECT_NAME", subject);
        intent.putExtra("CHAPTER_NAME", chapter);
        startActivity(intent);
    }

    private class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // simple_list_item_2 supplies two stacked text views. A bare anonymous holder is
            // enough because the views are found by their platform ids at bind time.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // chapter[0] is the name shown on the first line. chapter[1] is the count, inserted as
            // text into the chapter_test_count format.
            String[] chapter = chapters.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(chapter[0]);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(getString(R.string.chapter_test_count, chapter[1]));
            // The listener captures this row's array, so a recycled row gets a new listener for
            // its new chapter on every bind.
            holder.itemView.setOnClickListener(v -> openChapter(chapter[0]));
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<String[]>> {
        @Override
        protected ArrayList<String[]> doInBackground(Void... nothing) {
            ArrayList<String[]> result = new ArrayList<>();
            try {
                // The subject becomes a path segment of the request, and the parameter map is
                // empty, so no query parameters are sent.
                ApiResponse response = ApiClient.get("v1/users/assessments/subjects/" + subject + "/chapters", new HashMap<>());
                JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject chapter = data.getJSONObject(i);
                    // getString turns a JSON number into its text, for example 3 becomes "3". A
                    // chapter missing either key throws, which fails the whole load.
                    result.add(new String[]{chapter.getString("chapter"), chapter.getString("assessment-count")});
                }
            } catch (Exception e) {
                e.printStackTrace();
                // null, unlike an empty list, marks a failed load, so onPostExecute can tell an
                // error (toast) apart from a subject with no chapters (empty text).
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> result) {
            ((ProgressBar) findViewById(R.id.assessment_list_progress)).setVisibility(View.GONE);
            // On failure, the chapters already shown and the empty view's visibility are left
            // untouched.
            if (result == null) {
                Toast.makeText(AssessmentChaptersActivity.this, "Could not load the chapters.", Toast.LENGTH_LONG).show();
                return;
            }
            // The empty view is shown only when the server returned zero chapters.
            findViewById(R.id.assessment_list_empty).setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            // The list is cleared before adding, so a load replaces the chapters instead of
            // appending to them.
            chapters.clear();
            chapters.addAll(result);
            ((RecyclerView) findViewById(R.id.assessment_list)).getAdapter().notifyDataSetChanged();
        }
    }
}
