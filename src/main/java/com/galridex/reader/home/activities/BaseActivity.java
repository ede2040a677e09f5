package com.galridex.reader.home.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;

import app.util.AppPreferences;

/**
 * Base of the app's newer screens (and of BaseMviActivity): gives each screen the Application
 * (mApp, getApp(), getAppLevel()) and the stored preferences (mSessionUtility, getAppPrefs()),
 * and calls setUi() once the screen is created.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ApplicationLevel mApp;
    protected AppPreferences mSessionUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApp = ApplicationLevel.getInstance();
        mSessionUtility = AppPreferences.getInstance(this);
        super.onCreate(savedInstanceState);
        setUi();
    }

    /** Builds the screen's views; screens that set their content in onCreate leave it empty. */
    protected void setUi() {
    }

    public ApplicationLevel getApp() {
        return mApp != null ? mApp : ApplicationLevel.getInstance();
    }

    public ApplicationLevel getAppLevel() {
        return getApp();
    }

    public AppPreferences getAppPrefs() {
        return mSessionUtility != null ? mSessionUtility : AppPreferences.getInstance(this);
    }
}
