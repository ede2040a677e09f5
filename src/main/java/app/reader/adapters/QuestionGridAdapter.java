/*
 * Shows a grid of numbered question circles whose background and text color follow each question's
 * status. Taps are reported back through QuestionClickListener with the zero-based position.
 * updateQuestions swaps the list and redraws every cell.
 */
package app.reader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

public class QuestionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ReviseQuestionsEntity> questions;
    private QuestionClickListener listener;
    /**
     * Text color for questions with neither recognized status; highlightColor is used for answered
     * and skipped ones.
     */
    int defaultColor;
    int highlightColor;

    public QuestionGridAdapter(ArrayList<ReviseQuestionsEntity> questions, QuestionClickListener listener,
                               int defaultColor, int highlightColor) {
        this.questions = questions;
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.highlightColor = highlightColor;
    }

    public void updateQuestions(ArrayList<ReviseQuestionsEntity> questions) {
        this.questions = questions;
        // The whole list is replaced, so every cell is rebound rather than diffed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_left_grid_item, parent, false));
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView numberLabel;

        QuestionViewHolder(View itemView) {
            super(itemView);
            numberLabel = itemView.findViewById(R.id.question_number_label);
        }

        private void bind(int position) {
            // Labels are one-based: position 0 displays "1".
            numberLabel.setText(String.valueOf(position + 1));
            // The comparison ignores case, so "Answered" and "ANSWERED" both count as answered. A
            // null status would throw.
            if (questions.get(position).getQuestionStatus().equalsIgnoreCase("answered")) {
                numberLabel.setBackgroundResource(R.drawable.bg_circular_green);
                numberLabel.setTextColor(highlightColor);
            } else if (questions.get(position).getQuestionStatus().equalsIgnoreCase("skipped")) {
                numberLabel.setBackgroundResource(R.drawable.bg_circular_red);
                numberLabel.setTextColor(highlightColor);
            } else {
                // Any other status, including an empty one, gets the bordered circle and the
                // default color.
                numberLabel.setBackgroundResource(R.drawable.bg_cicular_border);
                numberLabel.setTextColor(defaultColor);
            }
            // The lambda captures the position at bind time. It stays in step because a list swap
            // rebinds every cell.
            numberLabel.setOnClickListener(view -> onItemClick(position, view));
        }

        private void onItemClick(int position, View view) {
            // The listener must be non-null, since it is called without a check.
            listener.onQuestionClick(position);
        }
    }

    /**
     * Receives the zero-based index into the current question list.
     */
    public interface QuestionClickListener {
        void onQuestionClick(int position);
    }
}
