/*
 * Shows one assessment from the store (title, author, question count, price, discount, thumbnail
 * and a tabbed description) with a buy button that adds it to the cart. onCreate wires the views
 * and hands the launch intent to onNewIntent. That method either binds a BookEntity passed as an
 * extra or, for a link, takes the last path segment and runs DescriptionLoadTask to fetch and
 * parse the entity before binding. The action bar shows a cart badge and a share link built from
 * the same entity. Cart state lives in the shared CartDialogFragment instance.
 */
package com.galridex.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.AssessmentDescriptionPagerAdapter;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.BookActions;
import app.util.ShareHelper;

import app.assessment.CartDialogFragment;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import image.ImageTransitions;

public class StoreAssessmentDetailActivity extends AppCompatActivity {

    /**
     * Set either from the intent extra or by DescriptionLoadTask's parse on its worker thread.
     * Binding, sharing and cart actions all read it, and it stays null until one of those two
     * paths has run.
     */
    private BookEntity bookEntity;
    /**
     * Holds this activity. It is assigned first in onCreate and used as the Context for toasts and
     * for the check in onBackPressed.
     */
    public Activity activity;
    private Toolbar toolbar;

    private TextView titleView;
    private TextView authorView;
    private TextView priceView;
    private TextView discountView;
    private TextView questionCountView;
    private TextView thumbnailTitleView;
    private TextView thumbnailPublisherView;
    private Button buyButton;

    /**
     * Created lazily in DescriptionLoadTask.onPreExecute and set back to null whenever it is
     * dismissed, so the next load builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;

    private String bookTitle;

    /**
     * Kept so onDestroy can cancel a fetch that is still running when the screen closes.
     */
    private DescriptionLoadTask mDescLoadTask;

    private ApplicationLevel applicationLevel;
    private ImageView thumbnailImageView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Empty until onCreate reads the currency_symbol resource; bindBookDetails prefixes every
     * price with it.
     */
    private String currencySymbol = "";

    private AppPreferences preferences;
    /**
     * Stays null unless preferences report that the default country is in use. DescriptionLoadTask
     * sends it as the country query parameter only when it is set.
     */
    private String country;

    /**
     * Buy button handler. invalidateOptionsMenu makes Android call onCreateOptionsMenu again,
     * which recounts the cart items for the badge.
     */
    private void addToCart(View v){
        BookActions.addToCart(bookEntity, this.activity, true);
        invalidateOptionsMenu();
    }

    private void openOrderDialog (View view) {

        // The cart lives in this shared fragment instance, so the emptiness seen here matches the
        // badge count drawn in onCreateOptionsMenu.
        CartDialogFragment newFragment = CartDialogFragment.getInstance();
        if (newFragment.isCartEmpty()){
            Toast.makeText(StoreAssessmentDetailActivity.this, applicationLevel.getLocalizedString(R.string.cartnoitems,"cartnoitems"), Toast.LENGTH_SHORT).show();
        }else
            newFragment.show(getSupportFragmentManager(), "Order Dialog Fragment");
    }

