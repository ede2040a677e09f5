/*
 * Runs the main home screen: a navigation drawer, a toolbar menu, an auto-scrolling offers
 * carousel and a content frame whose fragment is swapped according to a tab name. Drawer
 * selections, toolbar actions and launch extras all resolve to a tab string that goes through
 * navigateToTab and then setCheckedMenuItem, and currentTab records the result.
 * onPrepareOptionsMenu and onResume read currentTab to decide which toolbar items and which
 * app-bar layout (store, library or hidden offers) to show. Public static flags let other screens
 * request a logout, a library reload, a forced tab rebuild or a home restart; onResume and
 * onRestart consume and clear them. Org and user settings come from AppPreferences, which onCreate
 * assigns before any other method here uses it.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.ReferNEarnActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import app.reader.adapters.OffersPagerAdapter;
import network.ApiClient;
import network.ApiResponse;
import app.assessment.AffiliateCoursesFragment;
import app.assessment.AffiliateSalesFragment;
import app.assessment.BookmarkedQuestionsFragment;
import app.assessment.CartDialogFragment;
import app.assessment.DiscussionsFeedFragment;
import app.assessment.LibraryFragment;
import app.assessment.MyCoursesFragment;
import app.assessment.NoConnectionFragment;
import app.assessment.StoreHomeFragment;
import app.assessment.TermsUpdatedDialog;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DownloadUtils;
import app.util.LocaleHelper;
import app.util.ServerUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the drawer's item listener, so every drawer tap arrives in
 * onNavigationItemSelected.
 */
