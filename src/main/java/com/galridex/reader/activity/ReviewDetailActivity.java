/*
 * Shows a course's reviews in a paged list and lets a logged-in user rate the course and post a
 * review. Loading goes through ReviewsLoadTask. isRefreshing decides whether a load resets to the
 * first page or advances skip by 12; the background step fetches 12 reviews at that offset, and
 * the post step appends the parsed entries to the reviews list given to the adapter, then calls
 * adapter.onReviewsLoaded. PostReviewTask posts the rating and text, and on success clears the
 * list and starts a refreshing load. The rating card is hidden once the data includes the user's
 * own review. loadReviews and postReview each cancel an earlier task of their own kind before
 * starting a new one.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.idlestar.ratingstar.RatingStarView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ReviewsEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.reader.adapters.ReviewsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DisplayUtils;
import app.util.ShareHelper;
import app.util.AppUtils;

import network.ApiClient;
import network.ApiResponse;

public class ReviewDetailActivity extends BaseActivity {

    private ApplicationLevel appLevel;
    private MaterialCardView ratingsCard;
    private AppCompatEditText reviewEditText;
    private MaterialButton postButton;
    private RatingStarView ratingBar;
    private ReviewsAdapter adapter;
    /**
     * Handed to ReviewsAdapter at creation; parseReviews appends to it and a successful post
     * clears it before reloading.
     */
    private final ArrayList<ReviewsEntity> reviews = new ArrayList<>();
    /**
     * Starts from the IS_MY_REVIEW extra and becomes true when a load returns userReview; it
     * decides whether the rating card shows.
     */
    private Boolean isMyReview = false;
    /**
     * When true, the next load restarts at offset 0 with the full-screen spinner; it is cleared
     * when any load finishes.
     */
    private boolean isRefreshing = false;
    /**
     * Offset of the page last requested, in steps of 12; getSkip exposes it.
     */
    private int skip = 0;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private String courseId;
    private PostReviewTask postTask;
    private ReviewsLoadTask reviewsTask;
    private String deepLink = "";
    private String courseWebUrl = "";

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Sharing tries the deep link first, then a store description page built from courseWebUrl on
     * the org domain, then a course page built from courseId.
     */
    private void onShareClicked(View v) {
        String url;
        if (deepLink != null && !deepLink.isEmpty()) {
            new ShareHelper().share(this, deepLink);
        } else if (courseWebUrl != null && !courseWebUrl.isEmpty()) {
            url = "https://" + preferences.getOrgDomainName() + "/s/store/courses/description/" + courseWebUrl;
            new ShareHelper().share(this, url);
        } else {
            url = "https://" + preferences.getOrgDomainName() + "/courses/" + courseId;
            new ShareHelper().share(this, url);
        }
    }

    /**
     * Timestamps are parsed as UTC with milliseconds. The user's own review is added ahead of the
     * page data and marked with true, so after a refresh it comes first in the list.
     */
    private void parseReviews(JSONObject jsonObject) throws JSONException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (jsonObject.has("userReview")) {
            ReviewsEntity myReview = AppUtils.parseReview(jsonObject.getJSONObject("userReview"), sdf, true);
            reviews.add(myReview);
        }
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (byte i = 0; i < jsonArray.length(); i++) {
            ReviewsEntity review = AppUtils.parseReview(jsonArray.getJSONObject(i), sdf, false);
            reviews.add(review);
        }
        if (jsonObject.has("userReview")) {
            this.isMyReview = true;
        }
    }

    public int getSkip() {
        return skip;
    }

    /**
     * Cancels any running load before starting a new one; the thread pool executor lets it run
     * alongside other AsyncTasks instead of queuing behind them.
     */
    public void loadReviews() {

        if (reviewsTask != null) {
            reviewsTask.cancel(true);
        }
        reviewsTask = new ReviewsLoadTask();
        reviewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Sets the shared refreshNeeded flag along with showing the card.
     */
    public void showRatingCard() {
        DisplayUtils.INSTANCE.refreshNeeded = true;
        ratingsCard.setVisibility(View.VISIBLE);
    }

    private class ReviewsLoadTask extends AsyncTask<Void, Void, String> {

        private JSONObject body;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first load with isRefreshing true requests offset 0; each later non-refresh call
            // raises skip to 12, then 24, and so on.
            if (isRefreshing) {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                // next page of 12 reviews
                skip += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> params = new HashMap<>();
            params.put("limit", "12");
            params.put("skip", String.valueOf(skip));
            String path = "/courses/" + courseId + "/description/reviews/get";
            try {
                response = ApiClient.get(path, params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A 200 reply counts as success even if the body fails to parse; body then stays null,
            // parsing is skipped and the adapter is still notified.
            if (response.getStatusCode() == 200) {
                try {
                    body = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "true";
            } else {
                return "false";

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // The loading flags are cleared first, whatever the outcome, so the adapter can ask
            // for another page.
            isRefreshing = false;
            ReviewsAdapter.isLoading = false;
            if (result.equalsIgnoreCase("true")) {
                if (body != null) {
                    try {
                        parseReviews(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.onReviewsLoaded();

            } else {
                // A failed page undoes its advance, so a failure at 24 returns skip to 12 and the
                // next attempt asks for 24 again; a failed refresh stays at 0.
                if (skip > 0) {
                    skip -= 12;
                }
                Toast.makeText(ReviewDetailActivity.this, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
            // Runs after success and after failure, so the card follows the latest isMyReview
            // value.
            if (isMyReview) {
                ratingsCard.setVisibility(View.GONE);
            } else {
                ratingsCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The rating goes into the task's constructor, and the text becomes the task's single
     * parameter.
     */
    public void postReview(String text, int rating) {
        if (postTask != null) {
            postTask.cancel(true);
        }
        postTask = new PostReviewTask(rating);
        postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_details);
        appLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();
        courseId = intent.getStringExtra("COURSE_ID");
        deepLink = intent.getStringExtra("DEEP_LINK");
        courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        // Passed only to the adapter.
        boolean isNewUi = intent.getBooleanExtra("IS_NEW_UI", false);
        isMyReview = intent.getBooleanExtra("IS_MY_REVIEW", false);
        progressBar = findViewById(R.id.progress_bar);
        footerProgressBar = findViewById(R.id.footer_progress_bar);
        AppCompatTextView txtReviewsLabel = findViewById(R.id.txt_ratings_label);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.share_icon).setOnClickListener(this::onShareClicked);
        ratingBar = findViewById(R.id.add_user_rating_bar);
        ratingsCard = findViewById(R.id.ratings_card);
        reviewEditText = findViewById(R.id.et_write_a_review);
        postButton = findViewById(R.id.btn_post_review);
        if (isMyReview) {
            ratingsCard.setVisibility(View.GONE);
        }
        // Reads the rating 200 ms after the click; Post is enabled and recoloured only for a
        // rating above zero, otherwise disabled and greyed.
        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ratingBar.getRating() > 0) {
                            postButton.setEnabled(true);
                            postButton.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary));
                        } else {
                            postButton.setEnabled(false);
                            postButton.setTextColor(getResources().getColor(R.color.colorNeutral80));
                        }
                    }
                }, 200);

            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user and non-empty text; the rating is cast to int, so
                // 3.5 stars is sent as 3.
                if (preferences.isLoggedIn()) {
                    String reviewContent = reviewEditText.getText().toString();
                    if (!reviewContent.isEmpty()) {
                        postReview(reviewContent, (int) ratingBar.getRating());
                    } else {
                        Toast.makeText(ReviewDetailActivity.this, "Please add a review", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ReviewDetailActivity.this, appLevel.getLocalizedString(R.string.post_comment_login_alert, "post_comment_login_alert"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        RecyclerView recList = findViewById(R.id.rv_vertical_list);
        recList.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recList.setLayoutManager(llm);
        if (intent.hasExtra("RATING_LABEL")) {
            String ratingLabel = intent.getStringExtra("RATING_LABEL");
            txtReviewsLabel.setText(ratingLabel);
            txtReviewsLabel.setVisibility(View.VISIBLE);
        } else {
            txtReviewsLabel.setVisibility(View.GONE);
        }
        adapter = new ReviewsAdapter(this, reviews, courseId, isNewUi);
        recList.setAdapter(adapter);
        // The list is always new at this point, so this starts the first page as a refresh at
        // offset 0.
        if (reviews.size() == 0) {
            isRefreshing = true;
            loadReviews();
        }
    }

    /**
     * Carries the rating captured when postReview was called.
     */
    public class PostReviewTask extends AsyncTask<String, Void, String> {

        int rating;

        private PostReviewTask(int rating) {
            this.rating = rating;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Connectivity is checked on the worker thread; no network gives "no_internet",
                // and a non-200 status or any exception gives "false".
                if (AppUtils.isNetworkConnected(ReviewDetailActivity.this)) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("rating", String.valueOf(rating));
                    paramsMap.put("text", params[0]);
                    String path = "/courses/" + courseId + "/review/add";
                    ApiResponse apiResponse = ApiClient.post(path, paramsMap);
                    if (apiResponse.getStatusCode() == 200) {
                        return "true";
                    }
                } else {
                    return "no_internet";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Set for every outcome, before the result is handled.
            DisplayUtils.INSTANCE.refreshNeeded = true;
            switch (result) {
                case "true":
                    // After a successful post the list is emptied and reloaded from offset 0, so
                    // the new review can come back as userReview and hide the card.
                    adapter.onReviewPosted();
                    reviews.clear();
                    isRefreshing = true;
                    loadReviews();
                    break;
                case "no_internet":
                    Toast.makeText(ReviewDetailActivity.this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                case "Auth token do not match":
                    // Shows the second-login message and closes this screen.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(ReviewDetailActivity.this);
                    finish();
                    break;
                default:
                    Toast.makeText(ReviewDetailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

}