    /**
     * Copies bookEntity into every view. It can run more than once (a new intent, or a finished
     * load), so each branch sets both the text and the strike-through flag rather than relying on
     * what an earlier call left behind.
     */
    private void bindBookDetails(){
        bookTitle = bookEntity.getTitle();

        titleView.setText(bookEntity.getTitle());
        authorView.setText(bookEntity.getAuthor());
        questionCountView.setText(applicationLevel.getFormattedLocalizedString(R.string.questionscount, "questionscount", bookEntity.getTotalQuestionCount()));

        // The pager receives only the web URL id, and the description tabs are built from that id.
        AssessmentDescriptionPagerAdapter tabsPager = new AssessmentDescriptionPagerAdapter(getSupportFragmentManager(), bookEntity.getWebUrlId());
        viewPager.setAdapter(tabsPager);

        tabLayout.setupWithViewPager(viewPager);
        // getDiscount must hold a numeric string, because parseDouble throws NumberFormatException
        // on anything else. With a discount of "12.6" the MRP is struck through and the label
        // reads "(13% off)" after Math.round.
        if (Double.parseDouble(bookEntity.getDiscount()) > 0) {
            priceView.setText(currencySymbol + bookEntity.getMrp());
            priceView.setPaintFlags(priceView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText("(" + Math.round(Double.parseDouble(bookEntity.getDiscount())) + "% off)");
        } else {
            priceView.setText(currencySymbol + bookEntity.getMrp());
            // Clearing the flag undoes a strike-through left by an earlier bind of a discounted
            // item.
            priceView.setPaintFlags(priceView.getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);
            discountView.setText("");
        }

        buyButton.setText(applicationLevel.getFormattedLocalizedString(R.string.buy_button_lable, currencySymbol, bookEntity.getPrice()));
        // Free items override everything set above: the price is blanked, the discount label says
        // free and the button says add. The test is a string comparison, so only the exact text
        // "0" in price or MRP counts.
        if(bookEntity.getPrice().equals("0") || bookEntity.getMrp().equals("0")) {
            priceView.setText("");
            discountView.setText(applicationLevel.getLocalizedString(R.string.free,"free"));
            buyButton.setText(applicationLevel.getLocalizedString(R.string.add,"add"));
        }

        Glide.with(StoreAssessmentDetailActivity.this)
                .load(bookEntity.getThumbnailUrl())
                .transition(ImageTransitions.defaultTransition())
                .into(thumbnailImageView);


        thumbnailTitleView.setText(bookEntity.getTitle());
        thumbnailPublisherView.setText(bookEntity.getPublisher());
    }


    /**
     * Fetches an assessment by its web URL id and reports the string "true" or "false" to
     * onPostExecute, which updates the views on the UI thread.
     */
    private class DescriptionLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Starting value kept when ApiClient.get throws, so the status check below then runs
            // against this object instead of a server reply.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> params2 = new HashMap<>();
            if (country != null) {
                params2.put("country", country);
            }
            try {
                // The id is URL-encoded because it comes verbatim from the last segment of an
                // incoming link.
                response = ApiClient.get("assessments/description/" + URLEncoder.encode(strings[0], "UTF-8"), params2);
            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                final JSONObject mainOb;
                String res = "";
                try {
                    // Only the first element of the "data" array is used. A missing key, an empty
                    // array or malformed JSON throws JSONException and yields "false".
                    mainOb = new JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0);
                    // bookEntity is replaced here on the worker thread; no view is touched until
                    // onPostExecute calls bindBookDetails on the UI thread.
                    bookEntity = AppUtils.parseProductEntity(mainOb,"assessments",country);
                    res = "true";
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    res = "false";
                }
                return res;

            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before either outcome is handled, so it does not stay up
            // after a failed load.
            if(mProgressDialog!=null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if(result.equals("true")){
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(bookEntity.getTitle());
                }
                bindBookDetails();
            } else{
                Toast.makeText(activity, applicationLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built at most once per load cycle. setCancelable(false) keeps the spinner up until
            // the fetch ends.
            if(mProgressDialog==null){
                mProgressDialog = new ProgressDialog(StoreAssessmentDetailActivity.this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(applicationLevel.getLocalizedString(R.string.loading,"loading"));
            }

            if(!mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // When AppUtils reports this activity as alone on top, HomeActivity is started before the
        // normal back handling finishes this screen.
        if(AppUtils.isSingleActivityOnTop(activity)){
            Intent intent = new Intent(activity, HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_store_assessment_detail);

        currencySymbol = getResources().getString(R.string.currency_symbol);
        this.applicationLevel = ApplicationLevel.getInstance();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        preferences = AppPreferences.getInstance(this);
        if (preferences.isUsingDefaultCountry()) {
            country = preferences.getCountryCode();
        }

        viewPager = findViewById(R.id.store_assessment_detail_viewPager);
        tabLayout = findViewById(R.id.tabs);

        titleView = findViewById(R.id.assessment_title);
        authorView = findViewById(R.id.assessment_author);
        priceView = findViewById(R.id.assessment_price);
        discountView = findViewById(R.id.assessment_discount);
        questionCountView = findViewById(R.id.question_count);
        thumbnailTitleView = findViewById(R.id.thumbnail_title);
        thumbnailPublisherView = findViewById(R.id.thumbnail_publisher);
        buyButton = findViewById(R.id.assessment_buy);
        thumbnailImageView = findViewById(R.id.bs_assessment_thumbnail);


        buyButton.setOnClickListener(v -> addToCart(v));

        // Passing the launch intent through onNewIntent gives one code path for both the first
        // launch and later intents delivered to a running instance.
        onNewIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.store_actionbar_menu2, menu);
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.store_cart_item);
        menuItem.setTitle(applicationLevel.getLocalizedString(R.string.view_cart,"view_cart"));

        menuItem = menu.findItem(R.id.share);
        menuItem.setTitle(applicationLevel.getLocalizedString(R.string.share,"share"));

        // The cart entry uses a custom action view, and taps on such a view do not reach
        // onOptionsItemSelected, so the click listener is set on the view itself below.
        View mRoot = menu.findItem(R.id.store_cart_item).getActionView();

        TextView txtCount = (TextView) mRoot.findViewById(R.id.txtCount);

        // The badge shows the cart size when it is above zero; for an empty cart it is GONE rather
        // than showing 0.
        if (CartDialogFragment.getInstance().getCartItems().size() > 0 ) {

            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(String.valueOf(CartDialogFragment.getInstance().getCartItems().size()));

        }else
            txtCount.setVisibility(View.GONE);

        mRoot.setOnClickListener((View.OnClickListener) v -> openOrderDialog(v));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){

        // cancel(true) may interrupt the worker thread, and a cancelled task never reaches
        // onPostExecute. The dialog is therefore dismissed here so no window outlives the
        // activity.
        if(mDescLoadTask!=null){
            mDescLoadTask.cancel(true);
        }
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // An extra carries a ready entity, which is bound at once with no network call.
        if(intent.hasExtra("BOOK_Entity")){
            bookEntity = (BookEntity)intent.getSerializableExtra("BOOK_Entity");
            if(getSupportActionBar()!=null){
                getSupportActionBar().setTitle(bookEntity.getTitle()!=null? bookEntity.getTitle() : "");
            }
            bindBookDetails();
        } else{
            // Without the extra, the data URI is expected to end in the web URL id; for
            // …/description/abc-42 the id is abc-42. With no slash, lastIndexOf returns -1 and the
            // whole string is used.
            String data = intent.getDataString();
            if(data!=null && data.length()>0) {
                int pos = data.lastIndexOf("/");
                String webUrlIdVal = data.substring(pos + 1);
                mDescLoadTask = new DescriptionLoadTask();
                // Run on the thread pool executor rather than the default serial one, so this load
                // does not queue behind other AsyncTasks.
                mDescLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webUrlIdVal);
            }
        }
        super.onNewIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:{
                // Up goes through onBackPressed so the HomeActivity routing applies to it as well.
                onBackPressed();
                return true;
            }
            case R.id.store_search:{
                Intent intent = new Intent(StoreAssessmentDetailActivity.this, SearchActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.share:{
                if(bookEntity!=null && !bookEntity.getWebUrlId().isEmpty()) {
                    // The share link follows the same path as the API request: the org domain from
                    // preferences, then /store/assessments/description/, then the web URL id.
                    String shareLink = "https://" + preferences.getOrgDomainName() + "/store/assessments/description/" + bookEntity.getWebUrlId();
                    ShareHelper sHelper = new ShareHelper();
                    sHelper.share(StoreAssessmentDetailActivity.this, shareLink);
                }else{
                    Toast.makeText(activity, applicationLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item );
            }
        }

    }

}
