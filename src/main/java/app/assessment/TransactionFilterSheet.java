/*
 * Collects transaction filters in a bottom sheet: status and channel spinners plus an item title
 * field with server-side autocomplete, all seeded from the fragment's arguments. Spinner
 * selections and a picked suggestion update the sheet's fields. Apply passes status, channel, item
 * id and title to the FilterListener, and Clear calls its onClear; each then dismisses. Typing is
 * debounced through suggestionHandler, which starts a SuggestionTask that queries the suggestions
 * endpoint off the main thread and refills the dropdown. setFilterListener must be called before
 * either button is tapped, since both handlers call the listener directly.
 */
package app.assessment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AutoSuggestEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;

public class TransactionFilterSheet extends BottomSheetDialogFragment {

    private AutoCompleteTextView searchInput;
    private ArrayAdapter suggestionAdapter;
    /**
     * Backing list given to suggestionAdapter when it is built; onPostExecute refills it through
     * the adapter.
     */
    private final List<AutoSuggestEntity> suggestions = new ArrayList<>();
    private SuggestionTask suggestionTask;
    private FilterListener filterListener;
    Map<String, String> queryParams = new HashMap<>();
    ApiResponse response = new ApiResponse("", AppUtils.retryCount);
    /**
     * "All" stays in effect only when no arguments are given; a bundle without the key replaces it
     * with null.
     */
    private String statusFilter = "All";
    private String channelFilter = "All";
    private String itemId = "";
    private String itemTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.transactions_bottom_sheet, container, false);

        searchInput = view.findViewById(R.id.item_title);
        final Spinner statSpinner = view.findViewById(R.id.status_spinner);
        final Spinner targetSpinner = view.findViewById(R.id.channel_spinner);
        final MaterialButton cancelBtn = view.findViewById(R.id.clear_filter_button);
        final MaterialButton submitBtn = view.findViewById(R.id.apply_filter_button);
        TextView filters = view.findViewById(R.id.filters);
        TextView status = view.findViewById(R.id.status);
        TextView channel = view.findViewById(R.id.channel);
        ApplicationLevel appLevel;
        appLevel = ApplicationLevel.getInstance();
        searchInput.setHint(appLevel.getLocalizedString(R.string.item_title, "item_title"));
        cancelBtn.setText(appLevel.getLocalizedString(R.string.clear_filters, "clear_filters"));
        submitBtn.setText(appLevel.getLocalizedString(R.string.apply_filters, "apply_filters"));
        filters.setText(appLevel.getLocalizedString(R.string.filters, "filters"));
        status.setText(appLevel.getLocalizedString(R.string.status, "status"));
        channel.setText(appLevel.getLocalizedString(R.string.channel, "channel"));


        Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getString("ITEM_ID");
            statusFilter = bundle.getString("STATUS");
            channelFilter = bundle.getString("CHANNEL");
            itemTitle = bundle.getString("ITEM_TITLE");
        }

        submitBtn.setOnClickListener(this::onApplyClick);

        cancelBtn.setOnClickListener(this::onClearClick);

        ArrayAdapter<CharSequence> targetAdapter = ArrayAdapter.createFromResource(getContext(), R.array.transaction_channel_list, android.R.layout.simple_spinner_item);

        targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        targetSpinner.setAdapter(targetAdapter);
        // getPosition returns -1 when the value is not in the array, and the spinner then keeps
        // its first entry.
        int channelPos = targetAdapter.getPosition(channelFilter);
        if (channelPos >= 0) {
            targetSpinner.setSelection(channelPos);
        }

        targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection, so a bundle value missing from
                // the array is replaced by the first entry's text once the layout runs.
                channelFilter = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> statAdapter = ArrayAdapter.createFromResource(getContext(), R.array.transaction_status_list, android.R.layout.simple_spinner_item);

        statAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        statSpinner.setAdapter(statAdapter);
        int statusPos = statAdapter.getPosition(statusFilter);
        if (statusPos >= 0) {
            statSpinner.setSelection(statusPos);
        }

        statSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusFilter = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Suggestion Handler
        suggestionAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions);

        // The dropdown filters only from two characters, while fetching starts for any non-empty
        // text through the handler.
        searchInput.setThreshold(2);

        searchInput.setAdapter(suggestionAdapter);

        searchInput.setOnItemClickListener((parent, view1, position, id) -> onSuggestionClick(parent, view1, position, id));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: only query suggestions once typing pauses for 300 ms
                suggestionHandler.removeMessages(100);
                // Message code 100 is shared with removeMessages above. For example, typing "ja"
                // quickly drops the pending message from "j", so only one fetch, for "ja", runs
                // 300 ms after the last key.
                suggestionHandler.sendEmptyMessageDelayed(100, 300L);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Created with the constructing thread's looper, so the callback runs on the UI thread and can
     * read searchInput. Returning false lets the handler's own handleMessage run afterwards.
     */
    Handler suggestionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 100 && !TextUtils.isEmpty(searchInput.getText())) {
                fetchSuggestions(searchInput.getText().toString());
            }
            return false;
        }
    });

    private void onApplyClick(View view) {
        // itemId and itemTitle come from the last picked suggestion or from the arguments; typing
        // without picking does not change them.
        filterListener.onApply(statusFilter, channelFilter, itemId, itemTitle);
        dismiss();
    }

    private void onClearClick(View view) {
        filterListener.onClear();
        dismiss();
    }

    /**
     * Stores the picked suggestion's id and display name for onApplyClick.
     */
    private void onSuggestionClick(AdapterView parent, View v, int position, long id) {
        AutoSuggestEntity suggestion = (AutoSuggestEntity) parent.getItemAtPosition(position);
        this.itemId = suggestion.getId();
        this.itemTitle = suggestion.getFname();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Same expand-on-layout approach as the bookmark sheet, and the listener stays registered
        // for later layouts.
        observer.addOnGlobalLayoutListener(() -> expandBottomSheet());
    }

    private void expandBottomSheet() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    private void fetchSuggestions(String curQuery) {
        if (suggestionTask != null) {
            // Cancelling stops the older task's onPostExecute from running, so a slower stale
            // result cannot overwrite a newer one.
            suggestionTask.cancel(true);
        }
        suggestionTask = new SuggestionTask();
        // The thread pool lets this fetch run alongside other AsyncTasks instead of queueing on
        // the serial executor.
        suggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, curQuery);
    }

    private class SuggestionTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Each task fills its own list, so a cancelled task's partial results never reach the
         * adapter.
         */
        private final List<AutoSuggestEntity> results = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... params) {
            boolean wasSuccessful = true;

            Map<String, String> queryParams = new HashMap<>();
            // The query is lower-cased and sent with fixed published and packages flags.
            queryParams.put("name", params[0].toLowerCase());
            queryParams.put("onlyPublished", "true");
            queryParams.put("packages", "true");
            ApiResponse response;
            try {
                response = ApiClient.get("courses/suggestions", queryParams);
            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
                return false;
            }

            if(response.getStatusCode() == 200) {
                JSONObject json = null;

                try {
                    json = new JSONObject(response.getBody());
                    JSONArray array = json.getJSONArray("data");
                    results.clear();
                    // Each element of data must carry an _id and a galridex:resource object with a
                    // galridex:title.
                    for (int i=0 ; i<array.length() ; i++) {
                        AutoSuggestEntity data = new AutoSuggestEntity();
                        data.setFname(array.getJSONObject(i).getJSONObject("galridex:resource").getString("galridex:title"));
                        data.setId(array.getJSONObject(i).getString("_id"));
                        results.add(data);
                    }
                } catch (Exception e) {
                    // A missing key or malformed JSON fails the whole batch, and any partly filled
                    // results are then not shown.
                    wasSuccessful = false;
                }
            } else {
                wasSuccessful = false;
            }
            return wasSuccessful;
        }

        @Override
        protected void onPostExecute(Boolean wasSuccessful) {
            super.onPostExecute(wasSuccessful);

            // On success the adapter's contents are replaced and the dropdown is opened
            // explicitly, because the results arrive after the typing that would normally open it.
            if (wasSuccessful && suggestionAdapter != null) {
                suggestionAdapter.clear();
                suggestionAdapter.addAll(results);
                suggestionAdapter.notifyDataSetChanged();
                searchInput.showDropDown();
            }
        }
    }

    /**
     * Must be set before the sheet's buttons can be used, since onApplyClick and onClearClick call
     * it without a null check.
     */
    public void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    /**
     * Callback through which the host receives the chosen filters or a request to clear them.
     */
    public interface FilterListener {
        void onApply(String status, String channel, String itemId, String itemTitle);

        void onClear();
    }
}
