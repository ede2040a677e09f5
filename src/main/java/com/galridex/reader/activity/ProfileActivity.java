/*
 * Shows the profile screen by placing one of two fragments in content_frame, chosen by the IS_ZOOM
 * extra. When the extra is true, the edit-profile fragment opens with the toolbar hidden; when it
 * is absent or false, the account fragment opens under a toolbar titled with the localized
 * my-profile string. Fragments are added only on first creation, and the fragment manager restores
 * them after recreation.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.assessment.AccountFragment;
import app.assessment.EditProfileFragment;

public class ProfileActivity extends AppCompatActivity {
    ApplicationLevel applicationLevel;
    public FrameLayout contentFrame;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        
        // Secure mode blocks screenshots and hides this window's content in the recent-apps view.
        if (applicationLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(applicationLevel.getLocalizedString(R.string.myprofile, "myprofile"));
        }
        boolean isZoomIn = false;
        Intent intent = getIntent();
        // IS_ZOOM is read only when present, so an absent extra keeps the account view.
        if (intent.hasExtra("IS_ZOOM")) {
            isZoomIn = intent.getBooleanExtra("IS_ZOOM", false);
        }

        contentFrame = (FrameLayout) this.findViewById(R.id.content_frame);
        if(isZoomIn){
            EditProfileFragment editProfileFragment = new EditProfileFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adding only when savedInstanceState is null avoids stacking a second fragment on top
            // of the one the manager restores.
            if (savedInstanceState == null) {
                fragmentTransaction.add(R.id.content_frame, editProfileFragment);
                fragmentTransaction.commit();
            }
            // Hidden outside the null check, so the toolbar stays hidden after recreation as well.
            toolbar.setVisibility(View.GONE);
        }else if (savedInstanceState == null) {
            AccountFragment accountFragment = new AccountFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The Profile_Fragment tag lets other code find this fragment by name through the
            // fragment manager.
            fragmentTransaction.add(R.id.content_frame, accountFragment, "Profile_Fragment");
            fragmentTransaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow enabled in onCreate acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
