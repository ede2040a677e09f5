/*
 * Shows the store detail screen for one package. onNewIntent takes the package id from the
 * PACKAGE_URL extra or from the last path segment of the intent data, then starts
 * PackageDetailLoadTask. That task fetches packages/description/<id> off the main thread and
 * parses the first "data" element into packageEntity. onPostExecute then calls populateViews,
 * which fills the header, prices, content counts and tabs. The buy button, the share action and
 * populateViews all read packageEntity after the task has set it. A spinner dialog that cannot be
 * cancelled covers the screen while loading.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.PackageEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.CourseTabsPagerAdapter;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.BookActions;
import app.util.ShareHelper;

import app.assessment.CartDialogFragment;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class StorePackageDetailActivity extends AppCompatActivity {

    private ViewPager bookViewPager;
    private TabLayout tabLayout;
    private TextView titleView, publisherView, countView, thumbnailTitleView;
    private TextView thumbnailPublisherView, priceView, discountView;
    private Button buyButton;
    private ImageView thumbnailView;
    /**
     * Set only when preferences.isUsingDefaultCountry() returns true; otherwise it stays null and
     * the request carries no country parameter.
     */
    private String country;
    /**
     * Prefixed to the MRP text and passed into the formatted buy-button label.
     */
    private String currencySymbol = "";
    private ApplicationLevel applicationLevel;
    /**
     * Kept so onDestroy can cancel it; each onNewIntent replaces it with a fresh task.
     */
    private PackageDetailLoadTask loadTask;
    private ProgressDialog progressDialog;
    /**
     * Filled in populateViews from the string counts; each count above zero adds one segment to
     * the count line and one tab.
     */
    int bookCount = 0;
    int assessmentCount = 0;
    int videoCount = 0;
    int courseCount = 0;
    private PackageEntity packageEntity;
    /**
     * Public and static, so every instance shares one value: the id of the package that
     * populateViews handled most recently.
     */
    public static String packageId = "";
    private AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currencySymbol = getResources().getString(R.string.currency_symbol);
        applicationLevel = ApplicationLevel.getInstance();

        setContentView(R.layout.activity_store_package_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        preferences = AppPreferences.getInstance(this);
        if (preferences.isUsingDefaultCountry()) {
            AppPreferences userPreferences = preferences;
            country = userPreferences.getCountryCode();
        }

        bookViewPager = findViewById(R.id.bookStoreBookDetailViewPager);
        tabLayout = findViewById(R.id.tabs);
        priceView = findViewById(R.id.bs_item_price);
        discountView = findViewById(R.id.bs_item_discount);
        titleView = findViewById(R.id.bs_book_detail_title);
        publisherView = findViewById(R.id.bs_book_detail_author);
        countView = findViewById(R.id.bs_item_count);
        thumbnailTitleView = findViewById(R.id.thumbnail_title);
        thumbnailPublisherView = findViewById(R.id.thumbnail_publisher);
        buyButton = findViewById(R.id.bs_book_buy);
        thumbnailView = findViewById(R.id.bs_book_detail_thumbnail);

        final StorePackageDetailActivity activity = this;

        // The listener goes through a final local so the lambda calls the private onBuyClicked of
        // this instance.
        buyButton.setOnClickListener(v -> activity.onBuyClicked(v));
        // Routing the launching intent through onNewIntent means the first launch and later
        // intents both use one id-extraction and loading path.
        this.onNewIntent(getIntent());
    }

    private void onBuyClicked(View view) {
        // The package is converted to a book-shaped entity before it goes to the cart;
        // invalidateOptionsMenu makes onCreateOptionsMenu run again so the cart badge shows the
        // new item count.
        BookActions.addToCart(AppUtils.packageToBook(packageEntity), this, true);
        invalidateOptionsMenu();
    }

    /**
     * Takes the package id as params[0] and reports success as the string "true" or "false", which
     * onPostExecute compares with equals.
     */
    private class PackageDetailLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Placeholder response with an empty body; if the request throws, this object is the
            // one the status check below examines.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            final Map<String, String> parameterList = new HashMap<>();
            if (country != null) {
                parameterList.put("country", country);
            }

            try {
                // Encodes the id so it stays a single path segment, e.g. "a b/c" becomes
                // "a+b%2Fc".
                String encodedUrl = URLEncoder.encode(params[0], "UTF-8");
                response = ApiClient.get("packages/description/" + encodedUrl, parameterList);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Any status other than 200 returns "false" without parsing the body.
            if (!(response.getStatusCode() == 200)) {
                return "false";
            }

            try {
                JSONObject bundleJsonObj = new JSONObject(response.getBody());
                JSONArray jsonArray = bundleJsonObj.getJSONArray("data");

                // Only the first element of "data" is used; an empty array throws JSONException,
                // which returns "false".
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                // The shared product parser reads the object as a "packages" item for the chosen
                // country, and its fields are then copied one by one into a new PackageEntity.
                BookEntity bookEntity = AppUtils.parseProductEntity(jsonObject, "packages", country);
                packageEntity = new PackageEntity();
                packageEntity.setPackageId(bookEntity.getBookId());
                packageEntity.setPackageTitle(bookEntity.getTitle());
                packageEntity.setPublisher(bookEntity.getPublisher());
                packageEntity.setPrice(bookEntity.getPrice());
                packageEntity.setMrp(bookEntity.getMrp());
                packageEntity.setDiscount(bookEntity.getDiscount());
                packageEntity.setDescription(bookEntity.getDescription());
                packageEntity.setThumbnailUrl(bookEntity.getThumbnailUrl());
                packageEntity.setPackageObject(bookEntity.getBookJsonObject());
                packageEntity.setWebUrlId(bookEntity.getWebUrlId());
                // Each content count is stored as the decimal string of its array length, e.g.
                // three books give "3"; when a key is absent, that count's setter is not called.
                if (jsonObject.has("galridex:books")) {
                    JSONArray booksJsonArray = jsonObject.getJSONArray("galridex:books");
                    packageEntity.setBookCount("" + booksJsonArray.length());
                }

                if (jsonObject.has("galridex:assessments")) {
                    JSONArray assessmentJsonArray = jsonObject.getJSONArray("galridex:assessments");
                    packageEntity.setAssessmentCount("" + assessmentJsonArray.length());
                }

                if (jsonObject.has("galridex:videos")) {
                    JSONArray videosJsonArray = jsonObject.getJSONArray("galridex:videos");
                    packageEntity.setVideoCount("" + videosJsonArray.length());
                }

                if (jsonObject.has("galridex:courses")) {
                    JSONArray courseJsonArray = jsonObject.getJSONArray("galridex:courses");
                    packageEntity.setCourseCount("" + courseJsonArray.length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "false";
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Nulling the dialog after dismissing it makes the next onPreExecute build a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Runs on the main thread, so populateViews may touch views here; on failure a
            // localized error toast is shown instead.
            if (result.equals("true")) {
                populateViews();
            } else {
                Toast.makeText(StorePackageDetailActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing dialog is reused. Being non-cancelable, it cannot be dismissed by back
            // or by touching outside while the request runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(StorePackageDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.loading, "loading"));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_actionbar_menu2, menu);

        menu.findItem(R.id.share).setTitle(applicationLevel.getLocalizedString(R.string.share, "share"));
        menu.findItem(R.id.store_cart_item).setTitle(applicationLevel.getLocalizedString(R.string.view_cart, "view_cart"));

        View viewActionBar = menu.findItem(R.id.store_cart_item).getActionView();
        TextView textView = viewActionBar.findViewById(R.id.txtCount);
        // The badge shows the item count from the shared CartDialogFragment instance and is hidden
        // when the cart has no items.
        if (CartDialogFragment.getInstance().getCartItems().size() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(CartDialogFragment.getInstance().getCartItems().size()));
        } else {
            textView.setVisibility(View.GONE);
        }
        final StorePackageDetailActivity activity = this;
        // The cart entry has a custom action view, so a tap on it is handled by this listener, not
        // by onOptionsItemSelected.
        viewActionBar.setOnClickListener(v -> activity.onCartClicked(v));

        return super.onCreateOptionsMenu(menu);
    }

    private void onCartClicked(View view) {
        CartDialogFragment f = CartDialogFragment.getInstance();
        // An empty cart shows a short toast instead of opening the dialog.
        Boolean isCartEmpty = f.isCartEmpty();
        if (isCartEmpty) {
            Toast.makeText(this, applicationLevel.getLocalizedString(R.string.cartnoitems, "cartnoitems"), Toast.LENGTH_SHORT).show();
        } else {
            f.show(getSupportFragmentManager(), "Order Dialog Fragment");
        }
    }

    private void populateViews() {

        String packageTitle = packageEntity.getPackageTitle();
        // The counts arrive as strings from the load task and are parsed here into the int fields
        // the tab logic reads.
        bookCount = Integer.parseInt(packageEntity.getBookCount());
        videoCount = Integer.parseInt(packageEntity.getVideoCount());
        assessmentCount = Integer.parseInt(packageEntity.getAssessmentCount());
        courseCount = Integer.parseInt(packageEntity.getCourseCount());
        // Publishes the loaded id through the static field.
        packageId = packageEntity.getPackageId();

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(packageTitle == null ? "" : packageTitle);

        thumbnailTitleView.setText(packageEntity.getPackageTitle());
        thumbnailPublisherView.setText(packageEntity.getPublisher());

        Glide.with(this)
                .load(packageEntity.getThumbnailUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnailView);

        // Worked example: 2 books, 0 assessments, 3 videos and 1 course give "2 eBook(s) ,3
        // Video(s),1 Course(s)" and the tabs ebooks, videos, courses, description. The description
        // tab is always added last.
        String countStr = "";
        ArrayList<String> tabs = new ArrayList<>();
        if (bookCount > 0) {
            countStr += bookCount + " eBook(s) ";
            tabs.add(applicationLevel.getLocalizedString(R.string.ebooks, "ebooks"));
        }
        if (assessmentCount > 0) {
            countStr += "," + assessmentCount + " Assessment(s)";
            tabs.add(applicationLevel.getLocalizedString(R.string.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"));
        }
        if (videoCount > 0) {
            countStr += "," + videoCount + " Video(s)";
            tabs.add(applicationLevel.getLocalizedString(R.string.videos, "videos"));
        }
        if (courseCount > 0) {
            countStr += "," + courseCount + " Course(s)";
            tabs.add(applicationLevel.getLocalizedString(R.string.courses, "courses"));
        }
        tabs.add(applicationLevel.getLocalizedString(R.string.coursedescription, "coursedescription"));
        // Drop the leading separator when there are no eBooks
        if (countStr.length() > 0 && countStr.charAt(0) == ',') {
            countStr = countStr.substring(1);
        }

        // The adapter gets the tab titles in the order built above, plus the package's web URL id.
        bookViewPager.setAdapter(new CourseTabsPagerAdapter(getSupportFragmentManager(), tabs, this, packageEntity.getWebUrlId()));
        tabLayout.setupWithViewPager(bookViewPager);

        // A positive discount strikes through the MRP and shows the rounded percentage, e.g.
        // "12.6" gives "(13% off)". With no discount the MRP is shown plain and the discount text
        // is cleared.
        String discount = packageEntity.getDiscount();
        if (Double.parseDouble(discount) > 0) {
            priceView.setText(currencySymbol + packageEntity.getMrp());
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText("(" + Math.round(Double.parseDouble(discount)) + "% off)");
        } else {
            priceView.setText(currencySymbol + packageEntity.getMrp());
            discountView.setText("");
        }

        titleView.setText(packageEntity.getPackageTitle());
        publisherView.setText(packageEntity.getPublisher());
        // The buy label is built from a localized format string with the currency symbol and the
        // selling price.
        buyButton.setText(applicationLevel.getFormattedLocalizedString(R.string.buy_button_lable, "buy_button_lable", currencySymbol, packageEntity.getPrice()));
        countView.setText(countStr);

        // Applied last, so it overrides the texts above when price or MRP is the string "0": the
        // price text is cleared, the discount text shows the free label and the button shows the
        // add label.
        if (packageEntity.getPrice().equals("0") || packageEntity.getMrp().equals("0")) {
            priceView.setText("");
            discountView.setText(applicationLevel.getLocalizedString(R.string.free, "free"));
            buyButton.setText(applicationLevel.getLocalizedString(R.string.add, "add"));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and search share one case label, and the check inside splits them; home goes back
        // through onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share:
            case R.id.store_search:
            // Search opens the search screen; share runs the share action
            if (item.getItemId() == R.id.store_search) {
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            }
                if (packageEntity != null && !packageEntity.getWebUrlId().isEmpty()) {
                    String packageLink = "https://" + preferences.getOrgDomainName()
                            + "/store/packages/description/" + packageEntity.getWebUrlId();

                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share(this, packageLink);
                } else {
                    Toast.makeText(this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started before super.onBackPressed finishes this screen, so back lands
        // on home when AppUtils.shouldOpenHome says so.
        Context context = this;
        // When AppUtils.shouldOpenHome returns true, the home screen is started before this screen finishes.
        if (AppUtils.shouldOpenHome(context)) {
            Intent intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancels a load that is still running and removes a dialog that is still showing, so
        // neither goes on after the activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String packageUrl;
        // A new task is built for every intent, because an AsyncTask instance can only be executed
        // once.
        loadTask = new PackageDetailLoadTask();
        if (intent.hasExtra("PACKAGE_URL")) {
            packageUrl = intent.getStringExtra("PACKAGE_URL");
        } else {
            // Deep links carry the package id as the last path segment
            String dataString = intent.getDataString();
            packageUrl = dataString != null && dataString.length() > 0 ? dataString.substring(dataString.lastIndexOf("/") + 1) : "";
        }
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageUrl);
    }
}
