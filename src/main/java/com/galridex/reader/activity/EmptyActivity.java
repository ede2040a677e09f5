package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Trampoline of the custom tab's "next" button (CustomTabsBottomBarManager): brings the course
 * screen back with the item to move on from, and closes.
 */
public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("COURSE_ID", in.getStringExtra("COURSE_ID"));
        intent.putExtra("IS_SAMPLE", in.getBooleanExtra("IS_SAMPLE", false));
        intent.putExtra("CURRENT_ITEM_ID", in.getStringExtra("CURRENT_ITEM_ID"));
        intent.putExtra("ACTION", "next");
        intent.putExtra("ENABLE_NEXT_ITEM", in.getBooleanExtra("IS_COMPLETED", false));
        intent.putExtra("IS_TAB", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
