package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.targetbatch.courses.R;

/**
 * A live class held on Zoom: its title and start, the class's message before or after it, and,
 * while it is live, a button that opens the meeting link (URL) outside the app.
 */
public class ZoomLiveClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("TITLE"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("ITEM_TITLE"));
        title.setTextSize(20);
        root.addView(title);
        Object start = intent.getExtras() == null ? null : intent.getExtras().get("START_DATE");
        if (start != null) {
            TextView startText = new TextView(this);
            startText.setText(getString(R.string.p3_live_class_starts, String.valueOf(start)));
            root.addView(startText);
        }
        boolean ended = intent.getBooleanExtra("IS_STREAM_ENDED", false);
        boolean live = intent.getBooleanExtra("IS_LIVE", false);
        TextView message = new TextView(this);
        message.setText(ended ? intent.getStringExtra("POST_LIVE_MESSAGE") : live ? "" : intent.getStringExtra("PRE_LIVE_MESSAGE"));
        root.addView(message);
        String url = intent.getStringExtra("URL");
        if (live && !ended && url != null && !url.isEmpty()) {
            Button join = new Button(this);
            join.setText(R.string.p3_join_class);
            join.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
            root.addView(join);
        }
        setContentView(root);
    }
}
