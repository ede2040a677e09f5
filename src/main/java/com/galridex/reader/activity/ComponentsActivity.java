/*
 * Activity that only sets the activity_components layout as its content when created; it keeps no
 * state and handles no input.
 */
package com.galridex.reader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.targetbatch.courses.R;

public final class ComponentsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_components);
    }
}
