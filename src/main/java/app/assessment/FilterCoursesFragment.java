/*
 * Extends the course list with a spinner whose first entry, "All", means no filter, while the
 * other entries are filled from the vertical filters of the first unfiltered page. Choosing an
 * entry builds queryData as a one-key JSON object and reloads the list from offset 0, but only
 * when the query has changed.
 */
package app.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import androidx.recyclerview.widget.GridLayoutManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's course list with a category filter above it (StoreFragment, for organisations whose
 * store theme is "filterview" or that set store filters): "All" or one top-level category.
 */
public class FilterCoursesFragment extends CoursesFragment {
    private Spinner filterSpinner;
    /**
     * Index 0 is "All", the rest are category titles; kept on the fragment so the entries outlive
     * a rebuilt view.
     */
    private final ArrayList<String> categories = new ArrayList<>();
    private ArrayAdapter<String> filterAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_filter_courses_fragment, container, false);
        courseList = view.findViewById(R.id.course_items_list);
        loadingBar = view.findViewById(R.id.course_progress_bar);
        emptyText = view.findViewById(R.id.no_data_text);
        courseList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));
        filterSpinner = view.findViewById(R.id.course_filter_spinner);
        // Added only once, so "All" stays at index 0 when the view is created again.
        if (categories.isEmpty()) {
            categories.add(ApplicationLevel.getInstance().getLocalizedString(R.string.all, "all"));
        }
        // The adapter shows this same list, so titles added by onFiltersLoaded appear after
        // notifyDataSetChanged.
        filterAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, categories);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View row, int position, long id) {
                String query = "{}";
                // Position 0 is "All" and keeps the empty filter "{}".
                if (position > 0) {
                    try {
                        // For example, choosing "Science" gives
                        // {"galridex:resource.galridex:filter1":"Science"}.
                        query = new JSONObject().put("galridex:resource.galridex:filter1", categories.get(position)).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An unchanged query does not reload, e.g. when "All" is selected while queryData
                // is already "{}".
                if (!query.equals(queryData)) {
                    queryData = query;
                    reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    protected void onFiltersLoaded(JSONArray verticalFilters) {
        // The categories come with the unfiltered list only; a filtered list keeps them.
        if (categories.size() > 1 || !queryData.equals("{}")) {
            return;
        }
        // Entries with no _id or with an empty filter1 title are skipped.
        for (int i = 0; i < verticalFilters.length(); i++) {
            JSONObject id = verticalFilters.optJSONObject(i).optJSONObject("_id");
            String title = id == null ? "" : id.optString("galridex:resource.galridex:filter1", "");
            if (!title.isEmpty()) {
                categories.add(title);
            }
        }
        filterAdapter.notifyDataSetChanged();
    }
}
