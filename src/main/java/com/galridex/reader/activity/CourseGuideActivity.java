/*
 * Two-step guide held in a ViewFlipper: the first button flips to the next view and the second
 * button closes the screen.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.targetbatch.courses.R;

public class CourseGuideActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_guide);

        final ViewFlipper flipper = findViewById(R.id.course_guide_flipper);
        Button gotItButton1 = findViewById(R.id.course_guide_got_it_button_1);
        Button gotItButton2 = findViewById(R.id.course_guide_got_it_button_2);
        gotItButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves from the first guide view to the second.
                flipper.showNext();
            }
        });
        gotItButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button ends the guide and returns to the previous screen.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true only reports that the menu was handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
