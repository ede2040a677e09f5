/*
 * Adds a book, course, video, package or assessment to the current user's library in an AsyncTask
 * and reports the result on screen. onPreExecute shows a progress dialog; doInBackground may first
 * run loginUser, then addItem builds the request for the action, posts it and, on status 200,
 * stores the order id and logs a purchase through trackPurchase. onPostExecute closes the dialog
 * and shows either a success dialog whose buttons call openLibrary or dismissDialog, or an error
 * toast. The action string and the stored preferences steer every step, and the stages pass their
 * outcome as the strings "true" and "false".
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.MenuItem2;
import network.ApiClient;
import network.ApiResponse;

public class AddToLibraryTask extends AsyncTask<Void, Void, String> {

    private final ApplicationLevel appLevel;
    private final BookEntity book;
    /**
     * Held weakly so the pending task alone does not keep the screen from being collected;
     * onPostExecute checks get() for null before showing any UI.
     */
    private final WeakReference<Context> contextRef;
    private final boolean ssoRequired;
    private ProgressDialog progressDialog;
    /**
     * Set from the ORDERID field of a 200 response and sent to analytics as the transaction id;
     * stays empty when the body lacks that field.
     */
    public String orderId = "";
    private final AppPreferences prefs;
    /**
     * Endpoint suffix and mode switch, for example "addCourse"; it selects the id parameter name,
     * the success message, the library sub-tab and, with its first three characters cut off, the
     * progress text.
     */
    public String action;
    /**
     * Becomes true when any utm_* key is sent, so that a successful add blanks the stored
     * "utm_params" preference.
     */
    private boolean utmTracked = false;



    /**
     * ssoRequired makes doInBackground log in again with stored credentials before the add, but
     * only while prefs report a logged-in user.
     */
    public AddToLibraryTask(Context context, boolean ssoRequired, BookEntity book, String action) {

        contextRef = new WeakReference<>(context);
        this.ssoRequired = ssoRequired;
        appLevel = ApplicationLevel.getInstance();
        prefs = AppPreferences.getInstance(context);
        this.book = book;
        this.action = action;
    }

    /**
     * Sends userId plus one id field named after the action, posts to "/bs/users/<action>" and
     * returns the string "true" only for status 200; an unlisted action posts with userId alone.
     * If the post throws, the placeholder response created first is the one whose status is
     * checked.
     */
    private String addItem() {
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        Map<String, String> params = new HashMap<>();
        params.put("userId", appLevel.getUserId());
        switch (action) {
            case "addBook":
                params.put("bookId", book.getBookId());
                break;
            case "addCourse":
                params.put("courseId", book.getBookId());
                // Country is sent only when the default-country flag is set and a code is stored.
                if (prefs.isUsingDefaultCountry()) {
                    if (prefs.getCountryCode() != null) {
                        params.put("country", prefs.getCountryCode());
                    }
                }

                // Variant courses also send pid and vid read from the book's JSON; a parse or key
                // error is printed and the request goes on with whatever was already put.
                if(book.isProductVariant()){
                    try {
                        JSONObject jsonObj = new JSONObject(book.getBookJsonObject());
                        params.put("pid", jsonObj.getString("pid"));
                        params.put("vid", jsonObj.getString("vid"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A "lifelong" affiliate code is always sent; any other is valid for "days" days
                // (1 if absent) after timeStamp, measured in whole hours.
                String strAffObj = prefs.getAffiliateJson();
                if (!strAffObj.isEmpty()) {
                    JSONObject o = null;
                    try {
                        o = new JSONObject(strAffObj);
                        if (o.has("type") && o.getString("type").equalsIgnoreCase("lifelong")) {
                            params.put("affiliateCode", o.getString("affCode"));
                        } else {
                            int expires = o.optInt("days", 1);
                            // Example: days 2 and a timeStamp 30 hours old give offset 30 < 48, so
                            // the code is sent; at 50 hours the stored affiliate JSON is cleared
                            // instead.
                            long offset = (System.currentTimeMillis() - o.getLong("timeStamp")) / (60 * 60 * 1000);
                            if (offset < (24 * expires)) {
                                params.put("affiliateCode", o.getString("affCode"));
                            } else {
                                prefs.clearAffiliateJson();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each present utm_* key is sent under a camel-case name; utm_content is sent as
                // the fixed value "course", not its stored value.
                String strUtmParams = prefs.getUtmParams();

                try {
                    if(!strUtmParams.isEmpty()) {
                        JSONObject utmParamsObj = new JSONObject(strUtmParams);
                        if (utmParamsObj.has("utm_source")) {
                            utmTracked = true;
                            params.put("utmSource", utmParamsObj.getString("utm_source"));
                        }
                        if (utmParamsObj.has("utm_medium")) {
                            utmTracked = true;
                            params.put("utmMedium", utmParamsObj.getString("utm_medium"));
                        }
                        if (utmParamsObj.has("utm_content")) {
                            utmTracked = true;
                            params.put("utmContent", "course");
                        }
                        if (utmParamsObj.has("utm_campaign")) {
                            utmTracked = true;
                            params.put("utmCampaign", utmParamsObj.getString("utm_campaign"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "addVideo":
                params.put("videoId", book.getBookId());
                break;
            case "addPackage":
                params.put("packageId", book.getBookId());
                break;
            case "addAssessment":
                params.put("assessmentId", book.getBookId());
                break;
        }

        try {
            response = ApiClient.post("/bs/users/" + action, params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        // A 200 whose body is not JSON still counts as success; orderId then keeps its earlier
        // value and trackPurchase still runs.
        if (response.getStatusCode() == 200) {
            JSONObject orderIdObj = null;
            try {
                orderIdObj = new JSONObject(response.getBody());
                orderId = orderIdObj.optString("ORDERID", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            trackPurchase();
            return "true";
        } else
            return "false";
    }

    /**
     * Logs in again with stored credentials before the add; with the ssoEnabled org flag it sends
     * the stored SSO token as email, an empty password and group SSOTOKEN, and returns "false" at
     * once if no token is stored.
     */
    private String loginUser() throws JSONException {
        boolean isSsoLogin = false;

        AppUtils.isOffline = false;
        appLevel.setOrganisationId(prefs.getOrgId());
        HashMap<String, String> login_creds = prefs.getLoginCredentials();
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        Map<String, String> params = new HashMap<>();
        appLevel.setOrganisationId(login_creds.get("organisation_id"));
        appLevel.setUserId(login_creds.get("user_id"));
        if (prefs.getOrgFlagOr("ssoEnabled", false)) {
            isSsoLogin = true;
            if (!prefs.getSsoToken().isEmpty()) {
                params.put("email", prefs.getSsoToken());
                params.put("password", "");
                params.put("group", "SSOTOKEN");
            } else {
                return "false";
            }
        } else {
            params.put("email", login_creds.get("email"));
            params.put("password", login_creds.get("password"));
        }
        params.put("app", "android");
        params.put("deviceId", AppUtils.getDeviceId(appLevel.getApplicationContext()));

        params.put("model", appLevel.getDeviceInfo());
        params.put("osversion", appLevel.getAppVersion());
        if (prefs.getInstitutePubId().length() > 0) {
            params.put("pubId", prefs.getInstitutePubId());
        }

        try {
            response = ApiClient.post("login", params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (response.getStatusCode() == 200) {
            JSONObject loginObj = new JSONObject(response.getBody());
            // The session is taken only when the returned _id equals the stored organisation_id;
            // on any other reply the session tokens stay as they were and "false" is returned.
            if (loginObj.getString("_id").equals(login_creds.get("organisation_id"))) {
                appLevel.setOrganisationId(loginObj.getString("_id"));
                appLevel.setUserId(loginObj.getString("userId"));
                appLevel.setSessionAuthToken(loginObj.getString("authToken"));
                appLevel.setSessionMicroToken(loginObj.optString("microserviceAuthToken"));

                // The profile is fetched again only for SSO or when the stored user email differs
                // from the credentials; "true" is returned only after that fetch succeeds and its
                // JSON is stored, so an unchanged-email login returns "false" with tokens already
                // refreshed.
                if (isSsoLogin || !prefs.getUserField("email").equalsIgnoreCase(login_creds.get("email"))) {
                    params.clear();
                    response = new ApiResponse("", AppUtils.retryCount);
                    params.put("email", isSsoLogin ? loginObj.getString("userEmail") : login_creds.get("email"));

                    try {
                        response = ApiClient.get("/user/get", params);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                    if (response.getStatusCode() == 200) {
                        JSONObject userObj = new JSONObject(response.getBody());
                        prefs.setUserJson(userObj.toString());
                        return "true";
                    }
                }
            }
        }
        return "false";
    }

    /**
     * Go-to-library button: finishes the current activity, then starts HomeActivity as a fresh
     * task (CLEAR_TASK with NEW_TASK) on the library tab; actions other than course, video and
     * assessment also open the "All eBooks" sub-tab.
     */
    private void openLibrary(DialogInterface dialog, int which) {
        ((Activity) contextRef.get()).finish();
        dialog.dismiss();
        Intent mainIntent = new Intent(contextRef.get(), HomeActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("GO_TO_TAB", MenuItem2.LIBRARY.name());
        switch (action) {
            case "addCourse":
            case "addVideo":
            case "addAssessment":
                break;
            default:
                mainIntent.putExtra("GO_TO_SUB_TAB", "All eBooks");
                break;
        }

        contextRef.get().startActivity(mainIntent);
    }

    /**
     * Later button: only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reports one unit bought at the book's price in the org country's currency, first through
     * AnalyticsTracker and then as a Firebase "purchase" event carrying the same item bundle and
     * orderId. The price string goes through Double.parseDouble, so a non-numeric price throws
     * NumberFormatException out of addItem.
     */
    private void trackPurchase() {
        if ((book == null) || (contextRef == null)) return;
        String currency = prefs.getOrgCountryCode();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, book.getBookId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, book.getTitle());
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, book.getCategory());
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(book.getPrice()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);

        AnalyticsTracker.INSTANCE.trackPurchase(new Bundle[] {bundle},currency,String.valueOf(book.getPrice()), null, orderId, true, null, null, null, null, null,
                null, null, null, null, null);

        Bundle webBundle = new Bundle();
        webBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        webBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{bundle});
        webBundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(book.getPrice()));
        webBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        AnalyticsHelper.logEvent(contextRef.get(), webBundle, "purchase");

    }

    /**
     * The login result and any JSONException are ignored; the add is attempted whether or not the
     * login succeeded.
     */
    @Override
    protected String doInBackground(Void... params) {

        if (ssoRequired && prefs.isLoggedIn()) {
            try {
                loginUser();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addItem();
    }

    /**
     * Dismissal can throw IllegalArgumentException when the dialog's window is already detached,
     * which is ignored; the field is nulled either way.
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
        } finally {
            progressDialog = null;
        }
        // Any action outside the listed cases falls back to the "Package" wording, and "addBook"
        // shows an empty message.
        if (result.equals("true")) {
            String message;
            switch (action) {
                case "addBook":
                    message = "";
                    break;
                case "addVideo":
                    message = this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library_msg, "adding_item_to_library_msg", "Video");
                    break;
                case "addCourse":
                    message = this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library_msg, "adding_item_to_library_msg", appLevel.getLocalizedString(R.string.course_label, "course_label"));
                    break;
                case "addPackage":
                    message = this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library_msg, "adding_item_to_library_msg", "Package");
                    break;
                case "addAssessment":
                    message = this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library_msg, "adding_item_to_library_msg", "Assessment");
                    break;
                default:
                    message = this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library_msg, "adding_item_to_library_msg", "Package");
                    break;
            }
            if (utmTracked) {
                prefs.putPreference("utm_params", "");
            }

            // If the context has been collected, no dialog appears.
            Context context = contextRef.get();
            if (context != null)
                new AlertDialog.Builder(context)
                    .setTitle(appLevel.getLocalizedString(R.string.success, "success"))
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(appLevel.getLocalizedString(R.string.gotolibrary, "gotolibrary"), ((dialog, which) -> openLibrary(dialog, which)))
                    .setNegativeButton(appLevel.getLocalizedString(R.string.later, "later"), ((dialog, which) -> dismissDialog(dialog, which)))
                    .show();

        } else {
            Context context;
            context = contextRef.get();

            if (context != null)
                Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast
                        .LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the UI thread before doInBackground and shows a dialog that back presses and outside
     * touches cannot cancel.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // "addCourse" becomes "Course", which is matched case-insensitively to use the localized
        // course label; other names such as "Video" go into the message unchanged.
        String itemResKey = action.substring(3);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (itemResKey.equalsIgnoreCase("course"))
            this.progressDialog.setMessage(this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library, "adding_item_to_library",
                    this.appLevel.getLocalizedString(R.string.course_label, "course_label")));
        else
            this.progressDialog.setMessage(this.appLevel.getFormattedLocalizedString(R.string.adding_item_to_library,"adding_item_to_library", itemResKey));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
