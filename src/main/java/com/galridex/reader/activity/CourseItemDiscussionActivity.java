/*
 * Hosts CommunityFragment for one course item's discussions, passing the Intent's item, course and
 * sample values as fragment arguments. The toolbar shows the item title, and its up arrow behaves
 * like Back with a reverse slide animation.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.assessment.CommunityFragment;

public class CourseItemDiscussionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE blocks screenshots and screen recording when secure mode is on.
        if(applicationLevel.isSecureMode()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_course_item_discussion);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        // The title comes from ITEM_TITLE as sent by the opening screen.
        if (getSupportActionBar() != null) {
            String itemTitle = intent.getStringExtra("ITEM_TITLE");
            getSupportActionBar().setTitle(itemTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        // Fixed arguments select the "All" feed from the course tab with no circle or discussion
        // type; ITEM_ID and COURSE_ID scope the feed.
        args.putString("FEED_TYPE", "All");
        args.putBoolean("FROM_COURSE_TAB", true);
        args.putBoolean("IS_SAMPLE", intent.getBooleanExtra("IS_SAMPLE", false));
        args.putString("CIRCLE_ID", "");
        args.putString("ITEM_ID", intent.getStringExtra("ITEM_ID"));
        args.putString("COURSE_ID", intent.getStringExtra("COURSE_ID"));
        args.putString("DISCUSSION_TYPE", "");
        args.putBoolean("IS_DOWNLOADED", false);
        fragment.setArguments(args);
        // Replacing the container content with this fragment puts the feed on screen.
        ft.replace(R.id.discussion_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The reverse animations mirror the slide used when this screen was opened.
            onBackPressed();
            overridePendingTransition(R.anim.reverse_slide_in, R.anim.reverse_slide_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
