/*
 * Shows store categories as rows of title and article count, and hands the tapped category to
 * CategoryClickListener.
 */
package app.reader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.StoreCategoryEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/** Rows of blog categories with the number of articles in each; a tap picks the category. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public interface CategoryClickListener {
        void onCategorySelected(StoreCategoryEntity category);
    }

    private final ArrayList<StoreCategoryEntity> categories;
    private final CategoryClickListener listener;

    public CategoryAdapter(ArrayList<StoreCategoryEntity> categories, CategoryClickListener listener) {
        // A null list becomes an empty one. A non-null list is kept by reference, and no method
        // here notifies the view of later changes to it.
        this.categories = categories != null ? categories : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        StoreCategoryEntity category = categories.get(position);
        holder.title.setText(category.getTitle());
        // String.valueOf turns the count into text, so 7 shows "7". An int passed straight to
        // setText would be read as a string resource id.
        holder.count.setText(String.valueOf(category.getCount()));
        // Replaced on each bind so a recycled row reports the category it now shows.
        holder.itemView.setOnClickListener(v -> listener.onCategorySelected(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;

        CategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.category_title);
            count = view.findViewById(R.id.category_count);
        }
    }
}