public class HomeScreenActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so the carousel position is shared by every instance of this screen and outlives it.
     * autoScrollTask is the only code here that reads or advances it.
     */
    private static int offerPageIndex = 0;
    /**
     * Asks for the library to open the next time this screen returns. onLoginConfirmed sets it for
     * library tabs, onResume reacts to it by opening My Courses, and onRestart uses it to choose
     * the relaunch tab. Opening a library tab clears it.
     */
    public static boolean openLibraryOnRestart = false;
    /**
     * When onResume finds this true, it runs logout once and then clears the flag.
     */
    public static boolean logoutOnResume = false;
    /**
     * Lets the My Courses branch of navigateToTab skip the profile-completion check one time. That
     * branch clears it as soon as it has been used.
     */
    public static boolean skipProfileCompletion = false;
    /**
     * Makes onRestart finish this screen and relaunch HomeActivity with a fresh task instead of
     * resuming.
     */
    public static boolean restartHomeOnRestart = false;
    /**
     * Makes navigateToTab rebuild a tab even when it is already the current one. navigateToTab
     * resets it at the end of every call, whatever branch ran.
     */
    public static boolean forceTabReload = false;
    /**
     * Tells onRestart to reload the drawer avatar because the profile picture version may have
     * changed.
     */
    public static boolean profilePicChanged = false;
    /**
     * Static so that the after-login message opens at most once per process, even when this screen
     * is created again.
     */
    private static boolean loginMessageShown = false;
    CollapsingToolbarLayout collapsingToolbar;
    ApplicationLevel applicationLevel;
    /**
     * First back press sets this; a second press while it is still true exits. resetExitPending
     * clears it after two seconds.
     */
    boolean exitPending = false;
    /**
     * Name of the tab now shown, such as "Store" or "My eBooks". It is saved and restored under
     * the key "mCurrentIndex" and drives both menu visibility and app-bar layout.
     */
    public String currentTab = "";
    /**
     * Tab to open. It defaults to "Store", is overwritten by the GO_TO_TAB launch extra, and is
     * then reused as scratch space by onNavigationItemSelected.
     */
    private String initialTab = "Store";
    /**
     * True only when the org config enables the blog with its location set to the sidebar.
     * Otherwise the Blog drawer item is removed and Blog requests fall back to Store.
     */
    boolean blogInSidebar = false;
    /**
     * Sub-tab name from the GO_TO_SUB_TAB extra, forwarded to LibraryFragment as SUB_TAB_TITLE.
     */
    private String subTab = "";
    private Toolbar toolbar;
    private FrameLayout offerContainer;
    private LinearLayout dotsContainer;
    private AppBarLayout appBarLayout;
    /**
     * Last sales period the user chose in the toolbar spinner; -1 means none yet. Keeping it lets
     * a rebuilt menu reselect the same entry without reloading the sales fragment.
     */
    private int spinnerPosition = -1;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewPager offersPager;
    private int dotCount;
    private ImageView[] pageDots;
    /**
     * Created during field initialisation on the UI thread, so the posted carousel ticks and the
     * exit-reset task run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Carousel tick. It only acts when there are at least two pages. Each tick shows page
     * offerPageIndex, schedules itself again after 4000 ms and advances the index. Once the index
     * is larger than the page count, it removes itself instead. For example, with 3 pages, the
     * ticks at indexes 0 to 3 schedule a next tick, and the tick at index 4 stops the loop.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (offersAdapter.getCount() > 1) {
                if (offerPageIndex > offersAdapter.getCount()) {
                    handler.removeCallbacks(autoScrollTask);
                } else {
                    offersPager.setCurrentItem(offerPageIndex, true);
                    handler.postDelayed(autoScrollTask, 4000);
                    offerPageIndex++;
                }
            }
        }
    };
    /**
     * Built in onCreate with a height ratio that depends on orientation; its page count sizes both
     * the dot indicator and the off-screen page limit.
     */
    private OffersPagerAdapter offersAdapter;
    /**
     * Full app-bar height used when the offers carousel is visible. onCreate derives it from the
     * screen size plus two action-bar heights.
     */
    private int expandedAppBarHeight = 0;
    /**
     * Pixel height of the theme's action bar, resolved in onCreate. It stays 0 if the theme
     * attribute cannot be resolved.
     */
    private int actionBarHeight = 0;

    private Button becomeAffiliateButton, switchOrgButton;
    private TextView profileEmailView;
    private TextView profileNameView;
    private ProgressBar progressBar;
    private ImageView profilePicView;

    /**
     * Assigned in onCreate; every method that reads settings depends on onCreate having run first.
     */
    private AppPreferences prefs = null;
    /**
     * One-shot request for onPrepareOptionsMenu to show the Store toolbar items on the next menu
     * build. It is set when a login starts from the Store tab.
     */
    private boolean returnToStore = false;

    /**
     * Library search text forwarded as SEARCH_QUERY. onCreate and onResume reset it, so a query
     * only applies to the fragment built right after the search dialog.
     */
    private String searchQuery = "";

    /**
     * Shows a non-cancelable update prompt; the message from the org setting is rendered as HTML.
     * Skipped if the activity is already finishing, since showing a dialog then would fail.
     */
    private void showUpdateDialog(String message) {
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(applicationLevel.getLocalizedString(R.string.update_app, "update_app"))
                    .setMessage(Html.fromHtml(message))
                    .setCancelable(false)
                    .setPositiveButton(applicationLevel.getLocalizedString(R.string.update, "update"), (dialog, which) -> {
                        dialog.dismiss();
                        // Clears the flag that onInAppUpdateResult set before handing the user to
                        // the store.
                        AppUtils.isEnabled = false;
                        final String appPackageName = getPackageName();
                        // First tries the store app's own URI scheme; if no installed app handles
                        // it, the catch opens the same package page over HTTPS in any browser.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    })
                    .show();

        }
    }

    /**
     * The store counts as enabled if the org flag allows store courses or the app is configured as
     * a course platform.
     */
    private boolean isStoreEnabled() {
        return prefs.getOrgFlag("storeCourses") || prefs.isCoursePlatform();
    }

    private boolean hasStorePackages() {
        return prefs.getOrgFlag("storePackages");
    }

    /**
     * Returns false as soon as one configured profile field marked isPartOfMyCourses has no key in
     * the stored user JSON. It returns true when the org defines no such fields or when parsing
     * fails. Example: fields [{key:"city", isPartOfMyCourses:true}] with user {"name":"A"} gives
     * false; adding "city" to the user makes it true.
     */
    private boolean isProfileComplete() {
        boolean result = true;

        JSONObject orgConfig = prefs.getOrgConfig();
        if (orgConfig.has("userProfileFields")) {
            try {
                JSONObject user = new JSONObject(prefs.getUserJson());
                JSONArray fields = orgConfig.getJSONArray("userProfileFields");
                for (byte i = 0; i < fields.length(); i++) {
                    JSONObject field = fields.getJSONObject(i);
                    // Fields without isPartOfMyCourses default to false and so are never required,
                    // even if the user lacks them.
                    if (field.optBoolean("isPartOfMyCourses", false) && !user.has(field.getString("key"))) {
                        result = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                // A parse failure leaves result at its initial true, so the user is let through
                // rather than blocked.
                e.printStackTrace();
            }
        }

        return result;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Opens an org footer link in a custom tab when AppUtils can resolve one, and otherwise falls
     * back to a plain view intent handled by whatever app claims the URL.
     */
    private void openFooterLink(String url) {

        androidx.browser.customtabs.CustomTabsIntent cts = AppUtils.resolveBrowserCustomTab(this);

        if (cts != null) {
            cts.launchUrl(this, Uri.parse(url));
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    /**
     * Shows the updated-terms dialog when the org's terms version is newer than the one the user
     * accepted. Logged-out users and course admins are never prompted. Example: org 3 and user 2
     * shows the dialog; org 2 and user 3, or both 0, shows nothing.
     */
    private void checkTermsOfUse() {
        if (!prefs.isLoggedIn()) return;
        if (prefs.getUserField("role").equals("course-admin")) return;

        int termsOrgVersion = prefs.getOrgInt("termsOfUseVersion", 0);
        int termsUserVersion = prefs.getUserInt("termsOfUseVersion", 0);

        // Both defaulting to 0 means neither side tracks terms versions.
        if (termsOrgVersion == 0 && termsUserVersion == 0) return;

        if (termsOrgVersion > termsUserVersion) {
            // terms updated show dialog
            TermsUpdatedDialog dialog = new TermsUpdatedDialog();
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Localises every drawer title first and only then removes items that are disabled by org,
     * user or login state. The titles must come first because findItem returns null for an item
     * that has already been removed. Removed items stay gone for the life of this screen, which is
     * why setCheckedMenuItem null-checks each lookup. onCreate calls this once, after
     * blogInSidebar is known.
     */
    private void updateMenuTitles() {
        navigationView.getMenu().findItem(R.id.nav_store).setTitle(applicationLevel.getLocalizedString(R.string.store, "store"));
        navigationView.getMenu().findItem(R.id.nav_library).setTitle(applicationLevel.getLocalizedString(R.string.mylibrary, "mylibrary"));
        navigationView.getMenu().findItem(R.id.nav_affiliate).setTitle(applicationLevel.getLocalizedString(R.string.affiliate, "affiliate"));
        navigationView.getMenu().findItem(R.id.nav_news).setTitle(applicationLevel.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB"));
        navigationView.getMenu().findItem(R.id.nav_discussion).setTitle(applicationLevel.getLocalizedString(R.string.publicforum, "publicforum"));
        navigationView.getMenu().findItem(R.id.nav_reffer_n_earn).setTitle(applicationLevel.getLocalizedString(R.string.referearn, "referearn"));
        navigationView.getMenu().findItem(R.id.nav_help).setTitle(applicationLevel.getLocalizedString(R.string.HELP_TAB, "HELP_TAB"));
        navigationView.getMenu().findItem(R.id.nav_about).setTitle(applicationLevel.getLocalizedString(R.string.aboutus, "aboutus"));

        navigationView.getMenu().findItem(R.id.nav_fb).setTitle(applicationLevel.getLocalizedString(R.string.facebook, "facebook"));
        navigationView.getMenu().findItem(R.id.nav_insta).setTitle(applicationLevel.getLocalizedString(R.string.instagram, "instagram"));
        navigationView.getMenu().findItem(R.id.nav_twitter).setTitle(applicationLevel.getLocalizedString(R.string.twitter, "twitter"));

        // Publisher stores use the org's own store flags; other apps use the fallback setting. The
        // Store item is removed when the chosen check says the store is off.
        if (prefs.isPublisherStore() ? !isStoreEnabled() : !prefs.isStoreEnabledFallback()) {
            navigationView.getMenu().removeItem(R.id.nav_store);
        }
        SubMenu subMenu = navigationView.getMenu().findItem(R.id.nav_library).getSubMenu();
        subMenu.findItem(R.id.nav_my_bookmarks).setTitle(applicationLevel.getLocalizedString(R.string.mybookmarks, "mybookmarks"));
        subMenu.findItem(R.id.nav_my_courses).setTitle(applicationLevel.getLocalizedString(R.string.mycourses, "mycourses"));
        subMenu.findItem(R.id.nav_my_books).setTitle(applicationLevel.getLocalizedString(R.string.MY_EBOOKS_TAB, "MY_EBOOKS_TAB"));
        subMenu.findItem(R.id.nav_my_assessments).setTitle(applicationLevel.getLocalizedString(R.string.MY_ASSESSMENTS_TAB, "MY_ASSESSMENTS_TAB"));
        subMenu.findItem(R.id.nav_my_videos).setTitle(applicationLevel.getLocalizedString(R.string.MY_VIDEOS_TAB, "MY_VIDEOS_TAB"));

        // Each library sub-item survives only if its matching org library flag is on.
        if (!prefs.getOrgFlag("library-books")) subMenu.removeItem(R.id.nav_my_books);
        if (!prefs.getOrgFlag("library-assessments")) subMenu.removeItem(R.id.nav_my_assessments);
        if (!prefs.getOrgFlag("library-videos")) subMenu.removeItem(R.id.nav_my_videos);
        if (!prefs.getOrgFlag("library-courses")) subMenu.removeItem(R.id.nav_my_courses);
        if (!prefs.getOrgFlag("bookmarkSupport")) subMenu.removeItem(R.id.nav_my_bookmarks);

        SubMenu subMenu1 = navigationView.getMenu().findItem(R.id.nav_affiliate).getSubMenu();
        subMenu1.findItem(R.id.nav_affiliate_sales).setTitle(applicationLevel.getLocalizedString(R.string.sales, "sales"));
        subMenu1.findItem(R.id.nav_affiliate_links).setTitle(applicationLevel.getLocalizedString(R.string.affiliatelinks, "affiliatelinks"));
        subMenu1.findItem(R.id.nav_affiliate_codes).setTitle(applicationLevel.getLocalizedString(R.string.affiliatecodes, "affiliatecodes"));

        // affiliate
        if (prefs.isLoggedIn()) {
            if (prefs.isAffiliateAllowed() && prefs.getUserField("role").equals("student")) {
                if (prefs.getUserFlag("isAffiliate")) {
                    becomeAffiliateButton.setVisibility(View.GONE);
                } else {
                    navigationView.getMenu().removeItem(R.id.nav_affiliate);
                    becomeAffiliateButton.setVisibility(View.VISIBLE);

                    // A non-empty org-supplied label replaces the localised default text on the
                    // button.
                    String orgBecomeAffiliate = prefs.getOrgSectionString("affiliateSettings", "allowLearnerAsAffiliateButtonText");
                    String becomeAffiliateText = "";
                    if (orgBecomeAffiliate.isEmpty()) {
                        becomeAffiliateText = applicationLevel.getLocalizedString(R.string.become_affiliate, "become_affiliate");
                    } else {
                        becomeAffiliateText = orgBecomeAffiliate;
                    }
                    becomeAffiliateButton.setText(becomeAffiliateText);
                }
            } else {
                if (!prefs.getUserField("role").equals("affiliate")) {
                    navigationView.getMenu().removeItem(R.id.nav_affiliate);
                }
                becomeAffiliateButton.setVisibility(View.GONE);
            }
        } else {
            navigationView.getMenu().removeItem(R.id.nav_affiliate);
            becomeAffiliateButton.setVisibility(View.GONE);
        }

        // The switch-organisation button is shown only when the app's boolean resource marks this
        // build as the multi-org app.
        if (getResources().getBoolean(R.bool.is_galridex_app)) {
            switchOrgButton.setVisibility(View.VISIBLE);
        } else {
            switchOrgButton.setVisibility(View.GONE);
        }

        if (!blogInSidebar) navigationView.getMenu().removeItem(R.id.nav_news);
        // Refer & Earn needs both referral marketing enabled and a signed-in user.
        if (!prefs.isReferralMarketing() || !prefs.isLoggedIn())
            navigationView.getMenu().removeItem(R.id.nav_reffer_n_earn);

        if (prefs.isLoggedIn()) {
            // The same drawer item acts as login or logout; its title follows login state, and
            // navigateToTab decides the action by checking login state again.
            navigationView.getMenu().findItem(R.id.nav_login_logout).setTitle(applicationLevel.getLocalizedString(R.string.logout, "logout"));
        } else {
            navigationView.getMenu().findItem(R.id.nav_login_logout).setTitle(applicationLevel.getLocalizedString(R.string.login, "login"));
        }

        String packageName = getResources().getString(R.string.packageName);
        // A custom drawer entry appears only when the package-name resource contains one fixed
        // substring and the user is logged in.
        if (packageName.contains("analytics5paisa") && prefs.isLoggedIn()) {
            navigationView.getMenu().findItem(R.id.nav_custom_one).setVisible(true);
        } else
            navigationView.getMenu().removeItem(R.id.nav_custom_one);

        // && binds tighter than ||, so this reads as (logged in and discussion enabled) or the
        // package name contains a fixed substring; in the second case the forum item shows even
        // when logged out.
        if (prefs.isLoggedIn() && prefs.getOrgFlag("discussion") || packageName.contains("suraasa")) {
            navigationView.getMenu().findItem(R.id.nav_discussion).setVisible(true);
        } else
            navigationView.getMenu().removeItem(R.id.nav_discussion);

        // The About item is kept unless the Android option aboutUs is explicitly false.
        if (!prefs.getAndroidOption("aboutUs", true)) {
            navigationView.getMenu().removeItem(R.id.nav_about);
        }

        if (prefs.isFooterOptionHidden("fbPage")) {
            navigationView.getMenu().removeItem(R.id.nav_fb);
        }
        if (prefs.isFooterOptionHidden("instaPage")) {
            navigationView.getMenu().removeItem(R.id.nav_insta);
        }
        if (prefs.isFooterOptionHidden("twitterPage")) {
            navigationView.getMenu().removeItem(R.id.nav_twitter);
        }

        // Keeps the login/logout item from staying highlighted like a tab after it is tapped.
        navigationView.getMenu().findItem(R.id.nav_login_logout).setCheckable(false);
    }

    /**
     * Posted two seconds after the first back press so the exit window closes by itself.
     */
    private void resetExitPending() {
        exitPending = false;
    }

    /**
     * Logged-in users see the affiliate terms in a web dialog, and accepting starts the
     * registration. Logged-out users are asked to log in with an empty return tab.
     */
    private void onAffiliateClick(View v) {
        drawerLayout.closeDrawer(Gravity.START);
        if (prefs.isLoggedIn()) {
            showWebDialog(prefs.getOrgSectionString("affiliateSettings", "termsConditions"));
        } else {
            showLoginAlert(applicationLevel.getLocalizedString(R.string.become_affiliate_alert, "become_affiliate_alert"), "");
        }
    }

    /**
     * Runs on a worker thread started by onSwitchOrgClick. It refreshes the session if there is no
     * session id, then uploads every stored course report flagged IS_REPORT_UPDATED. A JSON error
     * on one entry ends the loop, so reports after it are not uploaded in that pass.
     */
    private void refreshReports() {
        if (applicationLevel.getSessionId().isEmpty()) {
            try {
                ApiClient.refreshSession();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray courseReports = prefs.getCourseReportJson();

        if (courseReports != null && courseReports.length() > 0) {
            try {
                for (int i = 0; i < courseReports.length(); i++) {
                    JSONObject courseReport = courseReports.getJSONObject(i);
                    if (courseReport.optBoolean("IS_REPORT_UPDATED", false)) {
                        AppUtils.uploadCourseReport(courseReport.getJSONObject("report"), courseReport.getString("course_id"), prefs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches organisation. Offline users get a toast, and users with active downloads get an
     * alert and nothing else happens. Otherwise the locale returns to the system language and the
     * user's default language is cleared. A logged-in user is logged out through
     * logoutAndSwitchOrg after local state is reset. A logged-out user has the stored org JSON and
     * push token cleared and goes to SwitchOrgActivity.
     */
    private void onSwitchOrgClick(View v) {
        drawerLayout.closeDrawer(Gravity.START);

        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(HomeScreenActivity.this, applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
        } else {
            if (DownloadUtils.hasInProgressDownloads(prefs)) {
                AppUtils.showAlertDialog(HomeScreenActivity.this, "", getString(R.string.active_dowload_alert_on_switch_org));
            } else {
                LocaleHelper.setLocale(this, Resources.getSystem().getConfiguration().locale.getLanguage());
                prefs.setUserDefaultLang("");
                if (prefs.isLoggedIn()) {
                    // The report upload runs on its own thread; the logout below continues without
                    // waiting for it.
                    new Thread(this::refreshReports).start();

                    prefs.clearCourseValidity();
                    openLibraryOnRestart = false;
                    restartHomeOnRestart = false;
                    profileEmailView.setText("");
                    profileNameView.setText("");
                    profileEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    CartDialogFragment.getInstance().clearCartItems();

                    // finish() only schedules the close, so logoutAndSwitchOrg still runs in this
                    // call.
                    finish();

                    prefs.logoutAndSwitchOrg();
                } else {
                    prefs.putPreference("organisation_json", "");
                    prefs.setFcmPushToken("");
                    CartDialogFragment.getInstance().clearCartItems();

                    Intent intent = new Intent(this, SwitchOrgActivity.class);
                    intent.putExtra("IS_FROM_HOME", true);
                    // CLEAR_TOP plus NEW_TASK, together with finish(), keeps the user from going
                    // back to this home screen under the old org.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    private void onProfileEmailClick(View v) {
        openProfile();
    }

    private void onProfileNameClick(View v) {
        openProfile();
    }

    /**
     * Unlike the name and email views, the avatar opens the profile only for logged-in users.
     */
    private void onProfilePicClick(View v) {
        if (prefs.isLoggedIn()) {
            openProfile();
        }
    }

    /**
     * Registers the current user as an affiliate. onPreExecute shows the progress bar on the UI
     * thread, doInBackground posts an empty payload, and onPostExecute hides the bar and reports
     * the outcome. The result crosses threads as the string "true" or "false".
     */
    private class BecomeAffiliateTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            HashMap<String, String> payload = new HashMap<String, String>();
            try {
                response = ApiClient.post("/users/becomeAffiliate", payload);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Only an HTTP 200 counts as success; a null response, a thrown exception or any other
            // status ends up as "false".
            if (response != null && response.getStatusCode() == 200) {
                return "true";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if (s.equals("true")) {
                // Skips the success dialog if the screen is closing, because the task can finish
                // after the user leaves.
                if (!HomeScreenActivity.this.isFinishing()) {
                    new AlertDialog.Builder(HomeScreenActivity.this)
                            .setMessage(applicationLevel.getLocalizedString(R.string.affiliate_success_message, "affiliate_success_message"))
                            .setCancelable(false)
                            .setPositiveButton(applicationLevel.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> dialog.dismiss())
                            .show();
                }
            } else {
                Toast.makeText(HomeScreenActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted from onCreate so the hamburger icon syncs after the drawer has been laid out.
     */
    private void syncDrawerState() {
        drawerToggle.syncState();
    }

    /**
     * Callback for the Play update check. When an immediate update is available, the org setting
     * decides the route: "forceUpdate" marks AppUtils.isEnabled and shows the blocking store
     * dialog with the org's message. Any other value starts Play's own immediate flow, using 200
     * as the request code for the result.
     */
    private void onInAppUpdateResult(final com.google.android.play.core.appupdate.AppUpdateManager manager, com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        // 2: update available, 1: immediate update type
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            if (prefs.getOrgString("androidAppUpdateType").equals("forceUpdate")) {
                AppUtils.isEnabled = true;
                String updateMsg = prefs.getOrgString("androidAppUpdateMsg");
                showUpdateDialog(updateMsg);
            } else {
                try {
                    manager.startUpdateFlowForResult(appUpdateInfo, 1, this, 200);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The static flag is set before opening so a re-created screen in the same process will not
     * show the message again.
     */
    private void showLoginMessage() {
        loginMessageShown = true;
        openLoginWebView(prefs.getOrgString("msgAfterLogin"));
    }

    /**
     * An empty cart only produces a toast; otherwise the shared cart fragment is shown as a
     * dialog.
     */
    private void onCartClick(View cartView) {
        CartDialogFragment dialogView = CartDialogFragment.getInstance();
        if (dialogView.isCartEmpty()) {
            Toast.makeText(HomeScreenActivity.this, applicationLevel.getLocalizedString(R.string.cartnoitems, "cartnoitems"), Toast.LENGTH_SHORT).show();
        } else {
            FragmentManager frag_manager = getSupportFragmentManager();
            dialogView.show(frag_manager, "Order Dialog Fragment");
        }
    }

    /**
     * Hides the badge right away for logged-in users before opening notifications. Logged-out
     * users get a login prompt that returns to Store.
     */
    private void onNotificationClick(TextView txtCount, View notifcationView) {
        if (prefs.isLoggedIn()) {
            txtCount.setVisibility(View.GONE);
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
        } else {
            showLoginAlert(applicationLevel.getLocalizedString(R.string.login_notification_alert, "login_notification_alert"), "Store");
        }
    }

    /**
     * Marks the user as an affiliate in local prefs before the server call, then runs
     * BecomeAffiliateTask on the shared thread pool so it does not queue behind other AsyncTasks.
     */
    private void acceptTerms(DialogInterface dialog, int whichButton) {
        prefs.markAffiliate();
        dialog.dismiss();
        new BecomeAffiliateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the login/logout web screen in login mode with the org's message URL; skipped while
     * finishing.
     */
    private void openLoginWebView(String url) {
        if (!this.isFinishing()) {
            Intent i = new Intent(HomeScreenActivity.this, LoginLogoutWebViewActivity.class);
            i.putExtra("URL", url);
            i.putExtra("is_login", true);
            startActivity(i);
        }
    }

    /**
     * Starts login from a prompt. Starting from Store arms returnToStore so the Store toolbar
     * items reappear. For "My eBooks" or "My Courses" it also sets openLibraryOnRestart, so
     * onResume opens My Courses after returning; any other tab clears both flags. The tab name
     * also travels as GO_TO_TAB.
     */
    private void onLoginConfirmed(String moduleTab, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (currentTab.equals("Store")) {
            returnToStore = true;
        }

        if (moduleTab.equals("My eBooks") || moduleTab.equals("My Courses")) {
            AppUtils.isLoggedIn = true;
            openLibraryOnRestart = true;
        } else {
            AppUtils.isLoggedIn = false;
            openLibraryOnRestart = false;
        }
        Intent intent = new Intent(HomeScreenActivity.this, LoginActivity.class);
        intent.putExtra("IS_CART_READY", "false");
        intent.putExtra("GO_TO_TAB", moduleTab);
        startActivity(intent);
    }

    /**
     * The drawer tap may already have changed the checked item, so cancelling re-checks the tab
     * that is actually showing.
     */
    private void onLoginCancelled(DialogInterface dialog, int which) {
        setCheckedMenuItem(currentTab);
        dialog.dismiss();
    }

    /**
     * Stores the typed query and rebuilds My eBooks so LibraryFragment receives it. The keyboard
     * is hidden first because the dialog's edit field had focus.
     */
    private void onSearchConfirmed(EditText editText, DialogInterface dialog, int which) {
        HomeScreenActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchQuery = editText.getText().toString();
        showEbooksFragment();
        dialog.cancel();
    }

    private void onSearchCancelled(DialogInterface dialog, int which) {
        HomeScreenActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.cancel();
    }

    /**
     * Resets home-screen state and the shared cart, closes this screen, and then asks prefs to log
     * out. The prefs call is on the app-wide singleton so it does not depend on this activity
     * after finish().
     */
    private void logout() {
        prefs.clearCourseValidity();
        openLibraryOnRestart = false;
        restartHomeOnRestart = false;
        profileEmailView.setText("");
        profileNameView.setText("");
        profileEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        CartDialogFragment.getInstance().clearCartItems();

        finish();

        AppPreferences.getInstance(getApplicationContext()).logoutWithMessage("");
    }

    /**
     * Non-cancelable login prompt. moduleTab is the tab to resume after login and is passed
     * through to onLoginConfirmed; an empty string means no particular tab.
     */
    private void showLoginAlert(String message, final String moduleTab) {
        if (!this.isFinishing()) {
            new AlertDialog.Builder(HomeScreenActivity.this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(applicationLevel.getLocalizedString(R.string.login, "login"), (dialog, which) -> onLoginConfirmed(moduleTab, dialog, which))
                    .setNegativeButton(applicationLevel.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> onLoginCancelled(dialog, which))
                    .show();
        }
    }

    /**
     * Same web screen as openLoginWebView but flagged for logout, used when the org wants a
     * message shown before logging out.
     */
    private void openLogoutWebView(String url) {
        if (!this.isFinishing()) {
            Intent i = new Intent(HomeScreenActivity.this, LoginLogoutWebViewActivity.class);
            i.putExtra("URL", url);
            i.putExtra("is_logout", true);
            startActivity(i);
        }
    }

    /**
     * Replaces the content with a sales report for the given period ("7days", "30days" or
     * "date_range"). The transaction is not added to the back stack.
     */
    private void showSalesFragment(String period) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        currentTab = "Sales";
        Fragment fragment = new AffiliateSalesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DAYS", period);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    /**
     * Builds one dot per offer page and highlights the first. It needs at least one page because
     * it indexes pageDots[0]; onCreate only calls it when the count is positive.
     */
    private void setupPageIndicator() {
        dotCount = offersAdapter.getCount();
        pageDots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            pageDots[i] = new ImageView(this);
            pageDots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp, so the dot spacing changes with screen density.
            params.setMargins(4, 0, 4, 0);

            dotsContainer.addView(pageDots[i], params);
        }

        pageDots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

        // Repaints the indicator on each page change, whether the user swiped or autoScrollTask
        // moved it.
        offersPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to unselected, then highlights only the selected position, so
                // exactly one dot is lit.
                for (byte i = 0; i < dotCount; i++) {
                    pageDots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                pageDots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Prepares a WebView for org-supplied HTML and loads it wrapped in a full page. The raw CSS
     * resource is inlined in a style tag, and the content goes into the body. Loading with an
     * https base of the app's domain lets relative links and images in the content resolve against
     * that domain.
     */
    private void loadHtmlContent(WebView course_detail_web_view, String content) {
        WebSettings settings = course_detail_web_view.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(2);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setMixedContentMode(0);

        settings.setLoadsImagesAutomatically(true);
        course_detail_web_view.setLongClickable(false);
        course_detail_web_view.setHorizontalScrollBarEnabled(false);
        course_detail_web_view.setVerticalScrollBarEnabled(false);

        course_detail_web_view.setWebChromeClient(new WebChromeClient());
        course_detail_web_view.setWebViewClient(new WebViewClient());

        String course_detail_css = null;
        try (InputStream inputStream = getResources().openRawResource(R.raw.course_activity_css)) {

            // For a raw resource, available() covers the whole stream, so one buffer and one read
            // take in the entire CSS file.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            course_detail_css = "<style type=\"text/css\">\n\n" + (new String(buffer)) + "\n\n</style>";

            // Turns backslash-escaped quotes from the raw CSS into &quot;.
            course_detail_css = course_detail_css.replaceAll("\\\\\"", "&quot;");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The viewport meta disables user scaling to match setSupportZoom(false) above.
        String htmlString = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" + course_detail_css + "\n</head><body>" + content + "</body></html>";

        course_detail_web_view.loadDataWithBaseURL("https://" + applicationLevel.getBaseDomain(), htmlString, "text/html", "UTF-8", null);
        course_detail_web_view.setFocusable(true);
        course_detail_web_view.setFocusableInTouchMode(true);
    }

    /**
     * Shows affiliate terms in a non-cancelable dialog. Accept goes to acceptTerms, which starts
     * registration; Cancel only dismisses.
     */
    private void showWebDialog(String termsConditions) {
        if (!this.isFinishing()) {
            View webTerms = getLayoutInflater().inflate(R.layout.webview_dialog_fragment, null);

            WebView termsWebView = (WebView) webTerms.findViewById(R.id.dialog_webview);

            loadHtmlContent(termsWebView, termsConditions);

            new AlertDialog.Builder(HomeScreenActivity.this)
                    .setView(webTerms)
                    .setCancelable(false)
                    .setPositiveButton(applicationLevel.getLocalizedString(R.string.accept, "accept"), (dialog, which) -> acceptTerms(dialog, which))
                    .setNegativeButton(applicationLevel.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> dismissDialog(dialog, which))
                    .show();
        }
    }

    /**
     * Prompts for library search text; OK and Cancel both hide the soft keyboard before closing,
     * and OK also reloads My eBooks with the query.
     */
    private void showSearchDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.edit_text, null);

        final AlertDialog.Builder globalClasslevelAlertDialogBuilder = new AlertDialog.Builder(
                this);
        globalClasslevelAlertDialogBuilder.setView(promptsView);

        final EditText courseEdt = (EditText) promptsView.findViewById(R.id.edit_text);
        courseEdt.setHint(applicationLevel.getLocalizedString(R.string.search_in_library, "search_in_library"));

        globalClasslevelAlertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(applicationLevel.getLocalizedString(R.string.ok, "ok"), (dialog, which) -> onSearchConfirmed(courseEdt, dialog, which))
                .setNegativeButton(applicationLevel.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> onSearchCancelled(dialog, which));

        AlertDialog globalClasslevelAlertDialog = globalClasslevelAlertDialogBuilder.create();
        globalClasslevelAlertDialog.show();
    }

    /**
     * Store layout: tabs visible. When offer data exists, the carousel shows and the app bar uses
     * the full expandedAppBarHeight with collapsing scroll flags. Without offers it shrinks to two
     * action-bar heights, matching showLibraryLayout.
     */
    private void showStoreLayout() {
        tabLayout.setVisibility(View.VISIBLE);

        if (AppUtils.getOfferFieldsJson(prefs) != null) {
            offerContainer.setVisibility(View.VISIBLE);
            AppBarLayout.LayoutParams aprs = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            aprs.setScrollFlags(3);
            collapsingToolbar.setLayoutParams(aprs);
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, expandedAppBarHeight));
        } else {
            offerContainer.setVisibility(View.GONE);
            AppBarLayout.LayoutParams aprs = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            aprs.setScrollFlags(5);
            collapsingToolbar.setLayoutParams(aprs);
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, actionBarHeight * 2));
        }
    }

    /**
     * Library layout: tabs visible, carousel hidden, app bar fixed at two action-bar heights
     * (toolbar plus tab row).
     */
    private void showLibraryLayout() {
        tabLayout.setVisibility(View.VISIBLE);
        offerContainer.setVisibility(View.GONE);
        AppBarLayout.LayoutParams aprs = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        aprs.setScrollFlags(5);
        collapsingToolbar.setLayoutParams(aprs);
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, actionBarHeight * 2));
    }

    /**
     * Always rebuilds My eBooks with the current sub-tab and search query, ignoring whether it is
     * already showing, so a new search takes effect.
     */
    private void showEbooksFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        currentTab = "My eBooks";
        Fragment courseFragment = new LibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TAB_TITLE", "My eBooks");
        bundle.putString("SUB_TAB_TITLE", subTab);
        bundle.putString("SEARCH_QUERY", searchQuery);
        courseFragment.setArguments(bundle);
        transaction.replace(R.id.content_frame, courseFragment);
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring currentTab first means the menu and layout code below see the tab that was
        // showing before the recreation.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getString("mCurrentIndex");
        }

        prefs = AppPreferences.getInstance(this);

        //Note:- To handle the comp app secure mode for screen shot and screen recording.
        applicationLevel = ApplicationLevel.getInstance();
        // Secure mode turns on only with the comp-app option. The broader feature flag is also on
        // when content-screen blocking is enabled, which defaults to true.
        applicationLevel.setSecureMode(prefs.getAndroidOption("blockScreenshotsCompApp", false));
        applicationLevel.setFeatureEnabled(prefs.getAndroidOption("blockScreenshotsCompApp", false) || prefs.getAndroidOption("blockScreenshotsContentScreen", true));
        if (applicationLevel.isSecureMode()) {
            // FLAG_SECURE is set before setContentView so the window never renders content without
            // it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_home_screen);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        offerContainer = (FrameLayout) findViewById(R.id.offer_container);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        offersPager = (ViewPager) findViewById(R.id.store_offers_pager);
        dotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        int deviceHeight = 0;
        int deviceWidth = 0;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Expanded height is two thirds of the short screen side plus two action bars. Example:
        // portrait width 1080 with a 168 px action bar gives 720 + 336 = 1056. In landscape, the
        // adapter also gets the height/width ratio, e.g. 1080/2340 ≈ 0.46, instead of 1.0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            expandedAppBarHeight = deviceWidth * 2 / 3 + actionBarHeight * 2;
            offersAdapter = new OffersPagerAdapter(getSupportFragmentManager(), this, 1.0f);
        } else {
            expandedAppBarHeight = deviceHeight * 2 / 3 + actionBarHeight * 2;
            offersAdapter = new OffersPagerAdapter(getSupportFragmentManager(), this, (float) deviceHeight / deviceWidth);
        }

        offersPager.setAdapter(offersAdapter);

        if (offersAdapter.getCount() > 0) {
            // Keeping every offer page alive avoids recreating pages as the carousel cycles.
            offersPager.setOffscreenPageLimit(offersAdapter.getCount());
            setupPageIndicator();
            // The first tick comes 4 seconds after creation; onPause cancels pending ticks.
            handler.postDelayed(autoScrollTask, 4000);
        }

        searchQuery = "";

        Intent launchIntent = getIntent();
        // Launch extras choose the first tab and library sub-tab; without them the Store default
        // stays.
        if (launchIntent.hasExtra("GO_TO_TAB")) {
            initialTab = launchIntent.getStringExtra("GO_TO_TAB");
        }
        if (launchIntent.hasExtra("GO_TO_SUB_TAB")) {
            subTab = launchIntent.getStringExtra("GO_TO_SUB_TAB");
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        becomeAffiliateButton = (Button) findViewById(R.id.become_affiliate);
        switchOrgButton = (Button) findViewById(R.id.switch_org);

        //Profile Related views
        View header = View.inflate(this, R.layout.profile, null);

        profilePicView = (ImageView) header.findViewById(R.id.profile_pic);
        profileEmailView = (TextView) header.findViewById(R.id.profile_email);
        profileNameView = (TextView) header.findViewById(R.id.profile_name);

        // Listeners
        becomeAffiliateButton.setOnClickListener(this::onAffiliateClick);
        switchOrgButton.setOnClickListener(this::onSwitchOrgClick);

        profileEmailView.setOnClickListener(this::onProfileEmailClick);
        profileNameView.setOnClickListener(this::onProfileNameClick);
        profilePicView.setOnClickListener(this::onProfilePicClick);

        // Fills the drawer header for a logged-in user. Logged-out users keep the empty header
        // views.
        if (prefs.isLoggedIn()) {
            profileNameView.setText(prefs.getUserField("fname"));
            profileEmailView.setText(prefs.getPlainEmail());
            profileEmailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231874, 0);

            // Adding the profilePicVersion as a query value changes the URL whenever the picture
            // version changes, so Glide treats a new picture as a new image instead of reusing the
            // cached one.
            String fileUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())
                    + "profile/" + applicationLevel.getUserId() + "/thumb?" +
                    "&v=" + prefs.getUserField("profilePicVersion");

            Glide.with(this)
                    .load(fileUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.avatar)
                    .into(profilePicView);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Redraws the options menu when the drawer finishes opening or closing. While sliding, it
        // fades the toolbar to 1 - offset/2, from fully opaque closed to half transparent at fully
        // open.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);


        // Posting defers the icon sync until the drawer has been attached and laid out.
        drawerLayout.post(this::syncDrawerState);

        // add header to view
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The profile header is added programmatically, so its views were looked up from the
        // inflated header rather than from the activity layout.
        navigationView.addHeaderView(header);
        navigationView.setNavigationItemSelectedListener(this);

        try {
            // A missing androidOptions object throws and is caught, leaving blogInSidebar false.
            JSONObject androidOptions = prefs.getOrgConfig().getJSONObject("androidOptions");
            if (androidOptions.optBoolean("blog", false) &&
                    androidOptions.optString("blogLocation", "").equalsIgnoreCase("sidebar")) {
                blogInSidebar = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A Blog request when the blog is not in the sidebar falls back to Store, because the Blog
        // drawer item is about to be removed.
        if (initialTab != null && initialTab.equalsIgnoreCase("Blog") && !blogInSidebar) {
            initialTab = "Store";
        }

        // Must run after navigationView and blogInSidebar are set, since it edits the drawer menu
        // and removes the blog item based on that flag.
        updateMenuTitles();

        // Orgs without store packages lose the tabs and offers area right away, even before a tab
        // is chosen.
        if (hasStorePackages() == false) {
            hideOfferLayout();
        }

        // When prefs reports a problem with the stored last-opened day, a localised time-error
        // alert is shown; the screen still continues loading.
        if (!prefs.checkAndMarkOpenedToday()) {
            AppUtils.showAlertDialog(this,
                    applicationLevel.getLocalizedString(R.string.time_error_label, "time_error_label"),
                    applicationLevel.getLocalizedString(R.string.time_error_message, "time_error_message"));
        }

        // Only a fresh start navigates; after recreation the fragment manager restores the
        // previous content fragment on its own.
        if (savedInstanceState == null && initialTab != null) {
            navigateToTab(initialTab);
            setCheckedMenuItem(initialTab);
        }

        com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
        // The update check is asynchronous; onInAppUpdateResult runs only if the request succeeds.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onInAppUpdateResult(appUpdateManager, appUpdateInfo));

        if (prefs.isLoggedIn() && prefs.getOrgFlag("showMsgAfterLogin") && !loginMessageShown) {
            // The after-login message is delayed 1.5 s so the home screen is visible first, and is
            // skipped if the static flag shows it already ran.
            new android.os.Handler().postDelayed(this::showLoginMessage, 1500);
        }

        checkTermsOfUse();
    }

    /**
     * Builds the toolbar action views: a sales-period spinner, a notification badge and a cart
     * badge. Visibility per tab is set afterwards by onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.store_actionbar_menu, menu);

        //Date spinner
        View spinner = menu.findItem(R.id.transaction_date_spinner).getActionView();
        final Spinner dateSpinner = (Spinner) spinner;
        ArrayList<String> dateOptions = new ArrayList<String>();
        dateOptions.add(applicationLevel.getLocalizedString(R.string.last_7_days, "last_7_days"));
        dateOptions.add(applicationLevel.getLocalizedString(R.string.last_30_days, "last_30_days"));
        dateOptions.add(applicationLevel.getLocalizedString(R.string.date_range, "date_range"));
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_white, dateOptions);
        dateSpinner.setAdapter(dateAdapter);

        // Reselecting the saved period on a rebuilt menu fires onItemSelected, but the
        // equal-position check below stops it from reloading the sales fragment.
        if (spinnerPosition != -1) {
            dateSpinner.setSelection(spinnerPosition);
        }

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Example: spinnerPosition 1 and a callback with position 1 returns at once; a
                // callback with position 2 stores 2 and loads the "date_range" report.
                if (spinnerPosition == position) {
                    return;
                } else {
                    spinnerPosition = position;

                    // Spinner positions follow the order of dateOptions above: 0 to "7days", 1 to
                    // "30days", 2 to "date_range".
                    String days = "7days";
                    switch (position) {
                        case 0:
                            days = "7days";
                            break;
                        case 1:
                            days = "30days";
                            break;
                        case 2:
                            days = "date_range";
                            break;
                    }

                    showSalesFragment(days);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        View notfication = menu.findItem(R.id.app_notification).getActionView();
        final TextView txtCount = (TextView) notfication.findViewById(R.id.txtCount);
        // The badge shows the stored count only when positive, so zero hides it.
        int notificationCount = prefs.getNotificationCount();
        txtCount.setVisibility(View.GONE);
        if (notificationCount > 0) {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(String.format("%d", notificationCount));
        } else {
            txtCount.setVisibility(View.GONE);
        }
        notfication.setOnClickListener(view -> onNotificationClick(txtCount, view));

        View cart = menu.findItem(R.id.store_cart_item).getActionView();
        final TextView txtCount1 = (TextView) cart.findViewById(R.id.txtCount);
        // The cart badge shows the shared cart's size and is hidden when the cart is empty.
        if (CartDialogFragment.getInstance().getCartItems().size() > 0) {
            txtCount1.setVisibility(View.VISIBLE);
            txtCount1.setText(String.format("%d", CartDialogFragment.getInstance().getCartItems().size()));
        } else {
            txtCount1.setVisibility(View.GONE);
        }
        cart.setOnClickListener(view -> onCartClick(view));

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Maps the tapped drawer id to a tab name and opens it. An id not listed here leaves
     * initialTab unchanged, which re-opens the previous tab. Returning true keeps the tapped item
     * highlighted.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_store) {
            initialTab = "Store";
        } else if (id == R.id.nav_my_courses) {
            initialTab = "My Courses";
        } else if (id == R.id.nav_my_bookmarks) {
            initialTab = "My Bookmarks";
        } else if (id == R.id.nav_my_books) {
            initialTab = "My eBooks";
        } else if (id == R.id.nav_my_videos) {
            initialTab = "My Videos";
        } else if (id == R.id.nav_my_assessments) {
            initialTab = "My Assessments";
        } else if (id == R.id.nav_news) {
            initialTab = "Blog";
        } else if (id == R.id.nav_reffer_n_earn) {
            initialTab = "Refer & Earn";
        } else if (id == R.id.nav_help) {
            initialTab = "Help & Support";
        } else if (id == R.id.nav_login_logout) {
            initialTab = "Login";
        } else if (id == R.id.nav_about) {
            initialTab = "About";
        } else if (id == R.id.nav_discussion) {
            initialTab = "Public Forum";
        } else if (id == R.id.nav_affiliate_links) {
            initialTab = "Affiliate Links";
        } else if (id == R.id.nav_affiliate_sales) {
            initialTab = "Sales";
        } else if (id == R.id.nav_affiliate_codes) {
            initialTab = "Affiliate Codes";
        } else if (id == R.id.nav_custom_one) {
            initialTab = "Open Demat Account";
        } else if (id == R.id.nav_fb) {
            initialTab = "Facebook";
        } else if (id == R.id.nav_insta) {
            initialTab = "Instagram";
        } else if (id == R.id.nav_twitter) {
            initialTab = "twitter";
        }
        navigateToTab(initialTab);
        setCheckedMenuItem(initialTab);
        return true;
    }

    /**
     * Toolbar handling. The drawer toggle gets first chance at the home icon, and then each action
     * item is matched by id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();
        if (id == R.id.home) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.library_coupon_item) {
            // Redeeming an access code needs login; otherwise the prompt returns to My eBooks
            // after login.
            if (prefs.isLoggedIn()) {
                Intent intent = new Intent(this, RedeemCouponActivity.class);
                startActivity(intent);
            } else {
                showLoginAlert(applicationLevel.getLocalizedString(R.string.login_access_code_alert, "login_access_code_alert"), "My eBooks");
            }

            return true;
        } else if (id == R.id.go_to_library) {
            // The library shortcut opens My Courses when the org enables course libraries, and
            // otherwise opens the app's default library tab.
            String selectedTab = prefs.getOrgFlag("library-courses") ? "My Courses" : AppUtils.getDefaultLibrary(this);
            selectTab(selectedTab);

            return true;
        } else if (id == R.id.go_to_archive_courses) {
            Intent intent = new Intent(this, ArchiveCoursesActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.store_search) {
            // Every tab except My eBooks searches in SearchActivity, with FROM_TAB telling it
            // where the search began. My eBooks uses the in-place search dialog instead.
            if (!currentTab.equals("My eBooks")) {
                Intent intent = new Intent(this, SearchActivity.class);
                if (currentTab.equals("Public Forum")) {
                    intent.putExtra("FROM_TAB", "Public Forum");
                    intent.putExtra("FEED_TYPE", getString(R.string.all));
                } else if (currentTab.equals("Affiliate Links")) {
                    intent.putExtra("FROM_TAB", "Affiliate Links");
                } else if (currentTab.equals("My Bookmarks")) {
                    intent.putExtra("FROM_TAB", "My Bookmarks");
                }
                startActivity(intent);
                return true;
            }
            // After showing the dialog, control falls through to the superclass handler rather
            // than returning true.
            showSearchDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the check mark on each known drawer item and then checks the one for the given tab.
     * Every lookup is null-checked because updateMenuTitles may have removed items. A tab with no
     * case, such as "Login", leaves nothing checked.
     */
    public void setCheckedMenuItem(String currentTab) {
        if (navigationView == null) return;

        String menuId = currentTab;

        // When the blog is not in the sidebar, a Blog tab checks the Store item instead.
        if (currentTab.equalsIgnoreCase("Blog") && !blogInSidebar) {
            menuId = "Store";
        }

        Menu menu = navigationView.getMenu();

        if (menu == null) return;

        if (menu.findItem(R.id.nav_my_books) != null)
            menu.findItem(R.id.nav_my_books).setChecked(false);
        if (menu.findItem(R.id.nav_my_videos) != null)
            menu.findItem(R.id.nav_my_videos).setChecked(false);
        if (menu.findItem(R.id.nav_my_courses) != null)
            menu.findItem(R.id.nav_my_courses).setChecked(false);
        if (menu.findItem(R.id.nav_my_bookmarks) != null)
            menu.findItem(R.id.nav_my_bookmarks).setChecked(false);
        if (menu.findItem(R.id.nav_store) != null)
            menu.findItem(R.id.nav_store).setChecked(false);
        if (menu.findItem(R.id.nav_my_assessments) != null)
            menu.findItem(R.id.nav_my_assessments).setChecked(false);
        if (menu.findItem(R.id.nav_news) != null)
            menu.findItem(R.id.nav_news).setChecked(false);
        if (menu.findItem(R.id.nav_about) != null)
            menu.findItem(R.id.nav_about).setChecked(false);
        if (menu.findItem(R.id.nav_discussion) != null)
            menu.findItem(R.id.nav_discussion).setChecked(false);
        if (menu.findItem(R.id.nav_help) != null)
            menu.findItem(R.id.nav_help).setChecked(false);
        if (menu.findItem(R.id.nav_affiliate_sales) != null)
            menu.findItem(R.id.nav_affiliate_sales).setChecked(false);
        if (menu.findItem(R.id.nav_affiliate_links) != null)
            menu.findItem(R.id.nav_affiliate_links).setChecked(false);
        if (menu.findItem(R.id.nav_affiliate_codes) != null)
            menu.findItem(R.id.nav_affiliate_codes).setChecked(false);
        if (menu.findItem(R.id.nav_fb) != null)
            menu.findItem(R.id.nav_fb).setChecked(false);
        if (menu.findItem(R.id.nav_insta) != null)
            menu.findItem(R.id.nav_insta).setChecked(false);
        if (menu.findItem(R.id.nav_twitter) != null)
            menu.findItem(R.id.nav_twitter).setChecked(false);

        switch (menuId) {
            case "My Courses":
                if (menu.findItem(R.id.nav_my_courses) != null)
                    menu.findItem(R.id.nav_my_courses).setChecked(true);
                break;
            case "My Assessments":
                if (menu.findItem(R.id.nav_my_assessments) != null)
                    menu.findItem(R.id.nav_my_assessments).setChecked(true);
                break;
            case "My Bookmarks":
                if (menu.findItem(R.id.nav_my_bookmarks) != null)
                    menu.findItem(R.id.nav_my_bookmarks).setChecked(true);
                break;
            case "My eBooks":
                if (menu.findItem(R.id.nav_my_books) != null)
                    menu.findItem(R.id.nav_my_books).setChecked(true);
                break;
            case "Store":
                if (menu.findItem(R.id.nav_store) != null)
                    menu.findItem(R.id.nav_store).setChecked(true);
                break;
            case "Blog":
                if (menu.findItem(R.id.nav_news) != null)
                    menu.findItem(R.id.nav_news).setChecked(true);
                break;
            case "Refer & Earn":
                if (menu.findItem(R.id.nav_reffer_n_earn) != null)
                    menu.findItem(R.id.nav_reffer_n_earn).setChecked(true);
                break;
            case "Help & Support":
                if (menu.findItem(R.id.nav_help) != null)
                    menu.findItem(R.id.nav_help).setChecked(true);
                break;
            case "About":
                if (menu.findItem(R.id.nav_about) != null)
                    menu.findItem(R.id.nav_about).setChecked(true);
                break;
            case "Public Forum":
                if (menu.findItem(R.id.nav_discussion) != null)
                    menu.findItem(R.id.nav_discussion).setChecked(true);
                break;

            case "Affiliate Links":
                if (menu.findItem(R.id.nav_affiliate_links) != null)
                    menu.findItem(R.id.nav_affiliate_links).setChecked(true);
                break;

            case "Sales":
                if (menu.findItem(R.id.nav_affiliate_sales) != null)
                    menu.findItem(R.id.nav_affiliate_sales).setChecked(true);
                break;
            case "Affiliate Codes":
                if (menu.findItem(R.id.nav_affiliate_codes) != null)
                    menu.findItem(R.id.nav_affiliate_codes).setChecked(true);
                break;
            case "Facebook":
                if (menu.findItem(R.id.nav_fb) != null)
                    menu.findItem(R.id.nav_fb).setChecked(true);
                break;
            case "Instagram":
                if (menu.findItem(R.id.nav_insta) != null)
                    menu.findItem(R.id.nav_insta).setChecked(true);
                break;
            case "twitter":
                if (menu.findItem(R.id.nav_twitter) != null)
                    menu.findItem(R.id.nav_twitter).setChecked(true);
                break;
        }
    }

    /**
     * Offer-only layout: tabs hidden, and the carousel is pushed down by one action-bar height.
     * The app bar is sized to the expanded height minus that one bar, e.g. 1056 - 168 = 888 px.
     * Without offer data it hides the whole area.
     */
    public void showOfferLayout() {
        if (AppUtils.getOfferFieldsJson(prefs) != null) {
            tabLayout.setVisibility(View.GONE);
            offerContainer.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) offerContainer.getLayoutParams();
            params.setMargins(0, actionBarHeight, 0, 0);
            offerContainer.setLayoutParams(params);
            AppBarLayout.LayoutParams aprs = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            aprs.setScrollFlags(3);
            collapsingToolbar.setLayoutParams(aprs);
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, expandedAppBarHeight - actionBarHeight));
        } else {
            hideOfferLayout();
        }
    }

    /**
     * Collapses the app bar to its content height with neither tabs nor offers, leaving only the
     * toolbar.
     */
    public void hideOfferLayout() {
        tabLayout.setVisibility(View.GONE);
        offerContainer.setVisibility(View.GONE);
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the named tab. A transaction is always begun, but it is committed only by branches
     * that replace the content frame. Most branches do nothing when the tab is already current,
     * unless forceTabReload is set. Offline users get NoConnectionFragment, and logged-out users
     * get a login prompt. Some tabs open a separate activity or an external link instead.
     * Afterwards, the reload flag is cleared, the drawer closes and the soft keyboard is hidden.
     */
    public void navigateToTab(final String moduleTab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Intent intent;

        switch (moduleTab) {
            case "Store":
                // currentTab is set before the connectivity check, so an offline Store still
                // counts as the current tab and is not rebuilt on a repeat tap unless forced.
                if (!currentTab.equals(moduleTab) || forceTabReload) {
                    currentTab = moduleTab;
                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        transaction.replace(R.id.content_frame, new StoreHomeFragment());
                        transaction.commit();
                        showStoreLayout();
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", applicationLevel.getLocalizedString(R.string.store, "store"));
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }
                break;
            case "My Courses":
                if (prefs.isLoggedIn()) {
                    // My Courses opens with a complete profile or a one-time skip; otherwise the
                    // user is sent to fill in the missing fields and the current tab stays.
                    if (isProfileComplete() || skipProfileCompletion) {
                        hideOfferLayout();
                        skipProfileCompletion = false;
                        openLibraryOnRestart = false;
                        currentTab = moduleTab;
                        Fragment fragment = new MyCoursesFragment();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    } else {
                        // No fragment is committed on this path, so the content frame keeps
                        // whatever it showed before.
                        intent = new Intent(this, CompleteMyCourseUserDetailsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        showLoginAlert(applicationLevel.getLocalizedString(R.string.login_my_course_alert, "login_my_course_alert"), moduleTab);
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }
                break;
            case "My Bookmarks":
                if (prefs.isLoggedIn()) {
                    showLibraryLayout();
                    if (!currentTab.equals(moduleTab) || forceTabReload) {
                        currentTab = moduleTab;
                        if (!AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                            hideOfferLayout();
                            Fragment fragment = new NoConnectionFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TAB_TITLE", applicationLevel.getLocalizedString(R.string.mybookmarks, "mybookmarks"));
                            fragment.setArguments(bundle);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        } else {
                            transaction.replace(R.id.content_frame, new BookmarkedQuestionsFragment());
                            transaction.commit();
                        }
                    }
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                    showLoginAlert(applicationLevel.getLocalizedString(R.string.login_my_course_alert, "login_my_course_alert"), moduleTab);
                }
                break;
            case "My eBooks":
            case "My Assessments":
                // My eBooks and My Assessments share LibraryFragment and differ only in the
                // TAB_TITLE argument.
                if (!currentTab.equals(moduleTab) || forceTabReload) {
                    if (prefs.isLoggedIn()) {
                        showLibraryLayout();

                        openLibraryOnRestart = false;
                        currentTab = moduleTab;
                        Fragment fragment = new LibraryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        bundle.putString("SUB_TAB_TITLE", subTab);
                        bundle.putString("SEARCH_QUERY", searchQuery);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    } else {
                        if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                            drawerLayout.closeDrawer(Gravity.START);
                            // Logged-out users are prompted with "My eBooks" as the return tab
                            // even when they asked for My Assessments.
                            showLoginAlert(applicationLevel.getLocalizedString(R.string.login_my_library_alert, "login_my_library_alert"), "My eBooks");
                        } else {
                            hideOfferLayout();
                            Fragment fragment = new NoConnectionFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TAB_TITLE", moduleTab);
                            fragment.setArguments(bundle);
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        }
                    }
                }

                break;
            // My Videos opens its own activity with root-level arguments (level 0, empty query and
            // breadcrumb). currentTab is left unchanged, so returning shows the previous tab.
            case "My Videos":
                if (prefs.isLoggedIn()) {
                    showLibraryLayout();
                    openLibraryOnRestart = false;
                    intent = new Intent(this, LibraryVideoCategoryActivity.class);
                    intent.putExtra("ITEM_TITLE", moduleTab);
                    intent.putExtra("QUERY_DATA", "");
                    intent.putExtra("ITEM_LEVEL", 0);
                    intent.putExtra("BREAD_CRUM", new ArrayList<>());
                    startActivity(intent);
                } else {
                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        showLoginAlert(applicationLevel.getLocalizedString(R.string.login_my_library_alert, "login_my_library_alert"), "My eBooks");
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }

                break;

            case "Refer & Earn":
                hideOfferLayout();

                if (!currentTab.equals(moduleTab) || forceTabReload) {
                    if (!AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        currentTab = moduleTab;
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    } else {
                        // Online, Refer & Earn is its own screen; like My Videos, currentTab stays.
                        startActivity(new Intent(this, ReferNEarnActivity.class));
                    }
                }

                break;

            // Logout and Login share one branch whose action depends on the current login state. A
            // logged-in user either sees the org's pre-logout message page or is logged out
            // directly.
            case "Logout":
            case "Login":
                drawerLayout.closeDrawer(Gravity.START);
                if (prefs.isLoggedIn()) {
                    if (prefs.getOrgFlag("showMsgBeforeLogout")) {
                        openLogoutWebView(prefs.getOrgString("msgBeforeLogout"));
                    } else {
                        logout();
                    }
                } else {
                    if (currentTab.equals("Store")) {
                        returnToStore = true;
                    }

                    // Logging in from the drawer sets AppUtils.isLoggedIn before opening
                    // LoginActivity in a cleared task.
                    AppUtils.isLoggedIn = true;
                    intent = new Intent(HomeScreenActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IS_CART_READY", "false");
                    startActivity(intent);
                }
                break;
            case "Public Forum":
                if (!currentTab.equals(moduleTab) || forceTabReload) {
                    currentTab = moduleTab;

                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        if (prefs.isLoggedIn()) {
                            if (prefs.isLoggedIn()) {
                                showLibraryLayout();
                            } else {
                                hideOfferLayout();
                            }
                            Fragment fragment = new DiscussionsFeedFragment();
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.commit();
                        } else {
                            drawerLayout.closeDrawer(Gravity.START);
                            showLoginAlert(applicationLevel.getLocalizedString(R.string.login_discussion_alert, "login_discussion_alert"), moduleTab);
                        }
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }
                break;

            case "Affiliate Links":
                if (prefs.isLoggedIn()) {
                    hideOfferLayout();

                    openLibraryOnRestart = false;
                    currentTab = moduleTab;
                    Fragment fragment = new AffiliateCoursesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_LINK", true);
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                } else {
                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        // Affiliate screens require login; the prompt sends the user back to My
                        // Courses after login.
                        showLoginAlert(applicationLevel.getLocalizedString(R.string.login_affiliate_alert, "login_affiliate_alert"), "My Courses");
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }

                break;
            case "Sales":
                if (prefs.isLoggedIn()) {
                    hideOfferLayout();

                    openLibraryOnRestart = false;
                    currentTab = moduleTab;
                    Fragment fragment = new AffiliateSalesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("DAYS", "7days");
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                } else {
                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        showLoginAlert(applicationLevel.getLocalizedString(R.string.login_affiliate_alert, "login_affiliate_alert"), "My Courses");
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }

                break;
            case "Affiliate Codes":
                if (prefs.isLoggedIn()) {
                    hideOfferLayout();

                    openLibraryOnRestart = false;
                    currentTab = moduleTab;
                    Fragment fragment = new AffiliateCoursesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_LINK", false);
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                } else {
                    if (AppUtils.isNetworkConnected(HomeScreenActivity.this)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        showLoginAlert(applicationLevel.getLocalizedString(R.string.login_affiliate_alert, "login_affiliate_alert"), "My Courses");
                    } else {
                        hideOfferLayout();
                        Fragment fragment = new NoConnectionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAB_TITLE", moduleTab);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.commit();
                    }
                }

                break;
            // Opens a fixed registration page in the in-app web view with an empty title;
            // currentTab is not changed.
            case "Open Demat Account":
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("TITLE", "");
                intent.putExtra("URL", "https://eaccount.broker.example/clientregistration");
                startActivity(intent);
                break;
            // Social links come from the org's footerOptions and open outside this screen, leaving
            // the content frame as it was.
            case "Facebook":
                openFooterLink(prefs.getOrgSectionString("footerOptions", "fbPage"));
                break;

            case "Instagram":
                openFooterLink(prefs.getOrgSectionString("footerOptions", "instaPage"));
                break;

            case "twitter":
                openFooterLink(prefs.getOrgSectionString("footerOptions", "twitterPage"));
                break;
        }

        // Cleared here, after the switch, so one forced reload applies to exactly one navigation
        // call.
        forceTabReload = false;

        drawerLayout.closeDrawer(Gravity.START);

        // Hides the keyboard left over from any focused field, such as a dialog's edit text, when
        // switching tabs.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Public entry point for other components. It navigates, forces a menu rebuild for the new tab
     * and updates the drawer check mark.
     */
    public void selectTab(String moduleTab) {
        navigateToTab(moduleTab);
        invalidateOptionsMenu();
        setCheckedMenuItem(moduleTab);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                if (exitPending) {
                    super.onBackPressed();
                } else {
                    exitPending = true;
                    Toast.makeText(this, applicationLevel.getLocalizedString(R.string.press_back_to_exit_msg, "press_back_to_exit_msg"),
                            Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(this::resetExitPending, 2000);
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (restartHomeOnRestart) {
            AppUtils.isLoggedIn = false;
            restartHomeOnRestart = false;
            finish();
            Intent intent = new Intent(this, HomeActivity.class);
            String moduleTab = "Store";
            if (openLibraryOnRestart) {
                openLibraryOnRestart = false;
                // Publisher stores go to My Courses; other apps use the default library tab from
                // AppUtils.
                moduleTab = prefs.isPublisherStore() ? "My Courses" : AppUtils.getDefaultLibrary(this);
            }
            intent.putExtra("GO_TO_TAB", moduleTab);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (profilePicChanged) {
            if (prefs.isLoggedIn()) {
                profilePicChanged = false;

                String fileUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())
                        + "profile/" + applicationLevel.getUserId() + "/thumb?" +
                        "&v=" + prefs.getUserField("profilePicVersion");

                Glide.with(this)
                        .load(fileUrl)
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.avatar)
                        .into(profilePicView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchQuery = "";

        invalidateOptionsMenu();
        setCheckedMenuItem(currentTab);

        if (prefs.isLoggedIn()) {
            profileNameView.setText(prefs.getUserField("fname"));
            profileEmailView.setText(prefs.getPlainEmail());
        }

        if (currentTab.equals("Store")) {
            // In Store, a tab row with more than one tab uses the store layout; otherwise only the
            // offers area is shown.
            if (tabLayout.getTabCount() > 1) {
                showStoreLayout();
            } else {
                showOfferLayout();
            }
        } else if (currentTab.equals("Open Demat Account") || currentTab.equals("My Courses") || currentTab.equals("Sales")
                || currentTab.equals("Affiliate Codes") || currentTab.equals("Affiliate Links") || currentTab.equals("About")
                || currentTab.equals("Refer & Earn") || currentTab.equals("Facebook") || currentTab.equals("Instagram")
                || currentTab.equals("twitter") || (currentTab.equals("Public Forum") && !prefs.isLoggedIn())) {
            hideOfferLayout();
        } else {
            showLibraryLayout();
        }

        // A login started from a library prompt lands here on return and opens My Courses.
        if (openLibraryOnRestart) {
            navigateToTab("My Courses");
        }

        // logout() finishes this screen, so the flag is reset afterwards on the instance that is
        // closing.
        if (logoutOnResume) {
            logout();
            logoutOnResume = false;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The check on the cart item tells whether the store action menu has been inflated;
        // otherwise the items below would not exist.
        if (menu.findItem(R.id.store_cart_item) != null) {

            menu.findItem(R.id.go_to_archive_courses).setTitle(applicationLevel.getLocalizedString(R.string.archived, "archived"));
            menu.findItem(R.id.go_to_library).setTitle(applicationLevel.getLocalizedString(R.string.library, "library"));
            menu.findItem(R.id.app_notification).setTitle(applicationLevel.getLocalizedString(R.string.notifications, "notifications"));
            menu.findItem(R.id.store_cart_item).setTitle(applicationLevel.getLocalizedString(R.string.view_cart, "view_cart"));
            menu.findItem(R.id.library_coupon_item).setTitle(applicationLevel.getLocalizedString(R.string.apply_access_code, "apply_access_code"));
            menu.findItem(R.id.transaction_date_spinner).setTitle(applicationLevel.getLocalizedString(R.string.select_date, "select_date"));

            if (currentTab.equals("Store") || returnToStore) {
                returnToStore = false;
                menu.findItem(R.id.store_cart_item).setVisible(true);
                menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                menu.findItem(R.id.library_coupon_item).setVisible(false);
                menu.findItem(R.id.store_search).setVisible(true);
                menu.findItem(R.id.go_to_library).setVisible(true);
                menu.findItem(R.id.app_notification).setVisible(true);
                menu.findItem(R.id.go_to_archive_courses).setVisible(false);
            } else {
                if (currentTab.equals("My eBooks")) {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(true);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(true);
                    menu.findItem(R.id.store_search).setVisible(true);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(false);
                } else if (currentTab.equals("My Courses")) {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(true);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(true);
                    menu.findItem(R.id.store_search).setVisible(false);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(true);
                } else if (currentTab.equals("My Assessments") || currentTab.equals("My Videos")) {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(true);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(true);
                    menu.findItem(R.id.store_search).setVisible(false);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(false);
                } else if (currentTab.equals("Public Forum")) {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(false);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(true);
                    menu.findItem(R.id.store_search).setVisible(true);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(false);
                } else if (currentTab.equals("Sales")) {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(true);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(false);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(false);
                    menu.findItem(R.id.store_search).setVisible(false);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(false);
                } else if (currentTab.equals("Affiliate Links") || currentTab.equals("My Bookmarks")) {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(false);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(false);
                    menu.findItem(R.id.store_search).setVisible(true);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(false);
                } else {
                    menu.findItem(R.id.transaction_date_spinner).setVisible(false);
                    menu.findItem(R.id.store_cart_item).setVisible(false);
                    menu.findItem(R.id.library_coupon_item).setVisible(false);
                    menu.findItem(R.id.go_to_library).setVisible(false);
                    menu.findItem(R.id.app_notification).setVisible(false);
                    menu.findItem(R.id.store_search).setVisible(false);
                    menu.findItem(R.id.go_to_archive_courses).setVisible(false);
                }
            }
            // Access-code support defaults to enabled when the org does not set it.
            if (!prefs.getOrgFlagOr("accessCodeSupport", true)) {
                menu.findItem(R.id.library_coupon_item).setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save the current tab
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentIndex", currentTab);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }
}
