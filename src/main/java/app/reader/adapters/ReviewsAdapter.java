package app.reader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.galridex.reader.activity.ReviewDetailActivity;
import com.galridex.reader.entities.ReviewsEntity;
import com.targetbatch.courses.R;
import java.util.ArrayList;

/**
 * The reviews of a course (ReviewDetailActivity): name, stars, date and text of each. When the
 * last row shows and the last page was full, the next page is asked for.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewHolder> {
    /** A page of reviews is being loaded; ReviewDetailActivity clears it when the load ends. */
    public static boolean isLoading = false;

    private final ReviewDetailActivity activity;
    private final ArrayList<ReviewsEntity> reviews;
    private int shown = 0;

    public ReviewsAdapter(ReviewDetailActivity activity, ArrayList<ReviewsEntity> reviews, String courseId, boolean isNewUi) {
        this.activity = activity;
        this.reviews = reviews;
    }

    /** Shows the reviews that the activity has added to the list since the last load. */
    public void onReviewsLoaded() {
        shown = reviews.size();
        notifyDataSetChanged();
    }

    /** The user's review was posted: the list is about to be loaded again from its first page. */
    public void onReviewPosted() {
        shown = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown;
    }

    @NonNull
    @Override
    public ReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.review_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewHolder holder, int position) {
        ReviewsEntity review = reviews.get(position);
        holder.name.setText(review.getOwnerName());
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < review.getRating(); i++) {
            stars.append('\u2605');
        }
        holder.rating.setText(stars);
        holder.date.setText(review.getCreatedDate());
        holder.text.setText(review.getReviewTextm());
        if (position == shown - 1 && !isLoading && shown >= activity.getSkip() + 12) {
            isLoading = true;
            activity.loadReviews();
        }
    }

    static class ReviewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rating;
        final TextView date;
        final TextView text;

        ReviewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.review_owner_name);
            rating = view.findViewById(R.id.review_rating);
            date = view.findViewById(R.id.review_date);
            text = view.findViewById(R.id.review_text);
        }
    }
}
