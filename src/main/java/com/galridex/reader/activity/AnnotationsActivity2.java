package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.reader.adapters.BookPagerAdapter;

/**
 * A book's bookmarks and highlights (BOOK_ID), as two tabs. Opening one returns it to the
 * reader (result 1 with GO_TO_PAGE / SEGMENTS, set by the tab); leaving otherwise returns the ids
 * of the bookmarks and highlights deleted here (DELETED_BOOKMARKS, DELETED_ANNOTATIONS), so the
 * reader drops their marks.
 */
public class AnnotationsActivity2 extends AppCompatActivity {

    private final ArrayList<String> deletedAnnotations = new ArrayList<>();
    private final ArrayList<String> deletedBookmarks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annotations);
        setTitle(getIntent().getStringExtra("BOOK_TITLE"));
        ViewPager pager = findViewById(R.id.annotations_pager);
        TabLayout tabs = findViewById(R.id.annotations_tabs);
        pager.setAdapter(new BookPagerAdapter(getSupportFragmentManager(), getIntent().getStringExtra("BOOK_ID")));
        tabs.setupWithViewPager(pager);
    }

    public void onAnnotationDeleted(String annotationId) {
        deletedAnnotations.add(annotationId);
        setDeletedResult();
    }

    public void onBookmarkDeleted(String bookmarkId) {
        deletedBookmarks.add(bookmarkId);
        setDeletedResult();
    }

    private void setDeletedResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("DELETED_ANNOTATIONS", deletedAnnotations);
        data.putStringArrayListExtra("DELETED_BOOKMARKS", deletedBookmarks);
        setResult(RESULT_OK, data);
    }
}
