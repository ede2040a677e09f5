/*
 * Runs a test from state kept in the ReaderState singleton: questions, current index, chosen
 * answers, submitted and finished flags, start time and result message. Every navigation, option
 * tap and result display redraws through showQuestion, which rebuilds the checkboxes from the
 * stored answers rather than from the views. submitAssessment posts the answers JSON and the
 * elapsed time in SubmitTask. On success, showResult colours each question by its server status,
 * marks the state submitted, which locks the options, and reveals the score and the report button.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.fragments.QuestionPaletteFragment;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import app.util.ReaderState;
import network.ApiClient;
import network.ApiResponse;

/**
 * The test player: one question at a time with its options (one or, for multiple-correct
 * questions, several may be ticked), previous and next, the question palette
 * (QuestionPaletteFragment) and submission. The server marks the submitted answers; the score is
 * shown and the palette then tells correct, incorrect and skipped questions apart.
 */
public class AssessmentPlayerActivity2 extends AppCompatActivity {
    /**
     * Held in the singleton, so onCreate reopens at whatever index and answers the state already
     * holds.
     */
    private ReaderState quizData;
    private String assessmentId;
    private TextView questionNumber;
    private TextView questionText;
    private LinearLayout optionsView;
    private TextView resultText;
    private View panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_player2);
        quizData = ReaderState.getInstance();
        assessmentId = getIntent().getStringExtra("ASSESSMENT_ID");
        setTitle(getIntent().getStringExtra("ASSESSMENT_TITLE"));
        questionNumber = findViewById(R.id.player_question_number);
        questionText = findViewById(R.id.player_question_text);
        optionsView = findViewById(R.id.player_options);
        resultText = findViewById(R.id.player_result_text);
        panel = findViewById(R.id.player_panel);
        Button previous = findViewById(R.id.player_prev_button);
        Button next = findViewById(R.id.player_next_button);
        Button palette = findViewById(R.id.player_palette_button);
        // Previous and next pass the index ±1 with no bounds check. showQuestion ignores an
        // out-of-range position, so Previous on the first question does nothing.
        previous.setOnClickListener(v -> showQuestion(quizData.getCurrentIndex() - 1));
        next.setOnClickListener(v -> showQuestion(quizData.getCurrentIndex() + 1));
        palette.setOnClickListener(v -> openQuestionPanel());
        findViewById(R.id.player_report_button).setOnClickListener(v -> openReport());
        showQuestion(quizData.getCurrentIndex());
    }

    public void showQuestion(int position) {
        // With zero questions, every position is rejected and the initial call leaves the screen
        // empty.
        if (position < 0 || position >= quizData.getQuestionCount()) {
            return;
        }
        quizData.setCurrentIndex(position);
        QuestionEntity question = quizData.getQuestion(position);
        // Shown one-based: index 2 of 10 reads as question 3 of 10.
        questionNumber.setText(getString(R.string.player_question_number, position + 1, quizData.getQuestionCount()));
        questionText.setText(question.getText());
        optionsView.removeAllViews();
        JSONArray chosen = chosenOptions(question.getQuestionId());
        // Every question uses checkboxes. Single-answer behaviour comes from onOptionClicked, not
        // from the widget type.
        for (int i = 0; i < question.getOptions().size(); i++) {
            CheckBox option = new CheckBox(this);
            option.setText(question.getOptions().get(i));
            option.setChecked(contains(chosen, i));
            // After submission, the stored ticks are still shown but can no longer be changed.
            option.setEnabled(!quizData.isSubmitted());
            final int index = i;
            // The listener ignores the checkbox's own checked state. The stored answers decide the
            // outcome, and the redraw then sets each tick.
            option.setOnClickListener(v -> onOptionClicked(question, index));
            optionsView.addView(option);
        }
    }

    /**
     * Builds a new answer array for the question and stores it in place of the old one.
     */
    private void onOptionClicked(QuestionEntity question, int index) {
        JSONArray chosen = chosenOptions(question.getQuestionId());
        JSONArray updated = new JSONArray();
        boolean wasChosen = contains(chosen, index);
        // Multiple-correct toggles the tapped option: [0,2] tap 2 gives [0], and tap 1 gives
        // [0,2,1]. Single-answer starts from empty: [0] tap 2 gives [2], and tap 0 gives [],
        // clearing the answer.
        if (question.isMultipleCorrect()) {
            for (int i = 0; i < chosen.length(); i++) {
                if (chosen.optInt(i) != index) {
                    updated.put(chosen.optInt(i));
                }
            }
        }
        if (!wasChosen) {
            updated.put(index);
        }
        try {
            // Answers are stored keyed by question id. If storing throws, the redraw below still
            // shows the old choice.
            quizData.putQuestionAnswers(question.getQuestionId(), updated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The redraw makes the ticks match what was stored, including unticking the previously
        // chosen single answer.
        showQuestion(quizData.getCurrentIndex());
    }

    private JSONArray chosenOptions(String questionId) {
        // No answer object, or no entry for this question, yields an empty array, so callers never
        // receive null.
        JSONArray chosen = quizData.getQuestionAnswers() == null ? null : quizData.getQuestionAnswers().optJSONArray(questionId);
        return chosen == null ? new JSONArray() : chosen;
    }

    private static boolean contains(JSONArray array, int value) {
        for (int i = 0; i < array.length(); i++) {
            // The default of -1 never equals an option index, so non-numeric entries count as not
            // chosen.
            if (array.optInt(i, -1) == value) {
                return true;
            }
        }
        return false;
    }

    private void openQuestionPanel() {
        panel.setVisibility(View.VISIBLE);
        // replace puts a fresh palette in the panel each time instead of stacking them. commitNow
        // attaches it before this method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.player_panel, new QuestionPaletteFragment())
                .commitNow();
    }

    public void closeQuestionPanel() {
        panel.setVisibility(View.GONE);
    }

    public void submitAssessment() {
        // Once a result has been shown, further submits do nothing. The flag is set only inside
        // showResult.
        if (quizData.isSubmitted()) {
            return;
        }
        // With no stored answers, an empty JSON object "{}" is sent.
        new SubmitTask().execute(quizData.getQuestionAnswers() == null ? new JSONObject().toString()
                : quizData.getQuestionAnswers().toString());
    }

    private void showResult(JSONObject result) throws JSONException {
        // "0.##" prints at most two decimals and drops trailing zeros: 7.5 gives "7.5", 8.0 gives
        // "8", and 2.456 gives "2.46".
        DecimalFormat marks = new DecimalFormat("0.##");
        JSONObject statuses = result.getJSONObject("results");
        int correctColor = getResources().getColor(R.color.green_button);
        int incorrectColor = getResources().getColor(R.color.indicator_red_color);
        int skippedColor = getResources().getColor(R.color.galridex_blue);
        for (int i = 0; i < quizData.getQuestionCount(); i++) {
            QuestionEntity question = quizData.getQuestion(i);
            // A question id missing from results, or any status other than correct or incorrect,
            // gets the skipped colour.
            String status = statuses.optString(question.getQuestionId(), "skipped");
            question.setReviseListColor(status.equals("correct") ? correctColor
                    : status.equals("incorrect") ? incorrectColor : skippedColor);
        }
        // submitted locks the options in the redraw at the end. The stored message is what
        // openReport forwards later.
        quizData.setSubmitted(true);
        quizData.setFinished(true);
        String message = getString(R.string.player_result, marks.format(result.getDouble("marksObtained")),
                marks.format(result.getDouble("totalMarks")), result.getInt("correct"), result.getInt("incorrect"),
                result.getInt("skipped"));
        quizData.setResultMessage(message);
        resultText.setText(message);
        resultText.setVisibility(View.VISIBLE);
        findViewById(R.id.player_report_button).setVisibility(View.VISIBLE);
        showQuestion(quizData.getCurrentIndex());
    }

    private class SubmitTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... answers) {
            Map<String, String> params = new HashMap<>();
            params.put("answers", answers[0]);
            // Milliseconds from the stored start time to the moment the request is built on the
            // background thread.
            params.put("timeTaken", String.valueOf(System.currentTimeMillis() - quizData.getStartTime()));
            try {
                ApiResponse response = ApiClient.post("v1/assessments/" + assessmentId + "/submit", params);
                // A non-200 status is handled like a network error: the null body leads to the
                // toast.
                return response.getStatusCode() == 200 ? response.getBody() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String body) {
            try {
                if (body == null) {
                    // A null body is turned into a JSONException, so failed requests and malformed
                    // results take the same toast path.
                    throw new JSONException("no result");
                }
                showResult(new JSONObject(body));
            } catch (JSONException e) {
                Toast.makeText(AssessmentPlayerActivity2.this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Opens the report of this test, with the result as the message after submission. */
    private void openReport() {
        Intent intent = new Intent(this, AssessmentAnalyticsActivity.class);
        // INSTANT_REPORT is always true from here. POST_SUBMIT_MESSAGE carries whatever message
        // showResult stored, or null if none has been stored.
        intent.putExtra("ASSESSMENT_id", assessmentId);
        intent.putExtra("ASSESSMENT_TITLE", quizData.getTitle());
        intent.putExtra("INSTANT_REPORT", true);
        intent.putExtra("POST_SUBMIT_MESSAGE", quizData.getResultMessage());
        startActivity(intent);
    }
}
