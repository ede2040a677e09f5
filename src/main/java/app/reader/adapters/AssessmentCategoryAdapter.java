/*
 * Shows assessment categories as colored grid cards, one per list entry, each with a subject name
 * and counts for goals, chapters, tests and completion percent. onCreateViewHolder inflates a card
 * and CategoryViewHolder caches its views, then onBindViewHolder hands the entity at that position
 * to bind, which fills in the text, picks a color by position and wires up the clicks. A tap on
 * the card reports the category to the listener given at construction. Either flip button calls
 * back into the adapter's flipCard to animate the card between its face and its back.
 * setCategories can swap the whole list later.
 */
package app.reader.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentCategoryEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import animations.FlipAnimation;

public class AssessmentCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(AssessmentCategoryEntity category);
    }

    /**
     * Called on each card tap with the entity bound to that row; bind invokes it directly, with no
     * null check.
     */
    private final OnCategoryClickListener listener;
    private ArrayList<AssessmentCategoryEntity> categories = null;
    private Context context;
    /**
     * Card background palette, indexed by row position modulo its length, so colors repeat every
     * eight rows; for example, row 10 uses index 10 % 8 = 2.
     */
    int[] cardColors = new int[]{
            Color.parseColor("#547980"),
            Color.parseColor("#45ADA8"),
            Color.parseColor("#9DE0AD"),
            Color.parseColor("#DA825F"),
            Color.parseColor("#A8AB7B"),
            Color.parseColor("#8CBF99"),
            Color.parseColor("#2F7D82"),
            Color.parseColor("#45822F")
    };

    public AssessmentCategoryAdapter(Context context, ArrayList<AssessmentCategoryEntity> categories, OnCategoryClickListener clickListener) {
        this.categories = categories;
        this.context = context;
        this.listener = clickListener;
    }

    /**
     * Looks up the card's root, face and back inside the given row and runs a FlipAnimation on the
     * root. A face that is GONE is taken to mean the back is showing, so the animation is reversed
     * to turn back to the face; otherwise it runs forward from face to back.
     */
    private void flipCard(View itemView) {
        View rootLayout = itemView.findViewById(R.id.assessment_gridview_card_root);
        View cardFaceView = itemView.findViewById(R.id.assessment_gridview_card_face);
        View cardBackView = itemView.findViewById(R.id.assessment_gridview_card_back);

        FlipAnimation flipAnimation = new FlipAnimation(cardFaceView, cardBackView);

        // Flip back to the face when the back is currently shown.
        if (cardFaceView.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }

        // Animation durations are in milliseconds, so each flip takes half a second.
        flipAnimation.setDuration(500);
        rootLayout.startAnimation(flipAnimation);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id changes whenever the list is reordered or replaced.
        return position;
    }

    /**
     * Replaces the list reference and redraws every row; no diffing is done.
     */
    public void setCategories(ArrayList<AssessmentCategoryEntity> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        AssessmentCategoryEntity category = categories.get(position);

        viewHolder.bind(category, position, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_assessment_category_gridview_item, parent, false);
        return new CategoryViewHolder(view);
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageButton flipIconButton;
        ImageButton flipImageButton;
        TextView chapterCountView;
        TextView assessmentCountView;
        TextView completedCountView;
        TextView goalsCountView;
        View cardFaceView;
        View cardBackView;
        TextView goalsCompletedView;
        TextView avgTimePerQuestionView;
        TextView totalTimeView;
        TextView accuracyView;

        public CategoryViewHolder(View view) {
            super(view);

            this.titleView = (TextView) view.findViewById(R.id.assessment_subject_title);
            this.flipIconButton = (ImageButton) view.findViewById(R.id.assessment_flipview_icon);
            this.flipImageButton = (ImageButton) view.findViewById(R.id.assessment_flip_imageview);
            this.chapterCountView = (TextView) view.findViewById(R.id.chapter_count);
            this.assessmentCountView = (TextView) view.findViewById(R.id.assessment_count);
            this.completedCountView = (TextView) view.findViewById(R.id.assessment_completed_count);
            this.goalsCountView = (TextView) view.findViewById(R.id.goals_count);
            this.cardFaceView = view.findViewById(R.id.assessment_gridview_card_face);
            this.cardBackView = view.findViewById(R.id.assessment_gridview_card_back);
            this.goalsCompletedView = view.findViewById(R.id.asmt_goals_completed_textview);
            this.totalTimeView = view.findViewById(R.id.asmt_total_time_textview);
            this.accuracyView = view.findViewById(R.id.asmt_accuracy_textview);
            this.avgTimePerQuestionView = view.findViewById(R.id.asmt_avg_time_per_question_textview);
        }

        public void bind(AssessmentCategoryEntity category, int position, OnCategoryClickListener listener) {
            this.titleView.setText(category.getSubjectName());
            this.goalsCountView.setText(category.getGoalsCount() + " Goal(s)");
            this.chapterCountView.setText(category.getChapterCount() + " Chapter(s)");
            this.completedCountView.setText(category.getCompletedCount() + " %");
            this.assessmentCountView.setText(category.getAssessmentCount() + " Test(s)");

            // Face and back get the same color, so the card keeps one color through a flip.
            this.cardFaceView.setBackgroundColor(cardColors[position % cardColors.length]);
            this.cardBackView.setBackgroundColor(cardColors[position % cardColors.length]);

            // The anonymous listeners capture this call's category, so a recycled holder reports
            // whichever entity it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCategoryClick(category);
                }
            });

            // Both flip buttons run the same flip on this row's itemView.
            this.flipIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        outerAdapter().flipCard(itemView);
                }
            });

            this.flipImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outerAdapter().flipCard(itemView);
                }
            });
        }

        /**
         * Gives the anonymous listeners a handle on the enclosing adapter, whose flipCard is
         * private.
         */
        final AssessmentCategoryAdapter outerAdapter() {
            return AssessmentCategoryAdapter.this;
        }
    }
}
