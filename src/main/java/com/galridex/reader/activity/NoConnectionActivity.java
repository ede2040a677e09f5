/*
 * Shows a localized no-internet screen whose retry button restarts the app through AppUtils when a
 * network connection is present, and does nothing while offline. When launched with the restart
 * extra set to true, it instead applies the saved language, clears the first-login flag if
 * IS_FIRST is set, and ends the process one second later without building a screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.LocaleHelper;

public class NoConnectionActivity extends AppCompatActivity {

    ApplicationLevel app;

    /**
     * Ends the whole process, not just this activity; it is called only from the restart path in
     * onCreate.
     */
    private static void exitApp() {
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences appPreferences = AppPreferences.getInstance(this);

        Intent intent = getIntent();
        // Restart mode returns before setContentView, so app and the views stay unset and nothing
        // is shown while the exit is pending.
        if (intent.hasExtra("restart") && intent.getBooleanExtra("restart", false)) {
            LocaleHelper.setLocale(this, appPreferences.getLanguage2());

            if (intent.getBooleanExtra("IS_FIRST", false)) {
                appPreferences.clearFirstLoggedIn();
            }

            // System.exit runs one second later on the main thread's looper, after the locale and
            // preference changes above.
            new Handler().postDelayed(() -> exitApp(), 1000);
            return;
        }

        setContentView(R.layout.activity_no_connection);
        app = ApplicationLevel.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(app.getLocalizedString(R.string.nointernet, "nointernet"));
        }

        TextView noInternet = (TextView) findViewById(R.id.no_internet);
        TextView checkInternet = (TextView) findViewById(R.id.check_internet);
        Button retry_button = (Button) findViewById(R.id.retry_label_button);

        ImageView mImg = (ImageView) findViewById(R.id.ic_no_connection_icon);
        Drawable drawableSelected = getResources().getDrawable(R.drawable.ic_no_connection_large);
        mImg.setImageDrawable(drawableSelected);
        noInternet.setText(app.getLocalizedString(R.string.nointernet, "nointernet"));
        checkInternet.setText(app.getLocalizedString(R.string.checkinternet, "checkinternet"));
        retry_button.setText(app.getLocalizedString(R.string.retry, "retry"));

        retry_button.setOnClickListener(view -> {
            onRetryClicked(view);
        });
    }

    /**
     * Restarts only when AppUtils reports a connection; otherwise the tap is ignored and this
     * screen stays up.
     */
    private void onRetryClicked(View view)
    {
        if (AppUtils.isNetworkConnected(this))
        {
            AppUtils.restartApp(this);
        }
    }
}
