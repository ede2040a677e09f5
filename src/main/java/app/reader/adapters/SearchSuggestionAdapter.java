/*
 * Shows search suggestions as rows of text, each with a leading icon that marks the whole list as
 * either recent searches or fresh suggestions. A tap passes the chosen suggestion to the hosting
 * activity, and only a SearchActivity or a LibrarySearchActivity host reacts to it.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.LibrarySearchActivity;
import com.galridex.reader.activity.SearchActivity;
import com.targetbatch.courses.R;

import models.SearchSuggestion;

import java.util.ArrayList;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SearchSuggestion> suggestions;
    private Context context;
    /**
     * This Boolean is unboxed in onBindViewHolder, so it must not be null; it applies to every row
     * alike.
     */
    private Boolean isRecent;

    public SearchSuggestionAdapter(Context context, ArrayList<SearchSuggestion> suggestions, Boolean isRecent) {
        this.suggestions = suggestions;
        this.context = context;
        this.isRecent = isRecent;
    }

    /**
     * Dispatches by the runtime type of the context: SearchActivity gets onSuggestionSelected,
     * LibrarySearchActivity gets selectSuggestion, and any other context ignores the tap.
     */
    private void onSuggestionClicked(SearchSuggestion suggestion, View view) {
        if (context instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) context;
            searchActivity.onSuggestionSelected(suggestion);
        } else if (context instanceof LibrarySearchActivity) {
            LibrarySearchActivity librarySearchActivity = (LibrarySearchActivity) context;
            librarySearchActivity.selectSuggestion(suggestion);
        }
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        SearchSuggestion suggestion = suggestions.get(position);

        viewHolder.suggestionTextView.setText(suggestion.text);

        if (isRecent) {
            // Recent searches get the history icon at the start of the text; the three zeros leave
            // the other sides without a drawable.
            viewHolder.suggestionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recent_search, 0, 0, 0);
        } else {
            viewHolder.suggestionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_small, 0, 0, 0);
        }

        // The listener is set on each bind, so a recycled row reports the suggestion it currently
        // shows.
        viewHolder.itemView.setOnClickListener(v -> onSuggestionClicked(suggestion, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    private class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView suggestionTextView;

        public SuggestionViewHolder(View view) {
            super(view);

            this.suggestionTextView = view.findViewById(R.id.txt_suggestion);
        }
    }
}
