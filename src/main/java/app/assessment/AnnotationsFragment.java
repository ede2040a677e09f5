/*
 * Shows the current book's annotations in a list and lets the user delete one or jump back to its
 * place in the reader. onActivityCreated starts AnnotationLoadTask, which fetches the book's
 * activity records, fills the annotations list through parseAnnotations and reduces the outcome to
 * one status string; onPostExecute turns that string into a list refresh, an empty-message update,
 * a toast or a forced re-login. The adapter and view holder read that same list by position. A
 * row's delete button starts AnnotationDeleteTask with the row index, and a row tap hands the
 * location back to the host activity as a result. Both tasks' callbacks touch the views, so
 * onDestroyView cancels both tasks, and a cancelled AsyncTask does not run onPostExecute.
 */
package app.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.entities.AnnotationEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class AnnotationsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * An instance field rather than view state, so it outlives onDestroyView and a recreated view
     * reuses the rows already loaded. parseAnnotations fills it from inside the load task's
     * doInBackground.
     */
    private ArrayList<AnnotationEntity> annotations = new ArrayList<>();
    private ProgressBar progressBar;
    private AnnotationAdapter adapter;
    private TextView emptyView;
    /**
     * Set in onAttach and used for the layout manager, the connectivity check and toasts.
     */
    private Context context;
    /**
     * Read from the "BOOK_ID_EXIST" argument and appended to the load path; it stays null when no
     * arguments are set.
     */
    private String bookId;

    /**
     * Kept so that a new request can cancel the previous one and onDestroyView can stop whichever
     * is running.
     */
    private AnnotationLoadTask loadTask;
    private AnnotationDeleteTask deleteTask;

    /**
     * Cancels any load still running before starting a new one, so the field always refers to the
     * newest task; execute() queues it on AsyncTask's serial executor.
     */
    private void loadAnnotations() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AnnotationLoadTask();
        loadTask.execute();
    }

    /**
     * Turns the body's "data" array into AnnotationEntity objects. A missing "data" key or any
     * missing required field throws JSONException to the caller. When the array is empty, nothing
     * is cleared and the list keeps whatever it held before.
     */
    private void parseAnnotations(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            // A non-empty list is cleared in place; otherwise a new list is assigned. The adapter
            // reads the field on every call, so it sees either one.
            if (annotations != null && annotations.size() > 0) {
                annotations.clear();
            } else {
                annotations = new ArrayList<>();
            }

            // Timestamps arrive under createdDate.$date as UTC text with milliseconds and a
            // literal Z. This formatter is passed with each timestamp to AppUtils.timeAgo, whose
            // result becomes the row's date text.
            SimpleDateFormat dateformatJava = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateformatJava.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (int i = 0; i < jsonArray.length(); i++) {
                AnnotationEntity annotation = new AnnotationEntity();
                JSONObject object = jsonArray.getJSONObject(i);
                // Every annotation gets the same fixed colour value, because the response carries
                // no colour.
                annotation.setColor("fee087");
                annotation.setCreatedDate(AppUtils.timeAgo(object.getJSONObject("createdDate").getString("$date"), dateformatJava));
                annotation.setId(object.getString("_id"));
                annotation.setSectionId(object.getString("documentId"));
                // The segments array is kept as its JSON text and is later returned unchanged as
                // the SEGMENTS extra.
                annotation.setSegments(object.getJSONArray("segments").toString());
                annotation.setSelectedText(object.getString("selected-text"));
                // Only the presence of "post-text" sets the kind. With it, the item is a note and
                // shows that text. Without it, the item is a highlight and shows the selected
                // text.
                if (object.has("post-text")) {
                    annotation.setIsNote(true);
                    annotation.setPostText(object.getString("post-text"));
                } else {
                    annotation.setIsNote(false);
                }
                annotations.add(annotation);
            }
        }

    }

    /**
     * Replaces any pending delete. The thread pool executor lets the delete run without waiting
     * behind a load on the serial executor. The index is the row position captured at bind time,
     * and onPostExecute uses it to remove the row.
     */
    private void deleteAnnotation(String id, int index) {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        deleteTask = new AnnotationDeleteTask(index);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    /**
     * Ends the screen with result code 1. GO_TO_PAGE carries the section id, and SEGMENTS is added
     * only when the stored segments text is non-empty.
     */
    public void openAnnotation(AnnotationEntity annotation) {
        Intent intent = new Intent();
        intent.putExtra("GO_TO_PAGE", annotation.getSectionId());

        if (annotation.getSegments() != null && !annotation.getSegments().isEmpty()) {
            intent.putExtra("SEGMENTS", annotation.getSegments());
        }
        getActivity().setResult(1, intent);
        getActivity().finish();

    }

    public void updateEmptyView() {
        if (annotations != null && annotations.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString("BOOK_ID_EXIST");
        }
        // Fetches only when nothing is held yet. After a view recreation with rows still in
        // memory, the spinner is simply hidden and the existing rows are shown.
        if (annotations.size() == 0) {
            loadAnnotations();
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The adapter built below reads the fragment's annotations field directly, so no list is
        // handed to it here.
        View view = inflater.inflate(R.layout.annotations_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.no_data_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.annotations_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.annotation_progress_bar);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);

        adapter = new AnnotationAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the tasks' onPostExecute, which would otherwise touch views that are
        // being torn down.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Binds rows straight from the outer annotations field, so its item count always equals that
     * list's current size.
     */
    private class AnnotationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.annotation_item_view, parent, false);
            return new AnnotationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AnnotationViewHolder annotationHolder = (AnnotationViewHolder) holder;
            annotationHolder.bind(annotations.get(position), position);
        }

        @Override
        public int getItemCount() {
            return annotations.size();
        }
    }

    private class AnnotationViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView text;
        private TextView date;
        private Button deleteButton;

        public AnnotationViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.annotation_icon);
            text = (TextView) itemView.findViewById(R.id.annotation_text);
            date = (TextView) itemView.findViewById(R.id.annotation_date);
            deleteButton = (Button) itemView.findViewById(R.id.annotation_delete_btn);
        }

        /**
         * The index captured here is the position at bind time; the delete button passes it on
         * along with the annotation id.
         */
        public void bind(final AnnotationEntity annotation, final int index) {
            if (annotation.isNote()) {
                // drawable resource id for notes
                icon.setImageResource(2131232145);
                text.setText(annotation.getPostText());
            } else {
                // drawable resource id for highlights
                icon.setImageResource(2131231956);
                text.setText(annotation.getSelectedText());
            }
            date.setText(annotation.getCreatedDate());
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteAnnotation(annotation.getId(), index);
                }
            });

            // Tapping anywhere on the row leaves the screen at this annotation's location through
            // openAnnotation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnnotation(annotation);
                }
            });

        }
    }

    /**
     * Fetches the book's annotations and reports one status: "true", "no_data", "no_internet",
     * "false" or the auth-mismatch text.
     */
    private class AnnotationLoadTask extends AsyncTask<Void, Void, String> {

        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Without a connection no request is made, and the status is "no_internet".
            if (AppUtils.isNetworkConnected(context)) {
                // This is the placeholder response used if the request throws. The checks below
                // then run against it, so a status of "false" set in a catch can still be
                // overwritten.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                HashMap<String, Object> params = new HashMap<>();
                // Requests the first 200 records (skip 0); no further pages are fetched.
                params.put("limit", "200");
                params.put("skip", "0");
                try {
                    apiResponse = ApiClient.get("activities/books/" + bookId, params);

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    status = "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    status = "false";
                }

                // An exact body match of this text means the session token was rejected; it
                // returns before any parsing happens.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return status;
                }

                // Only a 200 reply is parsed. The list size afterwards separates "true" from
                // "no_data".
                if (apiResponse.getStatusCode() == 200) {
                    try {
                        parseAnnotations(apiResponse.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body empties the list, so rows that were parsed before the
                        // error are not shown.
                        annotations.clear();
                        status = "false";
                        return status;
                    }
                    if (annotations.size() > 0) {
                        status = "true";
                    } else {
                        status = "no_data";
                    }
                } else {
                    status = "false";
                }
            } else {
                status = "no_internet";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // Switches on the status field, which holds the same value that doInBackground
            // returned. "no_data" only reaches the empty-message update. An auth mismatch shows
            // the login message and finishes the host. Any other status shows a toast and returns
            // without touching the empty message; for example, "no_internet" shows the nointernet
            // string instead of the generic one.
            switch (status) {
                case "true":
                    adapter.notifyDataSetChanged();
                    break;
                case "no_data":
                    break;
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(context);
                    getActivity().finish();
                    return;
                default:
                    String message = getResources().getString(R.string.somethingwentwrong);
                    if (status.equals("no_internet")) {
                        message = getString(R.string.nointernet);
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return;
            }
            updateEmptyView();
        }
    }

    /**
     * Posts a delete for one annotation id and, on a 200 reply, removes the row at the position
     * given to the constructor.
     */
    private class AnnotationDeleteTask extends AsyncTask<String, Void, String> {

        int position;
        String annotationId;

        public AnnotationDeleteTask(int postion) {
            this.position = postion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
            HashMap<String, String> params = new HashMap<>();
            // Kept so that onPostExecute can report the deleted id to the host activity.
            annotationId = strings[0];
            try {
                // The params map is empty because the id travels in the path; for example, id a1
                // posts to activities/a1/delete.
                apiResponse = ApiClient.post("activities/" + strings[0] + "/delete", params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the post threw, the placeholder response decides the result.
            if (apiResponse.getStatusCode() == 200) {
                return "true";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            progressBar.setVisibility(View.GONE);
            if (status.equalsIgnoreCase("true")) {
                // Removes by index, not by id. Deleting row 2 removes whatever annotations.get(2)
                // holds when the reply arrives.
                annotations.remove(position);
                updateEmptyView();
                adapter.notifyDataSetChanged();
                ((AnnotationsActivity2) getActivity()).onAnnotationDeleted(annotationId);
                // The host must be an AnnotationsActivity2; the line above tells it the deleted id
                // before this confirmation toast.
                Toast.makeText(context, "Annotation removed.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
