/*
 * Builds the instruction screen entirely in code, with no layout resource. A padded vertical
 * column, wrapped in a ScrollView, holds the optional HTML instructions, the optional general
 * instructions and a start button. The button reads TITLE, ITEM_ID, IS_COMPLETED and COURSE_ID
 * from the intent when tapped and runs AssessmentStartTask with them.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.targetbatch.courses.R;

import app.util.AssessmentStartTask;

/**
 * The instructions of a course assessment before it is taken: the assessment's own
 * (ASSESSMENT_INSTRUCTION, HTML) and, when SHOW_DEFAULT_INSTRUCTIONS, the general ones, with the
 * button that starts the test (ITEM_ID of course COURSE_ID).
 */
public class AssessmentInstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 32 px at density 2.0. The cast truncates any
        // fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        String instruction = getIntent().getStringExtra("ASSESSMENT_INSTRUCTION");
        // A missing or empty instruction adds no view at all, rather than an empty one.
        if (instruction != null && !instruction.isEmpty()) {
            TextView own = new TextView(this);
            // The two-argument fromHtml with a mode flag is available from API 24.
            own.setText(Html.fromHtml(instruction, Html.FROM_HTML_MODE_COMPACT));
            root.addView(own);
        }
        // The general instructions are off unless the caller sets the flag to true.
        if (getIntent().getBooleanExtra("SHOW_DEFAULT_INSTRUCTIONS", false)) {
            TextView general = new TextView(this);
            general.setText(R.string.p3_default_assessment_instructions);
            root.addView(general);
        }
        Button start = new Button(this);
        start.setText(R.string.starttest);
        // IS_COMPLETED, defaulting to false, fills the same argument position that
        // AssessmentDetailActivity fills with its retake flag. Plain execute() runs the task on
        // the default serial executor.
        start.setOnClickListener(v -> new AssessmentStartTask(this, getIntent().getStringExtra("TITLE"),
                getIntent().getStringExtra("ITEM_ID"), getIntent().getBooleanExtra("IS_COMPLETED", false),
                getIntent().getStringExtra("COURSE_ID")).execute());
        root.addView(start);
        // The ScrollView wraps the whole column, so long instructions scroll and the start button
        // follows below them.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }
}
