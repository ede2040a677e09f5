/*
 * Shows the categories passed in the fragment's arguments as plain text rows, each a title
 * followed by its count in parentheses. A tap starts StoreCategoryActivity for the tapped
 * category. It passes on the item type, query data, level and breadcrumbs read from the arguments,
 * together with the tapped title.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.targetbatch.courses.R;
import java.util.ArrayList;

/**
 * The categories tab of StoreCategoryActivity: the sub-categories of the current path with their
 * item counts. A tap opens the store category screen one level deeper.
 */
public class StoreCategoryListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_category_list_fragment, container, false);
        Bundle args = requireArguments();
        // The arguments must hold this list: if it is missing, the value is null and the loop
        // below fails on it.
        ArrayList<StoreCategoryEntity> categories = (ArrayList<StoreCategoryEntity>) args.getSerializable("ITEM_VRT_LIST");
        // The level defaults to 1 and is passed on unchanged.
        int level = args.getInt("ITEM_LEVEL", 1);
        String itemType = args.getString("ITEM_TYPE");
        String queryData = args.getString("QUERY_DATA");
        ArrayList<String> breadCrumbs = args.getStringArrayList("BREAD_CRUM");

        ArrayList<String> rows = new ArrayList<>();
        for (StoreCategoryEntity category : categories) {
            // For example, a title Fiction with count 12 gives the row "Fiction (12)".
            rows.add(category.getTitle() + " (" + category.getCount() + ")");
        }
        ListView list = view.findViewById(R.id.store_category_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, position, id) -> {
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);
            intent.putExtra("ITEM_TYPE", itemType);
            // position can index categories directly because the rows were built one per category,
            // in the same order.
            intent.putExtra("ITEM_TITLE", categories.get(position).getTitle());
            intent.putExtra("QUERY_DATA", queryData);
            intent.putExtra("ITEM_LEVEL", level);
            // The next screen gets a copy of the breadcrumbs; if the list is null, the ArrayList
            // copy constructor throws.
            intent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<>(breadCrumbs));
            startActivity(intent);
        });
        return view;
    }
}
