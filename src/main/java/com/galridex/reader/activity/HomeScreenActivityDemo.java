/*
 * Shows the home screen: a header carousel of offers with page dots, a profile header, and checks
 * for login messages, the daily-open record and app updates. onCreate reads the settings from
 * AppPreferences, applies the secure-window option, sizes the offer pager by orientation, and
 * starts the carousel. autoScrollRunnable advances the pager every 4000 ms on the shared handler.
 * onPause and onResume stop and restart that chain. The Play Core update check runs in the
 * background and leads to either a blocking store dialog or an update flow. A posted login message
 * opens a web view once per process.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.reader.adapters.OffersPagerAdapter;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class HomeScreenActivityDemo extends AppCompatActivity {

	private TabLayout tabLayout;
	private CollapsingToolbarLayout collapsingToolbar;
	private ViewPager offersPager;
	private OffersPagerAdapter offerAdapter;
	private int dotCount;
	private int pagerHeight = 0;
	private int actionBarSize = 0;
	private LinearLayout dotsContainer;
	private AppBarLayout appBar;
	/**
	 * Index of the next page the carousel will show. Because it is static, it keeps its value
	 * across instances of this activity within the same process.
	 */
	private static int currentOfferPage = 0;
	boolean carouselPaused = false;
	private Toolbar toolbar;
	private ProgressBar progressBar;
	private FrameLayout offerContainer;
	private Button becomeAffiliateButton;
	private Button switchOrgButton;
	private ImageView profilePic;
	private TextView profileEmail;
	private TextView profileName;
	private AppPreferences session = null;
	private ImageView[] dots;
	boolean updatesPending = false;
	private int lastSelectedPage = -1;
	private final static int RC_APP_UPDATE = 200;
	private Handler handler = new Handler();
	private static boolean loginMessageShown;
	ApplicationLevel applicationLevel;
	/**
	 * Shows page currentOfferPage, schedules itself again and then increments the index. With
	 * three offers, the runs use indices 0 to 3; on the run where the index is 4, it removes its
	 * callbacks and is not posted again. A single offer never scrolls.
	 */
	private final Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (offerAdapter.getCount() > 1) {
				if (currentOfferPage > offerAdapter.getCount()) {
					handler.removeCallbacks(autoScrollRunnable);
				} else {
					offersPager.setCurrentItem(currentOfferPage, true);
					handler.postDelayed(autoScrollRunnable, 4000);
					currentOfferPage++;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = AppPreferences.getInstance(this);
		applicationLevel = ApplicationLevel.getInstance();
		// Secure mode comes only from blockScreenshotsCompApp. The feature flag is also true when
		// blockScreenshotsContentScreen is set, and that option defaults to true.
		applicationLevel.setSecureMode(session.getAndroidOption("blockScreenshotsCompApp", false));
		applicationLevel.setFeatureEnabled(session.getAndroidOption("blockScreenshotsCompApp", false)
				|| session.getAndroidOption("blockScreenshotsContentScreen", true));

		// FLAG_SECURE stops the window from being captured in screenshots or shown in the
		// recent-apps preview.
		if (applicationLevel.isSecureMode()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_home_screen);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		offerContainer = (FrameLayout) findViewById(R.id.offer_container);
		appBar = (AppBarLayout) findViewById(R.id.app_bar);
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		offersPager = (ViewPager) findViewById(R.id.store_offers_pager);
		dotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		TypedValue tv = new TypedValue();
		// If the theme does not resolve actionBarSize, the value stays 0 and the pager height
		// below uses only the screen fraction.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		// The height is two thirds of the shorter screen axis plus two action-bar heights. For
		// example, a portrait width of 1080 px with a 168 px bar gives 720 + 336 = 1056 px. In
		// landscape, the adapter gets the height/width ratio instead of 1.0.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			pagerHeight = 2 * width / 3 + actionBarSize * 2;
			offerAdapter = new OffersPagerAdapter(getSupportFragmentManager(), this, 1.0f);
		} else {
			pagerHeight = 2 * height / 3 + actionBarSize * 2;
			offerAdapter = new OffersPagerAdapter(getSupportFragmentManager(), this, (float) height / width);
		}

		offersPager.setAdapter(offerAdapter);
		// Dots and auto-scroll are set up only when there is at least one offer. setupOfferDots
		// needs this, because it marks dots[0].
		if (offerAdapter.getCount() > 0) {
			// Keeps every offer page alive, so swiping back never rebuilds a page.
			offersPager.setOffscreenPageLimit(offerAdapter.getCount());
			setupOfferDots();
			handler.postDelayed(autoScrollRunnable, 4000);
		}
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		becomeAffiliateButton = (Button) findViewById(R.id.become_affiliate);
		switchOrgButton = (Button) findViewById(R.id.switch_org);
		View profile = View.inflate(this, R.layout.profile, null);
		profilePic = (ImageView) profile.findViewById(R.id.profile_pic);
		profileEmail = (TextView) profile.findViewById(R.id.profile_email);
		profileName = (TextView) profile.findViewById(R.id.profile_name);
		profileEmail.setOnClickListener(this::openProfileFromEmail);
		profileName.setOnClickListener(this::openProfileFromName);
		profilePic.setOnClickListener(this::openProfileFromPic);
		if (session.isLoggedIn()) {
			profileName.setText(session.getUserField("fname"));
			profileEmail.setText(session.getPlainEmail());
			profileEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231874, 0);
			// The thumbnail URL ends with profilePicVersion, so a new version gives a new URL and
			// Glide does not reuse the cached older image. The avatar drawable shows while the
			// image loads or when it fails.
			String imageUrl = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + applicationLevel.getUserId() + "/thumb?&v=" + session.getUserField("profilePicVersion");
			Glide.with(this).load(imageUrl)
					.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
					.transition(DrawableTransitionOptions.withCrossFade())
					.placeholder(R.drawable.avatar)
					.into(profilePic);
		}

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// When storePackages is false (the default), the offer header and tabs are removed.
		if (!hasStorePackages()) {
			hideOffers();
		}
		// When checkAndMarkOpenedToday returns false, a localized time-error alert is shown. The
		// method name suggests it also records this launch.
		if (!session.checkAndMarkOpenedToday()) {
			AppUtils.showAlertDialog(this, applicationLevel.getLocalizedString(R.string.time_error_label, "time_error_label"),
					applicationLevel.getLocalizedString(R.string.time_error_message, "time_error_message"));
		}
        // Creates instance of the manager.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        // The update check is asynchronous, and onAppUpdateInfo runs only when it succeeds. A
        // failed check shows nothing.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onAppUpdateInfo(appUpdateManager, appUpdateInfo));
        // loginMessageShown is static, so the message appears at most once per process even if
        // this activity is created again. The 1.5 s post goes to a local Handler, separate from
        // the carousel handler.
        if (session.isLoggedIn() && session.getAndroidOption("showMsgAfterLogin", false) && !loginMessageShown) {
			// Show login msg after a delay of 1.5 seconds
			Handler handler = new Handler();
			handler.postDelayed(this::showLoginMessage, 1500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel chain while the screen is not visible.
		if (handler != null) {
			handler.removeCallbacks(autoScrollRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing the callbacks before posting keeps only one chain running. onResume also
		// follows onCreate, which has already posted the runnable, so without this the pager would
		// advance twice per 4000 ms interval.
		if (handler != null && offerAdapter.getCount() > 0) {
			handler.removeCallbacks(autoScrollRunnable);
			handler.postDelayed(autoScrollRunnable, 4000);
		}
	}

	private void openProfileFromEmail(View view) {
		openProfileScreen();
	}

	private void openProfileFromName(View view) {
		openProfileScreen();
	}

	/**
	 * The email and name open the profile screen unconditionally, but the picture opens it only
	 * for a logged-in user.
	 */
	private void openProfileFromPic(View view) {
		if (session.isLoggedIn()) {
			openProfileScreen();
		}
	}

	/**
	 * Acts only when the info reports availability code 2 and allows update type 1. The org
	 * setting androidAppUpdateType then decides the path: "forceUpdate" shows the blocking store
	 * dialog, and anything else starts the Play Core flow with request code RC_APP_UPDATE. If that
	 * flow cannot start, the exception is only printed.
	 */
	private void onAppUpdateInfo(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
		if (appUpdateInfo.updateAvailability() == 2
				&& appUpdateInfo.isUpdateTypeAllowed(1)) {
			if (session.getOrgString("androidAppUpdateType").equals("forceUpdate")) {
				AppUtils.isEnabled = true;
				showForceUpdateDialog(session.getOrgString("androidAppUpdateMsg"));
			} else {
				try {
					appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, RC_APP_UPDATE);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showLoginMessage() {
		// The flag is set before the web view opens, so a later onCreate in the same process skips
		// the message.
		loginMessageShown = true;
		openLoginWebView(session.getOrgString("msgAfterLogin"));
	}


	/**
	 * Builds one dot per offer, highlights the first, and keeps the highlight in step with the
	 * selected page. There must be at least one offer, because dots[0] is used directly.
	 */
	private void setupOfferDots() {
		dotCount = offerAdapter.getCount();
		dots = new ImageView[dotCount];

		for (int i = 0; i < dotCount; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// setMargins takes raw pixels, so the gap is 4 px on each side whatever the screen
			// density.
			params.setMargins(4, 0, 4, 0);

			dotsContainer.addView(dots[i], params);
		}

		dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

		offersPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				for (byte i = 0; i < dotCount; i++) {
					dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
				}

				dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void openLoginWebView(String url) {
		// Guards against starting the web view after the activity has begun finishing, because
		// this call arrives 1.5 s after it was posted.
		if (!isFinishing()) {
			Intent openLoginWebView = new Intent(HomeScreenActivityDemo.this, LoginLogoutWebViewActivity.class);
			openLoginWebView.putExtra("URL", url);
			openLoginWebView.putExtra("is_login", true);
			startActivity(openLoginWebView);
		}
	}


	private void openProfileScreen() {
		Intent profileIntent = new Intent(this, ProfileActivity.class);
		startActivity(profileIntent);
	}

	private void openStoreForUpdate(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtils.isEnabled = false;
		final String appPackageName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	/**
	 * The dialog cannot be cancelled, so its only exit is the update button. The org message is
	 * rendered as HTML.
	 */
	private void showForceUpdateDialog(String msg) {
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(applicationLevel.getLocalizedString(R.string.update_app, "update_app"))
					.setMessage(Html.fromHtml(msg)).setCancelable(false)
					.setPositiveButton(applicationLevel.getLocalizedString(R.string.update, "update"), this::openStoreForUpdate)
					.show();
		}
	}

	private boolean hasStorePackages() {
		return session.getAndroidOption("storePackages", false);
	}

	/**
	 * Besides hiding the tabs and the offer frame, this swaps the app bar's layout params for
	 * MATCH_PARENT × WRAP_CONTENT, so the bar shrinks to the content it still has.
	 */
	public void hideOffers() {
		tabLayout.setVisibility(View.GONE);
		offerContainer.setVisibility(View.GONE);
		appBar.setLayoutParams(new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

}
