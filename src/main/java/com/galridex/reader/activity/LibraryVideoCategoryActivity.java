package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.targetbatch.courses.R;

import app.assessment.VideosFragment;

/**
 * "My Videos": the user's videos (ITEM_TITLE as the title), of the category QUERY_DATA when one
 * is given, shown by VideosFragment.
 */
public class LibraryVideoCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_videos);
        setTitle(getIntent().getStringExtra("ITEM_TITLE"));
        if (savedInstanceState == null) {
            VideosFragment fragment = new VideosFragment();
            Bundle args = new Bundle();
            args.putString("QUERY_DATA", getIntent().getStringExtra("QUERY_DATA"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.library_videos_container, fragment).commit();
        }
    }
}
