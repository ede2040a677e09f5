/*
 * Hosts CourseTocFragment in read-only preview mode. The course path, id, title, type, sample
 * sections and item to open are copied from the launching intent into the fragment's arguments.
 * The sample and preview flags are fixed to true, while controlled flow, download state,
 * discussion and bookmarks are all turned off.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.targetbatch.courses.R;

import app.assessment.CourseTocFragment;

public class PreviewIntermediateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_intermediate);
        Fragment fragment;
        fragment = new CourseTocFragment();
        Bundle b;
        b = new Bundle();
        Intent intent = getIntent();
        b.putString("COURSE_PATH", intent.getStringExtra("COURSE_PATH"));
        b.putString("COURSE_ID", intent.getStringExtra("COURSE_ID"));
        b.putString("TITLE", intent.getStringExtra("TITLE"));
        b.putString("COURSE_TYPE", intent.getStringExtra("COURSE_TYPE"));
        b.putBoolean("IS_CONTROLLED_FLOW", false);
        b.putBoolean("IS_DOWNLOADED", false);
        b.putBoolean("IS_ITEM_DOWNLOADABLE", false);
        b.putBoolean("IS_SAMPLE", true);
        b.putBoolean("IS_ITEM_PREVIEW", true);
        b.putBoolean("ALLOW_DISCUSSION_IN_COURSE", false);
        b.putBoolean("BOOKMARK_SUPPORT", false);
        b.putString("SAMPLE_SECTIONS", intent.getStringExtra("SAMPLE_SECTIONS"));
        b.putString("OPEN_ITEM", intent.getStringExtra("OPEN_ITEM"));
        fragment.setArguments(b);
        // The fragment replaces whatever is in content_frame on every creation, including
        // recreation after a configuration change, because there is no savedInstanceState check.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
}
