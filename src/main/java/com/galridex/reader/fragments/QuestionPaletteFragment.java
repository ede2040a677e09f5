/*
 * Shows a five-column grid of the current quiz's questions, each with a status, plus a submit
 * button, and sends taps to the host assessment activity. onCreateView rebuilds the shared static
 * reviseQuestions list from ReaderState. Before submission a question counts as answered when its
 * saved answer array is non-empty; after submission its status comes from its assigned colour.
 * onActivityCreated then relabels the legend and hides submit once the quiz is submitted. It also
 * creates the static adapter over that list, which refreshAdapter pushes to again later.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.adapters.QuestionGridAdapter;
import app.util.ReaderState;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPaletteFragment extends Fragment implements QuestionGridAdapter.QuestionClickListener {

    /**
     * Static and public, so the list outlives this fragment and other code can change it before
     * calling refreshAdapter. onCreateView clears and refills it.
     */
    public static ArrayList<ReviseQuestionsEntity> reviseQuestions = new ArrayList<>();
    /**
     * Static and assigned in onActivityCreated, so refreshAdapter must not run before a fragment
     * has created it.
     */
    private static QuestionGridAdapter questionAdapter;
    private RecyclerView recyclerView;
    private TextView answeredText;
    private TextView unansweredText;
    private TextView notVisitedText;
    private Button submitButton;

    private ReaderState quizData;
    private AssessmentPlayerActivity2 playerActivity;
    private ApplicationLevel applicationLevel;

    public static void refreshAdapter() {
        questionAdapter.updateQuestions(reviseQuestions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For a submitted quiz the button is made INVISIBLE, which keeps its space in the layout,
        // and the legend is relabelled. The click listener is attached only before submission.
        if (quizData.isSubmitted()) {
            submitButton.setVisibility(View.INVISIBLE);
            answeredText.setText(applicationLevel.getLocalizedString(R.string.correct, "correct"));
            unansweredText.setText(applicationLevel.getLocalizedString(R.string.incorrect, "incorrect"));
            notVisitedText.setText(applicationLevel.getLocalizedString(R.string.skipped, "skipped"));
        } else {
            submitButton.setOnClickListener(view -> onSubmitClicked(view));
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));

        // The background white and the text colour are taken from two different R classes and
        // passed to the adapter.
        int backgroundColor = getResources().getColor(com.paytm.pgsdk.R.color.white);
        int textColor = getResources().getColor(R.color.text_color_normal);

        questionAdapter = new QuestionGridAdapter(reviseQuestions, this, textColor, backgroundColor);
        recyclerView.setAdapter(questionAdapter);
    }

    /**
     * Closes the question panel before asking the activity to submit.
     */
    private void onSubmitClicked(View v) {
        playerActivity.closeQuestionPanel();
        playerActivity.submitAssessment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AssessmentPlayerActivity2, or this cast throws.
        playerActivity = (AssessmentPlayerActivity2) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.assessment_left_fragment2, container, false);
        recyclerView = rootView.findViewById(R.id.left_fragment_recycler_view);
        answeredText = rootView.findViewById(R.id.answered_text);
        unansweredText = rootView.findViewById(R.id.unanswered_text);
        notVisitedText = rootView.findViewById(R.id.not_visited_text);
        submitButton = rootView.findViewById(R.id.submit_button);

        quizData = ReaderState.getInstance();
        applicationLevel = ApplicationLevel.getInstance();
        submitButton.setText(applicationLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));

        // Clearing first stops entries from being duplicated when the view is recreated. Question
        // numbers are 1-based, so index 0 shows as 1.
        reviseQuestions.clear();
        JSONObject savedAnswers = quizData.getQuestionAnswers();


        for (int i = 0; i < quizData.getQuestionCount(); i++) {

            QuestionEntity question = quizData.getQuestion(i);
            String questionId = question.getQuestionId();
            ReviseQuestionsEntity reviseQuestion = new ReviseQuestionsEntity();

            reviseQuestion.setQuestionId(questionId);
            reviseQuestion.setQuestionNo(i + 1);

            if (quizData.isSubmitted()) {
                // After submission the status is derived from the colour assigned to each question
                if (question.getReviseListColor() != getResources().getColor(R.color.green_button)) {
                    // Any colour other than green_button or galridex_blue counts as skipped.
                    if (question.getReviseListColor() == getResources().getColor(R.color.galridex_blue))
                        reviseQuestion.setQuestionStatus("not_visited");
                    else
                        reviseQuestion.setQuestionStatus("skipped");
                } else {
                    reviseQuestion.setQuestionStatus("answered");
                }
            } else {
                boolean answerPresent = false;

                // Only a non-empty array under the question's id counts as answered. A null
                // answers object, a missing id, an empty array, or a value that is not an array
                // (getJSONArray throws and the error is caught) all give not_visited.
                if (savedAnswers != null && savedAnswers.has(questionId)) {
                    try {
                        if (savedAnswers.getJSONArray(questionId).length() > 0)
                            answerPresent = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (answerPresent) reviseQuestion.setQuestionStatus("answered");
                else reviseQuestion.setQuestionStatus("not_visited");
            }

            reviseQuestions.add(reviseQuestion);
        }

        return rootView;
    }

    @Override
    public void onQuestionClick(int position) {
        playerActivity.closeQuestionPanel();
        playerActivity.showQuestion(position);
    }

}
