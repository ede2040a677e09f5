/*
 * Shows assessment goals in a RecyclerView, one cell per goal with a circular progress view and a
 * remark line. onCreateViewHolder inflates each cell into a GoalViewHolder, and onBindViewHolder
 * hands the goal at that position to its bind method. bind turns the goal's completion-percentage
 * string into a rounded value, a colour band and a remark. setGoals swaps the whole list and
 * redraws every row.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CircleProgressView;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

public class GoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and read on every count and bind, so it must not be null when the list is
     * laid out.
     */
    ArrayList<AssessmentGoalsEntity> goals;

    public GoalsAdapter(Context context, ArrayList<AssessmentGoalsEntity> goals) {
        this.goals = goals;
        this.context = context;
    }

    /**
     * Replaces the list outright instead of merging into it, and notifyDataSetChanged rebinds
     * every visible row because no finer change is reported.
     */
    public void setGoals(ArrayList<AssessmentGoalsEntity> goals) {
        this.goals = goals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever builds GoalViewHolder instances.
        GoalViewHolder vh = (GoalViewHolder) holder;
        AssessmentGoalsEntity goal = goals.get(position);
        vh.bind(goal, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goals_gridview_collumn_item, parent, false);
        final GoalViewHolder viewHolder = new GoalViewHolder(view);
        return viewHolder;
    }

    private class GoalViewHolder extends RecyclerView.ViewHolder {

        CircleProgressView progressView;
        TextView goalTitleView;
        TextView remarkView;

        public GoalViewHolder(View itemView) {
            super(itemView);
            this.progressView = itemView.findViewById(R.id.circleView);
            this.goalTitleView = itemView.findViewById(R.id.asmt_goals_textview);
            this.remarkView = itemView.findViewById(R.id.asmt_remark_textview);
        }

        public void bind(AssessmentGoalsEntity entity, int position) {
            goalTitleView.setText(entity.getGoalTitle());
            // The percentage arrives as text, and the literal "nan" marks a goal with no attempts,
            // which goes to the grey branch below instead of being parsed.
            if (!entity.getCompletePercentage().equals("nan")) {
                // Rounding happens before the band checks, so "65.5" becomes 66 and lands in the
                // top band, while "34.4" becomes 34 and lands in the lowest.
                int value = (int) Math.round(Double.parseDouble(entity.getCompletePercentage()));
                progressView.setMaxValue(100);
                // Each band resets the view to 0 before setValueAnimated, so the animation runs up
                // from zero and not from whatever value a recycled cell last showed.
                progressView.setValue(0);
                // Colour and remark depend on the completion band.
                if (value >= 66) {
                    progressView.setBarColor(0xFF009688);
                    progressView.setRimColor(0xAA83D0C9);
                    progressView.setUnitColor(0xFF009688);
                    progressView.setValueAnimated(value);
                    progressView.setText(value + "%");
                    progressView.setupPaints();

                    remarkView.setTextColor(0xFF009688);
                    remarkView.setText(context.getResources().getString(R.string.remark_outstanding));
                } else if (value >= 35) {
                    progressView.setBarColor(0xFFFFCF75);
                    progressView.setRimColor(0xAAFFEA96);
                    progressView.setUnitColor(0xFFFFCF75);
                    progressView.setValueAnimated(value);
                    progressView.setText(value + "%");
                    progressView.setupPaints();

                    remarkView.setTextColor(0xFFFFCF75);
                    remarkView.setText(context.getResources().getString(R.string.remark_good_performance));
                } else {
                    progressView.setBarColor(0xFFFA5C6C);
                    progressView.setRimColor(0xAAFF99A7);
                    progressView.setUnitColor(0xFFFA5C6C);
                    progressView.setValueAnimated(value);
                    progressView.setText(value + "%");
                    progressView.setupPaints();

                    remarkView.setTextColor(0xFFFA5C6C);
                    remarkView.setText(context.getResources().getString(R.string.remark_bad_performance));
                }
            } else {
                // Shows a grey bar and rim with a fixed 0% text. The remark here comes from
                // ApplicationLevel's localized lookup, while the banded remarks read resources
                // from the context.
                progressView.setMaxValue(100);
                progressView.setBarColor(0xFFD6D6D6);
                progressView.setRimColor(0xFFD6D6D6);
                progressView.setText("0%");
                progressView.setValue(0);
                remarkView.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.remark_un_attempted, "remark_un_attempted"));
                remarkView.setTextColor(context.getResources().getColor(R.color.text_color_normal));
            }


        }
    }
}
