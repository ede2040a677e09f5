/*
 * Welcome screen with a ViewPager of banner images, a row of dot indicators and a Get Started
 * button. When has_welcome_screen_images is "true", the page count comes from the
 * welcome_screen_count string; otherwise there is one page and no dots. Get Started opens
 * SwitchOrgActivity or LoginActivity, depending on the is_galridex_app flag, and closes this
 * screen. onCreate also enables and installs the analytics singleton when the org settings hold a
 * write key.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.segment.analytics.Analytics;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import app.util.AppPreferences;
import app.util.AppUtils;

public class CourseWelcomeScreenActivity extends AppCompatActivity {
    private ViewPager pager;
    private WelcomePagerAdapter pagerAdapter;
    private ImageView[] dotViews;
    private LinearLayout dotsContainer;
    private int pageCount;
    /**
     * Read from a bool resource; it picks the next screen and whether the dots stay visible on the
     * last page.
     */
    boolean isGalridexApp = false;

    private class WelcomePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parsed when the adapter is built; a non-numeric resource throws NumberFormatException.
         */
        private final int welcomeCount = Integer.parseInt(getResources().getString(R.string.welcome_screen_count));
        private final int count = welcomeCount;

        private WelcomePagerAdapter(FragmentManager supportFragmentManager, int behavior) {
            super(supportFragmentManager, behavior);
        }

        @Override
        public int getCount() {
            if (hasWelcomeScreenImages())
                return count;
            else
                return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose "pos" argument picks its banner.
            Fragment fragment = new WelcomeImageFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            // Shows the dots whenever a page is created, in addition to the per-page toggling in
            // onPageSelected.
            dotsContainer.setVisibility(View.VISIBLE);
            return fragment;
        }
    }

    /**
     * Static so the framework can re-create it without an enclosing activity instance.
     */
    public static class WelcomeImageFragment extends Fragment {

        private ImageView imageView;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Only positions 0 to 5 map to banners; any other position keeps the image set in the
            // layout.
            int pos = getArguments().getInt("pos");

            switch (pos){
                case 0:
                    imageView.setImageResource(R.drawable.banner_1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.banner_2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.banner_3);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.banner_4);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.banner_5);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.banner_6);
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.welcome_screen_image_view, container, false);
            // Set here because onActivityCreated, which runs after this method, loads the image
            // into it.
            imageView = view.findViewById(R.id.welcome_image);
            return view;
        }
    }

    /**
     * Matches the resource text "true" regardless of case; any other value means no images.
     */
    private boolean hasWelcomeScreenImages() {
        String hasImagesElement = getResources().getString(R.string.has_welcome_screen_images);
        boolean hasImages = false;
        if (hasImagesElement.equalsIgnoreCase("true")) {
            hasImages = true;
        }
        return hasImages;
    }

    private void onGetStartedClicked(View view) {
        Intent intent;
        if(isGalridexApp){
            intent = new Intent(this, SwitchOrgActivity.class);
        }
        else {
            intent = new Intent(this, LoginActivity.class);
            // IS_SIGN_UP is taken from AppUtils.isLoginScreenDefault for this context.
            intent.putExtra("IS_SIGN_UP", AppUtils.isLoginScreenDefault(CourseWelcomeScreenActivity.this));
        }
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack.
        this.finish();
    }

    /**
     * Builds one dot per page and highlights the first, so at least one page is required; with 4
     * pages, 4 dots are added and dot 0 is selected.
     */
    private void setupDots() {
        pageCount = pagerAdapter.getCount();
        dotViews = new ImageView[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            dotsContainer.addView(dotViews[i], params);
        }
        dotViews[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Outside the galridex app build, the dots hide on the last page and reappear on
                // any other.
                if(!isGalridexApp && position == pageCount - 1){
                    dotsContainer.setVisibility(View.GONE);
                }
                else{
                    dotsContainer.setVisibility(View.VISIBLE);
                }
                for (byte i = 0; i < pageCount; ++i)
                    dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                // All dots are reset first, so only the current page's dot is highlighted.
                dotViews[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // Screenshots and screen recording are blocked when the app setting says so.
        if(applicationLevel.isScreenshotBlocked()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_course_welcome_screen);

        isGalridexApp = getResources().getBoolean(R.bool.is_galridex_app);

        pager = findViewById(R.id.welcome_screen_pager);
        dotsContainer = findViewById(R.id.view_pager_count_dots);
        // 1: only the current fragment is resumed
        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(), 1);
        pager.setAdapter(pagerAdapter);
        // Dots are created only when there are several image pages.
        if (hasWelcomeScreenImages())
            setupDots();
        Button getStartedButton = findViewById(R.id.get_started);
        getStartedButton.setOnClickListener(this::onGetStartedClicked);
        getStartedButton.setVisibility(View.VISIBLE);

        AppPreferences preferences = AppPreferences.getInstance(this);
        // Write key from the org settings; an empty key leaves analytics off.
        String segmentWriteKey = preferences.getOrgSectionString("segmentSnippet", "androidId");
        if (!segmentWriteKey.isEmpty()) {
            ApplicationLevel.getInstance().setAnalyticsEnabled(true);
            // Automatic lifecycle events and screen views are recorded once this instance becomes
            // the app-wide singleton.
            Analytics analytics = new Analytics.Builder(this, segmentWriteKey)
                    // Records certain application events automatically
                    .trackApplicationLifecycleEvents()
                            // Records screen views automatically
                    .recordScreenViews()
                    .build();
            Analytics.setSingletonInstance(analytics);
        }
    }

}
