package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;

import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * The launcher. It checks the organisation and the stored session and opens the first screen:
 * with no organisation chosen yet (builds where the user picks one) the welcome carousel, whose
 * button leads to the website-code screen; signed out the welcome carousel or the login screen;
 * signed in the home screen. The app restarts through it (SwitchOrgActivity, notifications), so
 * the extras it is given (GO_TO_TAB) are handed on to the home screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /*
     * The screens it opens, by name: the home screen (the home shell), the login screen and the
     * welcome carousel, which need classes of other parts of the app to be in the build.
     */
    static final String HOME_ACTIVITY = "com.galridex.reader.home.activities.HomeActivity";
    static final String LOGIN_ACTIVITY = "com.galridex.reader.onboarding.activities.LoginActivity";
    static final String WELCOME_ACTIVITY = "com.galridex.reader.activity.CourseWelcomeScreenActivity";

    private AppPreferences prefs;
    private ApplicationLevel app;
    private boolean choosesOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        app = ApplicationLevel.getInstance();
        prefs = AppPreferences.getInstance(this);
        TextView appName = findViewById(R.id.splash_app_name);
        appName.setText(getString(R.string.app_name));

        choosesOrg = getResources().getBoolean(R.bool.is_galridex_app);
        if (choosesOrg && prefs.getOrgDomain().isEmpty()) {
            open(new Intent().setClassName(this, WELCOME_ACTIVITY));
            return;
        }
        if (AppUtils.isNetworkConnected(this)) {
            new OrgConfigTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (prefs.getOrgJson().isEmpty()) {
            open(new Intent(this, NoConnectionActivity.class));
        } else {
            route();
        }
    }

    private boolean isSignedIn() {
        return prefs.isLoggedIn() && !app.getSessionId().isEmpty() && app.getUserId() != null
                && !app.getUserId().isEmpty();
    }

    private void route() {
        Intent next;
        if (isSignedIn()) {
            next = new Intent().setClassName(this, HOME_ACTIVITY);
            if (getIntent().getExtras() != null) next.putExtras(getIntent().getExtras());
            if (!next.hasExtra("GO_TO_TAB")) next.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(this));
        } else if (choosesOrg) {
            // The organisation is chosen: its login screen (the carousel would lead to the website code again).
            next = new Intent().setClassName(this, LOGIN_ACTIVITY);
            next.putExtra("IS_SIGN_UP", AppUtils.isLoginScreenDefault(this));
            // Not from a cart: as the app's other login callers say it (SSOActivity compares it).
            next.putExtra("IS_CART_READY", "false");
        } else {
            next = new Intent().setClassName(this, WELCOME_ACTIVITY);
        }
        open(next);
    }

    private void open(Intent next) {
        startActivity(next);
        finish();
    }

    /** Loads the organisation's settings (AppPreferences.setOrgJson), which the screens read. */
    private class OrgConfigTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            try {
                response = ApiClient.get("organizations/public/config", new HashMap<>());
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            return response.getStatusCode() == 200 ? response.getBody() : "";
        }

        @Override
        protected void onPostExecute(String orgJson) {
            if (!orgJson.isEmpty()) {
                try {
                    prefs.setOrgJson(orgJson, 1);
                    app.setOrganisationId(prefs.getOrgId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (isFinishing()) return;
            if (prefs.getOrgJson().isEmpty()) {
                open(new Intent(SplashScreenActivity.this, NoConnectionActivity.class));
            } else {
                route();
            }
        }
    }
}
