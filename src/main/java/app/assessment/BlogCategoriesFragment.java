/*
 * Lists blog categories passed in through the fragment arguments as a serialized list under
 * BLOG_CATEGORIES_LIST, or shows a localized no-data message when there are none. Tapping a
 * category opens the category blog list screen, with the category's title as the "category" extra.
 */
package app.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.BlogsCategoryListActivity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.reader.adapters.CategoryAdapter;

public class BlogCategoriesFragment extends Fragment implements CategoryAdapter.CategoryClickListener {


    private RecyclerView recyclerView;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessageView;
    /**
     * Starts as an empty list, so when no arguments are given the size check in onActivityCreated
     * still runs and shows the empty message.
     */
    private ArrayList<com.galridex.reader.entities.StoreCategoryEntity> categories = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rss_item_list, container, false);
        recyclerView = view.findViewById(R.id.rss_item_list);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyMessageView = emptyLayout.findViewById(R.id.txt_error_message);
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments() ;
        if (bundle != null) {
            // The adapter is built from this same list, which is then checked for emptiness below;
            // an empty list still gets an adapter, so the recycler is set up either way.
            categories = (ArrayList<com.galridex.reader.entities.StoreCategoryEntity>) bundle.getSerializable("BLOG_CATEGORIES_LIST");
            app.reader.adapters.CategoryAdapter categoryAdapter = new app.reader.adapters.CategoryAdapter(categories, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(categoryAdapter);
        }
        // Only the visibility of the empty layout changes; the recycler stays in place and is
        // simply empty when nothing was passed.
        if (categories.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessageView.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_data_message, "no_data_message"));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCategorySelected(StoreCategoryEntity category) {
        Intent intent = new Intent(getActivity(), BlogsCategoryListActivity.class);
        intent.putExtra("category", category.getTitle());
        startActivity(intent);
    }
}
