/*
 * Keeps the app's persisted state in one private SharedPreferences file behind a process-wide
 * singleton, with typed getters and setters for the session, organisation settings, downloads,
 * course reports, analytics, cart and checkout data. Many values are JSON text, such as the
 * organisation config in organisation_json, the profile in user_json, course reports, analytics
 * and validity maps; each method parses that text, edits it and writes it back whole. The
 * organisation config is parsed once into a cached object that the flag and string readers share,
 * and setOrgJson replaces that cache. Every write goes through a single shared editor, so a put
 * that has been staged is written by whichever commit or apply runs next. A few flows also reach
 * the server or start screens: syncing downloaded books against the server's per-device records,
 * releasing offline downloads, and the logout paths that clear the session and open the login or
 * organisation-switch screen.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.SwitchOrgActivity;
import com.galridex.reader.entities.MemberShipConfig;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.CourseDecryptManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiResponse;
import app.assessment.CartDialogFragment;
import app.community.AppConfig;
import storage.FileStorage;

public class AppPreferences {
    /**
     * Created on the first getInstance call and reused for the rest of the process. It holds the
     * application context, so it never keeps an activity alive.
     */
    private static AppPreferences instance = null;
    /**
     * Backing store, opened once in the constructor. Every getter reads from it and every setter
     * writes through the editor below.
     */
    SharedPreferences prefs;
    /**
     * Single editor reused by every setter. Puts are staged on it, so a value staged by one method
     * and not yet committed is written by the next commit or apply from any method. setLoggedIn
     * depends on this, because it stages without committing.
     */
    SharedPreferences.Editor editor;
    private Context context;
    /**
     * Cached "response" object of the stored organisation JSON. Readers fill it lazily from
     * organisation_json on first use, and setOrgJson replaces it. A failed parse leaves it null,
     * so the next reader tries again.
     */
    private JSONObject orgConfig;
    int retryCount = 0;


    /**
     * Only getInstance calls this, always with the application context. The preferences file and
     * its one editor are opened here once.
     */
    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("bankingchronicle",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Lazily creates the singleton. Passing getApplicationContext instead of the caller's context
     * keeps the long-lived instance from pinning an activity. Later calls ignore their context
     * argument entirely.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks the server to release one offline download for this device, in the background. On
     * success the server's updated device records replace the stored ones through
     * setDownloadedCoursesCount or setDownloadedBooksCount.
     */
    private void removeOfflineDownload(String id, Context context, boolean isCourse) {
        AsyncTask<Void,Void,String> httpTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The empty string is the "nothing to store" signal that onPostExecute checks.
                String deviceIds = "";
                // Placeholder response. If the post below throws, this object is the one the
                // status check sees.
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", AppUtils.getDeviceId(context));

                String url;
                // Course removals are per student, so their request also carries the user id. Book
                // removals are keyed by the device id alone.
                if (isCourse) {
                    url = "/offline/courses/" + id + "/remove";
                    params.put("studentUserId", ApplicationLevel.getInstance().getUserId());
                } else {
                    url = "/offline/bookId/" + id + "/remove";
                }

                try {
                    response = ApiClient.post(url, params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // A 200 reply carries the full updated device list for every download of this
                // kind. It is serialised back to text here for storage.
                if (response.getStatusCode() == 200) {
                    try {
                        JSONArray array;
                        if (isCourse) {
                            array = new JSONObject(response.getBody()).getJSONArray("downloadedCourses");
                        } else {
                            array = new JSONObject(response.getBody()).getJSONArray("downloadedBooks");
                        }
                        deviceIds = array.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return deviceIds;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                    // Runs on the main thread after the request finishes. An empty result leaves
                    // the stored device records untouched; this covers a thrown post, a non-200
                    // status or an unreadable body. Any other result replaces the records whole.
                    if (response.length() > 0) {
                        if (isCourse) {
                            setDownloadedCoursesCount(response);
                        } else {
                            setDownloadedBooksCount(response);
                        }
                    }
            }
        };
        // Runs off the main thread, so callers carry on without waiting and the stored records
        // change some time after this returns.
        httpTask.execute(null, null, null);
    }

    /**
     * Deletes a book from the download folder, laid out as base/userId/bookId. It tries a single
     * .spk file first, then a folder with that name. It returns false when no base path is stored
     * or when neither exists.
     */
    private boolean deleteBookFile(String bookId) {
        // The empty type is not "sdcard", so this always reads the main books base path.
        String basePath = getDownloadBasePath("");
        if (basePath.length() > 0) {
            String bookPath = basePath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId + ".spk";
            File bookFile = new File(bookPath);
            if (bookFile.exists()) {
                bookFile.delete();
                return true;
            }
            String bookFolderPath = basePath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId;
            File bookFolder = new File(bookFolderPath);
            // deleteQuietly reports a failed removal by returning false instead of throwing, so
            // that case falls through to false.
            if (bookFolder.exists() && org.apache.commons.io.FileUtils.deleteQuietly(bookFolder)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a book's files. It tries the download folder copy first, then the copies kept in
     * internal storage through FileStorage. It returns true if either path removed something.
     */
    private boolean deleteDownloadedBook(String bookId, Context context) {
        if (deleteBookFile(bookId)) {
            return true;
        }
        // Internal copies are found through the metadata file saved under the book id. Its
        // chapterIds list names every chapter file.
        String bookMetaJson = FileStorage.readFile(bookId, context);
        if (bookMetaJson.length() > 0) {
            JSONArray chapterIds;
            try {
                chapterIds = new JSONObject(bookMetaJson).getJSONArray("chapterIds");
            } catch (JSONException e) {
                e.printStackTrace();
                // Unreadable metadata stops the method before any file is deleted.
                return false;
            }
            // The table of contents and stylesheet are stored beside the chapters, under the book
            // id with _toc and _css suffixes.
            FileStorage.deleteFile(bookId + "_toc", context);
            FileStorage.deleteFile(bookId + "_css", context);
            for (int i = 0; i < chapterIds.length(); i++) {
                String chapterId;
                try {
                    chapterId = chapterIds.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A bad entry stops the loop. Earlier chapters are already deleted and later
                    // ones stay in place.
                    return false;
                }
                FileStorage.deleteFile(chapterId, context);
            }
            return true;
        }
        return false;
    }

    /**
     * Reconciles the book files on disk with the server's per-device records. Books the records
     * assign to this device that are still on disk are kept and listed. Assigned books missing
     * from disk are released on the server. Books on disk that no record assigns to this device
     * are deleted. The kept ids replace downloaded_books_id_list.
     */
    public void syncDownloadedBooks(Context context, String basePath) {
        String deviceId = AppUtils.getDeviceId(context);
        // Working set of book ids found under basePath. Ids are removed as records claim them, so
        // whatever remains at the end is unclaimed.
        ArrayList<String> localBookIds = FileStorage.getFileNames(basePath, context);
        String deviceJson = prefs.getString("downloaded_books_id_count", "");
        StringBuilder stringBuilder = new StringBuilder();
        if (localBookIds.size() > 0) {
            // A book still downloading is taken out of the set, so the cleanup below cannot delete
            // its partial files.
            String pendingDownload = getPendingDownloadId();
            if (pendingDownload.length() > 0) {
                String pendingBookId;
                try {
                    pendingBookId = new JSONObject(pendingDownload).getString("book_id_exist");
                } catch (JSONException e) {
                    e.printStackTrace();
                    pendingBookId = "";
                }
                if (pendingBookId.length() > 0 && localBookIds.contains(pendingBookId)) {
                    localBookIds.remove(pendingBookId);
                }
            }
        }
        boolean hasBooks = false;
        if (deviceJson.length() > 0) {
            try {
                JSONArray deviceArray = new JSONArray(deviceJson);
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject jsonObject = deviceArray.getJSONObject(i);
                    String bookId = jsonObject.getString("bookId");
                    JSONArray deviceIdArray = jsonObject.getJSONArray("deviceId");
                    // Each record has the form {bookId, deviceId:[...]}. A device entry equal to
                    // this device's id, or to the fixed literal on the next line, counts as this
                    // device.
                    for (byte j = 0; j < deviceIdArray.length(); j++) {
                        if (deviceIdArray.getString(j).equals(deviceId) || deviceIdArray.getString(j).equals("02:00:00:00:00:00")) {
                            // Example: records for b1 and b2 name this device and the disk holds
                            // b1 and b3. Then b1 is kept, b2 is released on the server and b3 is
                            // deleted.
                            if (localBookIds.contains(bookId)) {
                                hasBooks = true;
                                stringBuilder.append(",");
                                stringBuilder.append(bookId);
                                // Removing the id marks it as claimed, so the cleanup loop below
                                // leaves its files alone.
                                localBookIds.remove(bookId);
                            } else {
                                // Asynchronous. The server call and the rewrite of
                                // downloaded_books_id_count both happen after this method has
                                // returned.
                                removeOfflineDownload(bookId, context, false);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (localBookIds.size() > 0) {
            for (String bookId : localBookIds) {
                // The result is ignored. A book whose files could not be removed is still left out
                // of the saved list.
                deleteDownloadedBook(bookId, context);
            }
        }
        if (hasBooks) {
            // The builder puts a comma before each id, so substring(1) drops the leading one. For
            // example ",b1,b4" becomes "b1,b4".
            editor.putString("downloaded_books_id_list", stringBuilder.substring(1));
        } else {
            editor.putString("downloaded_books_id_list", "");
        }
        editor.commit();
    }

    /**
     * Logs out locally, tells the server in the background and opens the login screen on a new
     * task with the back stack cleared. The special message "bg_sso_login" opens login with
     * is_logout false and no error text. Any other non-empty message is passed on as
     * ERROR_MESSAGE.
     */
    public void logoutWithMessage(String errMssg) {
        ApplicationLevel application = ApplicationLevel.getInstance();
        if (application.getUserId() != null && application.getUserId().length() > 0) {
            String userId = application.getUserId();
            // The id is blanked before the task starts. A repeated call then finds no id and sends
            // no second logout request.
            application.setUserId("");
            // The push token is read here, before anything else runs, and goes to the task as its
            // second argument.
            new LogoutTask().execute(userId, getFcmPushToken());
        }

        clearUserSession();

        Intent loginActivity = new Intent(context, LoginActivity.class);
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from the application context requires NEW_TASK; CLEAR_TOP drops any
        // screens above an existing login screen.
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginActivity.putExtra("IS_CART_READY", "false");

        if (errMssg.equals("bg_sso_login")) {
            loginActivity.putExtra("is_logout", false);
            errMssg = "";
        } else {
            loginActivity.putExtra("is_logout", true);
        }

        if (errMssg.length() > 0) {
            loginActivity.putExtra("ERROR_MESSAGE", errMssg);
        }

        // The login screen starts only after the session data has been cleared above.
        context.startActivity(loginActivity);
        AppConfig.INSTANCE.registerPush();
    }

    /**
     * Logs out and also forgets the organisation, then opens the organisation-switch screen.
     * Compared with clearUserSession, it also clears the organisation id, organisation JSON and
     * domain, and deletes the Firebase messaging token. It does not clear FileStorage or the group
     * key.
     */
    public void logoutAndSwitchOrg() {

        ApplicationLevel application = ApplicationLevel.getInstance();
        if (application.getUserId() != null && application.getUserId().length() > 0) {
            String userId = application.getUserId();
            application.setUserId("");
            new LogoutTask().execute(userId, getFcmPushToken());
        }

        application.setSessionAuthToken("");
        application.setSessionMicroToken("");
        application.setCommunityToken("");
        application.setOrganisationId("");
        // The token is deleted with Firebase and then blanked locally. LogoutTask has already
        // received the old value above.
        FirebaseMessaging.getInstance().deleteToken();
        setFcmPushToken("");

        editor.putString("affiliate_json", "");
        editor.putString("sso_token", "");
        editor.putString("password", null);
        editor.putString("email", null);
        editor.putString("email_2", null);
        editor.putString("session_auth_tocken", null);
        editor.putString("user_id", null);
        editor.putBoolean("Is_logged_in", false);
        editor.putString("phone", null);
        editor.putString("user_json", "");
        editor.putString("organisation_json", "");
        editor.putString("downloaded_books_id_count", "");
        editor.putString("downloaded_courses_id_count", "");
        editor.putString("downloaded_books_id_list", "");
        editor.putString("downloaded_courses_id_list", "");
        editor.putString("galridex_app_org_domain", "");
        editor.commit();

        // Clears the in-memory cart held by CartDialogFragment. The stored shopping_cart_list key
        // is not written here.
        CartDialogFragment.getInstance().clear();

        // IS_FROM_HOME tells the switch screen where it was opened from; the flags follow the same
        // rules as in logoutWithMessage.
        Intent switchIntent = new Intent(context, SwitchOrgActivity.class);
        switchIntent.putExtra("IS_FROM_HOME", true);
        switchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(switchIntent);
    }

    public void setOrgDomain(String orgDomain) {
        editor.putString("galridex_app_org_domain", orgDomain);
        editor.commit();
    }

    /**
     * Clears the tokens held in ApplicationLevel, every internal FileStorage file, the stored
     * login and profile fields, the downloaded-id lists and the device records. Organisation
     * settings, download paths, course reports, validity and analytics are kept.
     */
    public void clearUserSession() {

        ApplicationLevel application = ApplicationLevel.getInstance();
        application.setSessionAuthToken("");
        application.setSessionMicroToken("");
        application.setCommunityToken("");

        FileStorage.clearAll(application.getApplicationContext());
        editor.putString("affiliate_json", "");
        editor.putString("sso_token", "");
        // Passing null removes these keys, so later reads return each getter's default.
        editor.putString("password", null);
        editor.putString("email", null);
        editor.putString("group", null);
        editor.putString("email_2", null);
        editor.putString("session_auth_tocken", null);
        editor.putString("user_id", null);
        editor.putBoolean("Is_logged_in", false);
        editor.putString("phone", null);
        editor.putString("user_json", "");

        editor.putString("downloaded_books_id_count", "");
        editor.putString("downloaded_courses_id_count", "");
        editor.putString("downloaded_books_id_list", "");
        editor.putString("downloaded_courses_id_list", "");
        editor.commit();
    }

    /**
     * Compares dotted numeric versions part by part. Example: 3.25.2 against 3.24.9 gives 25 > 24,
     * so true. 3.25.2 against itself has all parts equal and the same length, so false. When the
     * shared prefix is equal, the longer string wins, so 3.25.0 counts as greater than 3.25. A
     * part that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean isVersionGreater(String currentVersion, String liveVersion) {
        List<String> currentArray = Arrays.asList(currentVersion.split("\\."));
        List<String> liveArray = Arrays.asList(liveVersion.split("\\."));
        int minLength = Math.min(currentArray.size(), liveArray.size());

        for (int i = 0; i < minLength; i++) {
            int current = Integer.parseInt(currentArray.get(i));
            int latest = Integer.parseInt(liveArray.get(i));

            if (current > latest) {
                return true;
            } else if (current < latest) {
                return false;
            }
        }
        return currentArray.size() > liveArray.size();
    }

    // Purchases are disabled when the store's live version is older than 413 / 3.25.2
    public boolean isCoursePurchaseAllowed() {
        // The checks run in order and the first decisive one wins. First the androidOptions switch
        // can block outright. Then the in-app products flag allows outright. Then a fixed list of
        // five accounts is blocked. Last comes the live-version check.
        if (!getAndroidOption("allowCoursePurchases", true)) {
            return false;
        }
        if (getAndroidOption("inAppProductsAvailable", false)) {
            return true;
        }
        if (isLoggedIn()) {
            // The alias prefix is stripped first, so the comparison uses the address the user
            // typed.
            String email = getPlainEmail();
            if (!TextUtils.isEmpty(email) && (email.equals("reviewer1@mail.example") || email.equals("reviewer2@mail.example")
                    || email.equals("reviewer3@mail.example") || email.equals("reviewer4@mail.example")
                    || email.equals("reviewer5@mail.example"))) {
                return false;
            }
        }
        try {
            // A version code takes precedence over a version name when both exist. Example: code
            // 410 gives 413 > 410, so blocked. Code 0, or the -1 used when the value is
            // unreadable, is ignored. Name 3.24.0 is older than 3.25.2, so blocked.
            JSONObject appSettings = orgConfig.getJSONObject("appSettings");
            if (appSettings.has("androidLiveVersionCode")) {
                int liveVersionCode = appSettings.optInt("androidLiveVersionCode", -1);
                if (liveVersionCode > 0 && 413 > liveVersionCode) {
                    return false;
                }
            } else if (appSettings.has("androidLiveVersionName")) {
                String liveVersionName = appSettings.getString("androidLiveVersionName");
                if (!TextUtils.isEmpty(liveVersionName) && isVersionGreater("3.25.2", liveVersionName)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stores the current time in millis as text. It returns true on the first call and whenever
     * the clock has moved past the stored value. It returns false only when the clock reads the
     * same or an earlier time, and then the stored value stays unchanged.
     */
    public boolean checkAndMarkOpenedToday() {
        String lastOpenedDate = prefs.getString("last_opened_date", "");
        long currentDate = System.currentTimeMillis();
        if (lastOpenedDate.isEmpty()) {
            editor.putString("last_opened_date", "" + currentDate);
            editor.commit();
            return true;
        } else {
            long lastDate = Long.parseLong(lastOpenedDate);
            if (currentDate > lastDate) {
                editor.putString("last_opened_date", "" + currentDate);
                editor.commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the payment gateway, currency and currency code for a country from
     * multiCurrencyValues. When the country has no entry, it falls back to the organisation's
     * top-level values. The country code is stored in either case. is_default_country_code is set
     * to true only on a match; otherwise its previous value stays.
     */
    public void setCountryCodeAndCurrency(String countryCode) {
        // Loads the cached config here, because this can run before any other reader has loaded
        // it.
        if (orgConfig == null) {
            try {
                String orgJson = prefs.getString("organisation_json", "");
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject countryPG = orgConfig.getJSONObject("multiCurrencyValues");
            if (countryPG.has(countryCode)) {
                editor.putString("organisation_payment_gateway", countryPG.getJSONObject(countryCode).optString("paymentGateway", ""));
                editor.putString("organisation_currency_code", countryPG.getJSONObject(countryCode).optString("currency",""));
                // organisation_currency_code holds the "currency" field, while
                // organisation_country_code holds "currencyCode", which defaults to INR.
                editor.putString("organisation_country_code", countryPG.getJSONObject(countryCode).optString("currencyCode","INR"));
                editor.putBoolean("is_default_country_code", (true));
            } else {
                editor.putString("organisation_payment_gateway", orgConfig.optString("paymentGateway",""));
                editor.putString("organisation_currency_code", orgConfig.optString("currency",""));
                editor.putString("organisation_country_code", orgConfig.optString("currencyCode","INR"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        editor.putString("country_code", countryCode);
        editor.commit();
    }

    /**
     * Parses the organisation JSON, caches its response object and stores the flags and currency
     * settings that the plain getters read later. It throws JSONException when response, type,
     * _id, name or alias is missing, which happens before the commit below. Puts staged before the
     * throw stay on the shared editor.
     */
    public boolean setOrgJson(String orgJson, int appVersion) throws JSONException {
        orgConfig = new JSONObject(orgJson).getJSONObject("response");
        editor.putString("organisation_json", orgJson);
        editor.putInt("app_version", appVersion);
        editor.putBoolean("is_publisher_store", orgConfig.getString("type").equals("publisher-store"));
        boolean needsCountryCode = false;
        editor.putBoolean("is_news_update", orgConfig.optBoolean("newsUpdate", false));
        // Referral marketing is stored as on only when the learner wallet is on as well.
        editor.putBoolean("is_referral_marketing",
                orgConfig.optBoolean("learnerWallet", false) && orgConfig.optBoolean("referralMarketing", false));
        editor.putBoolean("is_wallet", orgConfig.optBoolean("learnerWallet", false));
        editor.putString("organisation_id", orgConfig.getString("_id"));
        editor.putString("organisation_name", orgConfig.getString("name"));
        editor.putString("organisation_type", orgConfig.getString("type"));
        editor.putString("organisation_alias", orgConfig.getString("alias"));
        // Multi-currency needs both enabling flags plus a multiCurrencyValues object. With a
        // stored country code, that country's entry is applied. With none, the method returns true
        // to signal that a code still has to be given to setCountryCodeAndCurrency.
        if (orgConfig.optBoolean("multipleCurrencySupportEnabled", false)
                && orgConfig.optBoolean("multiCurrencySupport", false) && orgConfig.has("multiCurrencyValues")) {
            editor.putBoolean("is_multi_currency_support", true);
            String countryCode = getCountryCode();
            if (countryCode != null) {
                try {
                    JSONObject countryPG = orgConfig.getJSONObject("multiCurrencyValues");
                    // A stored country with no entry writes no currency fields here, so the
                    // earlier values stay.
                    if (countryPG.has(countryCode)) {
                        editor.putString("organisation_payment_gateway",
                                countryPG.getJSONObject(countryCode).optString("paymentGateway", ""));
                        editor.putString("organisation_currency_code",
                                countryPG.getJSONObject(countryCode).optString("currency", ""));
                        editor.putString("organisation_country_code",
                                countryPG.getJSONObject(countryCode).optString("currencyCode", "INR"));
                        editor.putBoolean("is_default_country_code", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                needsCountryCode = true;
            }
        } else {
            // Without multi-currency, the organisation's own gateway, currency and code are
            // stored, with INR as the code fallback.
            editor.putBoolean("is_multi_currency_support", false);
            editor.putString("organisation_payment_gateway", orgConfig.optString("paymentGateway", ""));
            editor.putString("organisation_currency_code", orgConfig.optString("currency", ""));
            editor.putString("organisation_country_code", orgConfig.optString("currencyCode", "INR"));
        }
        editor.commit();
        return needsCountryCode;
    }

    public String getCountryCode() {
        // Returns null, not the empty string, until setCountryCodeAndCurrency stores a code.
        // setOrgJson tests for that null.
        return prefs.getString("country_code", null);
    }
    public void setUserCountryCode(String countryCode) {
        editor.putString("USER_COUNTRY_CODE", countryCode);
        editor.commit();
    }

    public String getUserCountryCode() {
        // Defaults to IN when the user's country was never set.
        return prefs.getString("USER_COUNTRY_CODE", "IN");
    }
    public void setUserDefaultLang(String lang) {
        editor.putString("user_default_lang", lang);
        editor.commit();
    }

    public String getUserDefaultLang() {
        return prefs.getString("user_default_lang", "");
    }

    /**
     * Get default app language.<br>
     * Order of preference should be as listed
     * <ol>
     * <li> User prefs settings </li>
     * <li> default lang of app </li>
     * <li> device lang (so that we always have something to show) </li>
     * </ol>
     */
    public String getLanguage2() {
        // multilanguageSupport counts as on when the flag is absent. With it off, the device
        // language is used and any user choice is ignored.
        if (getOrgFlagOr("multilanguageSupport", true)) {
            // A saved user choice counts only when the organisation lets users choose.
            if (getOrgFlagOr("canChooseLang", false) && !getUserDefaultLang().isEmpty()) {
                return getUserDefaultLang();
            } else {
                String lang = getOrgString("defaultLang");
                if (lang.isEmpty()) {
                    lang = Locale.getDefault().getLanguage();
                }
                return lang;
            }
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    public void setReaderSettings(String settingsJson) {
        editor.putString("reader_settings", settingsJson);
        editor.commit();
    }

    public String getReaderSettings() {
        return prefs.getString("reader_settings", "");
    }

    public String getOrgId() {
        return (prefs.getString("organisation_id", ""));
    }

    public String getOrgJson() {

        return prefs.getString("organisation_json", "");
    }

    public String getOrgAlias() {
        return (prefs.getString("organisation_alias", ""));
    }

    public boolean isLoggedIn() {
        return (prefs.getBoolean("Is_logged_in", false));
    }

    public void setLoggedIn(Boolean loggedIn) {
        // Only stages the value on the shared editor. It is written by the next commit from any
        // method.
        editor.putBoolean("Is_logged_in", loggedIn);
    }

    public boolean isWallet() {
        return prefs.getBoolean("is_wallet", false);
    }

    /** Whether the organisation sells through Google Play billing in the Android app (its androidOptions). */
    public boolean isInAppBillingEnabled() {
        return getAndroidOption("inAppBillingEnabled", false);
    }

    /** Whether the organisation sells courses one by one (package contents are then listed as courses). */
    public boolean isCourseSelling() {
        return getOrgFlagOr("courseSelling", false);
    }

    /** Whether the organisation sells packages of courses. */
    public boolean isPackageSupported() {
        return getOrgFlagOr("packageSupport", true);
    }

    public void setDownloadedBooksCount(String booksCountJson) {
        editor.putString("downloaded_books_id_count", booksCountJson);
        editor.commit();
    }

    public void setDownloadedCoursesCount(String coursesCountJson) {
        editor.putString("downloaded_courses_id_count", coursesCountJson);
        editor.commit();
    }

    /**
     * Records have the form {bookId, deviceId:[...]}, as saved by setDownloadedBooksCount. The
     * result is the device count of the first record for the book. It is 0 when no record matches
     * or the JSON cannot be read.
     */
    public int getDownloadedBookDeviceCount(String bookId) {
        int countDeviceId = 0;
        String deviceJson = prefs.getString("downloaded_books_id_count", "");
        if (deviceJson.length() > 0) {
            try {
                JSONArray deviceArray = new JSONArray(deviceJson);
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject jsonObject = deviceArray.getJSONObject(i);
                    if (jsonObject.getString("bookId").equals(bookId)) {
                        JSONArray deviceId = jsonObject.getJSONArray("deviceId");
                        countDeviceId = (byte) deviceId.length();
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return countDeviceId;
    }

    /**
     * Same as the book version, but it reads the course records and matches on courseId.
     */
    public int getDownloadedCourseDeviceCount(String courseId) {
        int countDeviceId = 0;
        String deviceJson = prefs.getString("downloaded_courses_id_count", "");
        if (deviceJson.length() > 0) {
            try {
                JSONArray deviceArray = new JSONArray(deviceJson);
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject jsonObject = deviceArray.getJSONObject(i);
                    if (jsonObject.getString("courseId").equals(courseId)) {
                        JSONArray deviceId = jsonObject.getJSONArray("deviceId");
                        countDeviceId = (byte) deviceId.length();
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return countDeviceId;
    }

    /**
     * True if any record for the book lists this exact device id. Unlike syncDownloadedBooks, no
     * other id counts as a match.
     */
    public boolean isBookDownloadedOnDevice(String bookId, String deviceId) {
        boolean matchFound = false;
        String deviceJson = prefs.getString("downloaded_books_id_count", "");
        if (deviceJson.length() > 0) {
            try {
                JSONArray deviceArray = new JSONArray(deviceJson);
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject jsonObject = deviceArray.getJSONObject(i);
                    if (jsonObject.getString("bookId").equals(bookId)) {
                        JSONArray deviceIdArray = jsonObject.getJSONArray("deviceId");
                        for (int j = 0; j < deviceIdArray.length(); j++) {
                            if (deviceIdArray.getString(j).equals(deviceId)) {
                                matchFound = true;
                                break;
                            }

                        }
                    }
                    if (matchFound)
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return matchFound;
    }

    /**
     * Course counterpart of isBookDownloadedOnDevice, reading downloaded_courses_id_count with the
     * same exact-match rule.
     */
    public boolean isCourseDownloadedOnDevice(String courseId, String deviceId) {
        boolean matchFound = false;
        String deviceJson = prefs.getString("downloaded_courses_id_count", "");
        if (deviceJson.length() > 0) {
            try {
                JSONArray deviceArray = new JSONArray(deviceJson);
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject jsonObject = deviceArray.getJSONObject(i);
                    if (jsonObject.getString("courseId").equals(courseId)) {
                        JSONArray deviceIdArray = jsonObject.getJSONArray("deviceId");
                        for (int j = 0; j < deviceIdArray.length(); j++) {
                            if (deviceIdArray.getString(j).equals(deviceId)) {
                                matchFound = true;
                                break;
                            }
                        }
                    }
                    if (matchFound)
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return matchFound;
    }

    public boolean isOrgCommunityEnabled() {
        try {
            if (orgConfig == null) {
                String orgJsonString = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJsonString);
                orgConfig = orgObject.getJSONObject("response");
            }
            // Needs the key present and true. A value that is not a boolean throws, and the catch
            // returns false.
            return orgConfig.has("orgCommunityEnabled") && orgConfig.getBoolean("orgCommunityEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps one device id per logged-in user in a JSON map keyed by user id. The first id recorded
     * for a user wins, and later calls for that user return without change. Nothing happens when
     * no user id is set. A stored map that cannot be parsed makes it throw JSONException.
     */
    public void setUserDeviceId(String deviceId) throws JSONException {
        String email = ApplicationLevel.getInstance().getUserId();
        if (email != null && !email.equals("")) {
            JSONObject userJson;
            String userDeviceIdJson = prefs.getString("user_device_id", "");
            if (userDeviceIdJson.length() > 0) {
                userJson = new JSONObject(userDeviceIdJson);
                if (userJson.has(email))
                    return;
                userJson.put(email, deviceId);
            } else {
                userJson = new JSONObject();
                userJson.put(email, deviceId);
            }
            editor.putString("user_device_id", userJson.toString());
            editor.commit();
        }
    }

    /**
     * Returns the empty string when nothing is stored or the map has no entry for the current user
     * id.
     */
    public String getUserDeviceId() throws JSONException {
        String email = ApplicationLevel.getInstance().getUserId();
        JSONObject userJson;
        String userDeviceIdJson = prefs.getString("user_device_id", "");
        String deviceId = "";
        if (userDeviceIdJson.length() > 0) {
            userJson = new JSONObject(userDeviceIdJson);
            if (userJson.has(email))
                deviceId = userJson.getString(email);
        }
        return deviceId;
    }

    public void setPendingDownloadFlag(boolean flag) {
        editor.putBoolean("is_pending_download", flag);
        editor.commit();
    }

    public boolean isPendingDownload() {
        return prefs.getBoolean("is_pending_download", false);
    }

    /**
     * Returns null both when nothing is stored and when the stored text cannot be parsed.
     */
    public JSONArray getCourseReportJson() {
        String reportJsonString = prefs.getString("course_report_json_array", "");
        if (reportJsonString.isEmpty())
            return null;
        JSONArray reportJsonArray = null;
        try {
            reportJsonArray = new JSONArray(reportJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportJsonArray;
    }

    /**
     * Each stored entry has the form {course_id, report, IS_REPORT_UPDATED}, and the report of the
     * first entry for the course is returned. It is parsed afresh on every call, so edits to it
     * last only if they go back through saveCourseReport. The result is null when nothing is
     * stored, no entry matches, or parsing fails.
     */
    public JSONObject getCourseReport(String courseId) {
        String reportJsonString = prefs.getString("course_report_json_array", "");
        if (reportJsonString.isEmpty())
            return null;
        JSONArray reportJsonArray = null;
        JSONObject itemObject = null;
        try {
            reportJsonArray = new JSONArray(reportJsonString);
            if (reportJsonArray.length() > 0) {
                for (int i = 0; i < reportJsonArray.length(); i++) {
                    if (reportJsonArray.getJSONObject(i).getString("course_id").equals(courseId))
                        return reportJsonArray.getJSONObject(i).getJSONObject("report");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemObject;
    }

    /**
     * Returns the server's totalTime plus the locally added androidTime for one item, or 0 when
     * the item is absent. courseItems may be an array of items that each carry an id, or an object
     * keyed by item id, and both forms are handled. Example: totalTime 120 and androidTime 30 give
     * 150.
     */
    public int getCourseItemTime(String courseId, String itemId) {
        int totalTime = 0;
        try {
            JSONObject report = getCourseReport(courseId);
            if (report == null)
                return 0;
            if (report.get("courseItems") instanceof JSONArray) {
                JSONArray courseItemsArray = report.getJSONArray("courseItems");
                for (int i = 0; i < courseItemsArray.length(); i++) {
                    JSONObject itemObject = courseItemsArray.getJSONObject(i);
                    if (itemObject.getString("id").equals(itemId))
                        return itemObject.optInt("totalTime", 0) + itemObject.optInt("androidTime", 0);
                }
                return totalTime;
            }
            // In the object form a missing item throws here. The catch then returns the 0 still
            // held in totalTime.
            JSONObject itemObject = report.getJSONObject("courseItems").getJSONObject(itemId);
            totalTime = itemObject.optInt("totalTime", 0) + itemObject.optInt("androidTime", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalTime;
    }

    public void setLoginToken(String notificationToken) {
        editor.putString("loginToken", notificationToken);
        editor.commit();
    }

    /**
     * Strips the prefix that setUserEmail adds: the alias plus one separator character. Example:
     * alias abc and stored abc-user give x = 4 and return user. It assumes the stored email starts
     * that way, since a shorter string makes substring throw.
     */
    public String getPlainEmail() {

        String email = getUserField("email");
        int x = getOrgAlias().length() + 1;

        if (!email.isEmpty()) {
            email = email.substring(x);
        }
        return email;
    }

    public String getEmail2() {
        return prefs.getString("email_2", "");
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public String getGroup() {
        return prefs.getString("group", "");
    }

    public String getAffiliateJson() {
        return prefs.getString("affiliate_json", "");
    }

    /**
     * Uses the user's own rate first, then the organisation's affiliateSettings rate. With neither
     * set, Double.parseDouble receives the empty string and throws NumberFormatException to the
     * caller.
     */
    public double getAffiliateRate() {
        String rate = getUserField("affiliateRate");
        if ((rate == null) || rate.isEmpty()) {
            rate = getOrgSectionString("affiliateSettings", "affiliateRate");
        }
        return Double.parseDouble(rate);
    }

    public boolean isMultiCurrencySupported() {
        return (prefs.getBoolean("is_multi_currency_support", false));
    }

    /**
     * Gathers the stored login fields, with the empty string for any missing key. The password is
     * stored encrypted by CourseDecryptManager and decrypted here. The other fields are returned
     * as stored.
     */
    public HashMap<String, String> getLoginCredentials() {

        CourseDecryptManager objDecryption = new CourseDecryptManager();

        String password = prefs.getString("password", "");
        password = objDecryption.decrypt(password);

        String email = prefs.getString("email", "");
        String session_auth_tocken = prefs.getString("session_auth_tocken", "");
        String phone = prefs.getString("phone", "");
        String user_id = prefs.getString("user_id", "");
        String organisation_id = prefs.getString("organisation_id", "");

        HashMap<String, String> _credentials = new HashMap<String, String>();
        _credentials.put("password", password);
        _credentials.put("email", email);
        _credentials.put("session_auth_tocken", session_auth_tocken);
        _credentials.put("phone", phone);
        _credentials.put("user_id", user_id);
        _credentials.put("organisation_id", organisation_id);
        return _credentials;
    }

    /**
     * Marks the user logged in and stores every login field in one commit. The password is
     * encrypted before it is written.
     */
    public void saveLoginDetails(String email, String password, String phone, String institutePubId, String userId, String sessionToken) {
        editor.putBoolean("Is_logged_in", true);
        editor.putString("password", new CourseDecryptManager().encrypt(password));
        editor.putString("email", email);
        editor.putString("phone", phone);
        editor.putString("user_id", userId);
        editor.putString("institute_login_pub_id", institutePubId);
        editor.putString("session_auth_tocken", sessionToken);
        editor.commit();
    }

    /**
     * Group login variant. It stores the group in place of a password and leaves any stored
     * password as it was.
     */
    public void saveGroupLoginDetails(String email, String group, String phone, String institutePubId, String userId, String sessionToken) {
        editor.putBoolean("Is_logged_in", true);
        editor.putString("group", group);
        editor.putString("email", email);
        editor.putString("phone", phone);
        editor.putString("user_id", userId);
        editor.putString("institute_login_pub_id", institutePubId);
        editor.putString("session_auth_tocken", sessionToken);
        editor.commit();
    }

    /**
     * Stores the email prefixed with the organisation alias and a dash, in three places: the email
     * field inside user_json, the email key and email_2. getPlainEmail strips the prefix again.
     */
    public void setUserEmail(String email) {
        String emailappKey = getOrgAlias() + "-" + email;
        try {
            JSONObject userJson = new JSONObject();
            if (!TextUtils.isEmpty(prefs.getString("user_json", "")))
                userJson = new JSONObject(prefs.getString("user_json", ""));
            userJson.put("email", emailappKey);
            editor.putString("user_json", userJson.toString());
            editor.putString("email", emailappKey);
            // setEmail2 commits, which also writes the two puts staged just above.
            setEmail2(emailappKey);
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEmail2(String email2) {
        editor.putString("email_2", email2);
        editor.commit();
    }

    public void setPassword(String password) {
        CourseDecryptManager objEncryption = new CourseDecryptManager();
        password = objEncryption.encrypt(password);
        editor.putString("password", password);
        editor.commit();
    }

    public boolean isCoursePlatform() {
        // organisation_type is the empty string until setOrgJson runs, so this is false before
        // then.
        return getOrgType().equalsIgnoreCase("course-platform");
    }

    public boolean canAccessLibrary() {
        // The library also opens for the storeCourses or library-courses flags, while the store
        // needs storeCourses alone.
        return (isCoursePlatform() || getOrgFlag("storeCourses") || getOrgFlag("library-courses"));
    }

    public boolean canAccessStore() {
        return (isCoursePlatform() || getOrgFlag("storeCourses"));
    }

    public boolean isAffiliateAllowed() {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has("affiliateSettings")) {
                // Without an affiliateSettings section, or with an unreadable config, learners
                // cannot become affiliates.
                return orgConfig.getJSONObject("affiliateSettings").optBoolean("allowLearnerAsAffiliate", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getMembershipId() {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has("membershipId")) {
                // Returns null when the key is absent or the config cannot be read. optString
                // gives any other value type as its text.
                return orgConfig.optString("membershipId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * True only when membershipEnabled is true and, if a subscription status is present, that
     * status is exactly "active". A missing status counts as enabled.
     */
    public boolean isMembershipEnabled() {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has("membershipEnabled")) {
                if (orgConfig.optBoolean("membershipEnabled", false)) {
                    if (orgConfig.has("membershipSubscriptionStatus")) {
                        return orgConfig.getString("membershipSubscriptionStatus").equals("active");
                    } else {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An option is hidden unless footerOptions has a non-empty value for the key. With no
     * footerOptions, or an unreadable config, every option counts as hidden.
     */
    public boolean isFooterOptionHidden(String key) {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has("footerOptions")) {
                return orgConfig.getJSONObject("footerOptions").optString(key, "").isEmpty();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getCustomAlias() {
        return (prefs.getString("CUSTOM_ALIAS", ""));
    }

    public void setCustomAlias(String alias) {
        editor.putString("CUSTOM_ALIAS", alias);
        editor.commit();
    }

    /** The domain the app's servers answer at: the organisation's domain (see ApplicationLevel.getBaseDomain). */
    public String getCustomDomain() {
        return ApplicationLevel.getInstance().getBaseDomain();
    }

    public String getCustomBaseUrl() {
        return (prefs.getString("CUSTOM_BASE_URL", ""));
    }

    public void setCustomBaseUrl(String baseUrl) {
        editor.putString("CUSTOM_BASE_URL", baseUrl);
        editor.commit();
    }

    public void clearAffiliateJson() {
        editor.putString("affiliate_json", "");
        editor.commit();
    }

    /**
     * Replaces any previous affiliate record, stamped with the save time in millis.
     * clearAffiliateJson, clearUserSession and logoutAndSwitchOrg all empty it.
     */
    public void saveAffiliateInfo(String affCode, String success, int days) {
        JSONObject affiliateJson = new JSONObject();
        try {
            affiliateJson.put("affCode", affCode);
            affiliateJson.put("type", success);
            affiliateJson.put("days", days);
            affiliateJson.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString("affiliate_json", "" + affiliateJson.toString());
        editor.commit();
    }

    public String getOrgType() {
        return prefs.getString("organisation_type", "");
    }

    public String getUserJson() {
        return prefs.getString("user_json", "");
    }

    public void setUserJson(String userJson) {
        editor.putString("user_json", userJson);
        editor.commit();
    }

    /**
     * Returns the empty string when user_json is empty, cannot be read or lacks the key. A value
     * that is not a string comes back as its text.
     */
    public String getUserField(String key) {
        String userFieldValue = "";
        try {
            String userJsonString = getUserJson();
            if (userJsonString.isEmpty())
                return userFieldValue;

            JSONObject userJson = new JSONObject(userJsonString);

            userFieldValue = userJson.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userFieldValue;
    }

    /**
     * Returns false for an empty or unreadable user_json and for a missing key.
     */
    public boolean getUserFlag(String key) {
        try {
            String userJsonString = getUserJson();
            if (userJsonString.isEmpty())
                return false;

            return new JSONObject(userJsonString).optBoolean(key, false);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getUserInt(String key, int defValue) {
        try {
            String userJsonString = getUserJson();
            if (userJsonString.isEmpty())
                return defValue;

            return new JSONObject(userJsonString).optInt(key, defValue);
        } catch (JSONException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Read-modify-write of user_json. With nothing stored, parsing the empty string throws and
     * nothing is saved. The String and boolean overloads below follow the same rule.
     */
    public void setUserField(String key, int value) {
        try {
            JSONObject userJson = new JSONObject(prefs.getString("user_json", ""));
            userJson.put(key, value);
            editor.putString("user_json", userJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserField(String key, String value) {
        try {
            JSONObject userJson = new JSONObject(prefs.getString("user_json", ""));
            userJson.put(key, value);
            editor.putString("user_json", userJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserField(String key, boolean value) {
        try {
            JSONObject userJson = new JSONObject(prefs.getString("user_json", ""));
            userJson.put(key, value);
            editor.putString("user_json", userJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void incrementProfilePicVersion() {
        try {
            JSONObject userJson = new JSONObject(getUserJson());
            // A missing version counts as 1, so the first increment stores 2.
            userJson.put("profilePicVersion", userJson.optInt("profilePicVersion", 1) + 1);
            editor.putString("user_json", userJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads deletionRequest.isValid. Any failure, including an empty user_json, counts as no
     * request.
     */
    public boolean isDeletionRequested() {
        try {
            JSONObject userJson = new JSONObject(getUserJson());
            if (userJson.has("deletionRequest")) {
                return userJson.getJSONObject("deletionRequest").optBoolean("isValid");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String getUserFirstNameValue() {
        String value = "";
        try {
            String userJsonString = getUserJson();
            if (userJsonString.isEmpty())
                return value;

            JSONObject userJson = new JSONObject(userJsonString);

            value = userJson.optString("fname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Returns a top-level string from the cached organisation config, or the empty string when it
     * is absent or the config cannot be read.
     */
    public String getOrgString(String key) {
        String value = "";
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            value = orgConfig.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reads one string from a nested section object, or the empty string when the section or the
     * key is missing.
     */
    public String getOrgSectionString(String section, String key) {
        String value = "";
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has(section)) {
                JSONObject sectionJson = orgConfig.getJSONObject(section);
                value = sectionJson.optString(key, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }


    /**
     * Returns defValue both for a missing key and for an unreadable config.
     */
    public int getOrgInt(String key, int defValue) {
        int value = defValue;
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            value = orgConfig.optInt(key, defValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns null rather than 0 when no value is stored, so callers can tell an unknown validity
     * from a zero one.
     */
    public Integer getCourseValidity(String courseId) {

        Integer courseValidityTime = null;
        String courseValidityJson = prefs.getString("course_validity_json", "");
        JSONObject v_json;
        try {
            if (courseValidityJson.length() > 0) {
                v_json = new JSONObject(courseValidityJson);
                if (v_json.has(courseId))
                    courseValidityTime = v_json.optInt(courseId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseValidityTime;
    }

    // Stores the validity; an existing value is only lowered unless force is set.
    public boolean setCourseValidity(String courseId, int validity, boolean force) {
        boolean isUpdated = false;
        try {
            String courseValidityJson = prefs.getString("course_validity_json", "");
            JSONObject v_json;
            if (courseValidityJson.length() > 0) {
                v_json = new JSONObject(courseValidityJson);
                if (v_json.has(courseId)) {
                    int currentValidity = v_json.getInt(courseId);
                    if (force || validity <= currentValidity) {
                        v_json.put(courseId, validity);
                        isUpdated = true;
                    }
                } else {
                    v_json.put(courseId, validity);
                    isUpdated = true;
                }
            } else {
                v_json = new JSONObject();
                v_json.put(courseId, validity);
                isUpdated = true;
            }
            editor.putString("course_validity_json", v_json.toString());
            editor.commit();
            if (isUpdated) {
                updateReportTimeRemaining(courseId, validity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isUpdated;
    }

    /**
     * Courses without a saved report are skipped. The rebuilt entry has no IS_REPORT_UPDATED
     * field, so saveCourseReport replaces the old entry without one.
     */
    private void updateReportTimeRemaining(String courseId, int timeRemaining) {
        try {
            JSONObject report = getCourseReport(courseId);
            if (report == null)
                return;
            report.put("timeRemaining", timeRemaining);
            JSONObject courseReport = new JSONObject();
            courseReport.put("course_id", courseId);
            courseReport.put("report", report);
            saveCourseReport(courseId, courseReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearCourseValidity() {
        editor.putString("course_validity_json", "");
        editor.commit();
    }

    /**
     * Rewrites the map even when the course was not in it. An empty store is left untouched.
     */
    public void removeCourseValidity(String courseId) {
        String courseValidityJson = prefs.getString("course_validity_json", "");
        JSONObject v_json;
        try {
            if (courseValidityJson.length() > 0) {
                v_json = new JSONObject((courseValidityJson));
                if (v_json.has(courseId))
                    v_json.remove(courseId);
                editor.putString("course_validity_json", v_json.toString());
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFirstLoggedIn() {
        editor.putBoolean("Is_first_logged_in", true);
        editor.commit();
    }

    public void clearFirstLoggedIn() {
        editor.putBoolean("Is_first_logged_in", false);
        editor.commit();
    }

    public boolean isFirstLoggedIn() {
        return (prefs.getBoolean("Is_first_logged_in", false));
    }

    /**
     * Entry added to read analytics json
     */
    public void addReadAnalytics(String existId, String bookTitle) {
        // Appends one session record with the start time in date and time "0". The "0" marks the
        // session as open until endReadAnalytics fills in its length. Repeated calls for the same
        // id add separate records.
        long currentDate = System.currentTimeMillis();
        try {
            JSONObject analyticsJson = new JSONObject();

            analyticsJson.put("date", currentDate);
            analyticsJson.put("existId", existId);
            analyticsJson.put("bookTitle", bookTitle);
            analyticsJson.put("time", "0");

            String analyticsArrayJsonString = prefs.getString("read_analytics_json_array", "");

            JSONArray analyticsArray;
            if (analyticsArrayJsonString.length() > 0) {
                analyticsArray = new JSONArray(analyticsArrayJsonString);
            } else {
                analyticsArray = new JSONArray();
            }
            analyticsArray.put(analyticsJson);

            editor.putString("read_analytics_json_array", analyticsArray.toString());
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates at most one record per course per day, keyed courseId-dd-MM-yyyy, with time 0 that
     * updateCourseAnalyticsTime adds to later. An existing key for today is left unchanged.
     */
    public void addCourseAnalyticsEntry(String courseId, String title, boolean myOffline) {
        String dateString = AppUtils.formatDateMillis(System.currentTimeMillis(), "dd-MM-yyyy");
        String courseKey = courseId + "-" + dateString;
        try {
            String analyticsJsonString = prefs.getString("course_analytics_json_array", "");
            JSONObject analyticsObject = null;
            // Stored text starting with [ is the older array layout. It is replaced by a fresh
            // object, which drops its records, and the duplicate check is skipped.
            if (!analyticsJsonString.isEmpty() && analyticsJsonString.startsWith("[")) {
                analyticsObject = new JSONObject();
            } else {
                if (analyticsJsonString.isEmpty()) {
                    analyticsObject = new JSONObject();
                } else {
                    analyticsObject = new JSONObject(analyticsJsonString);
                }
                if (analyticsObject.has(courseKey))
                    return;
            }
            JSONObject analyticsJson = new JSONObject();
            analyticsJson.put("date", System.currentTimeMillis());
            analyticsJson.put("courseId", courseId);
            analyticsJson.put("courseTitle", title);
            analyticsJson.put("time", 0);
            analyticsJson.put("isOffline", myOffline);

            analyticsObject.put(courseKey, analyticsJson);

            editor.putString("course_analytics_json_array", analyticsObject.toString());
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds time only to today's record for the course, under the same dated key. With no record
     * today, or nothing stored at all (the empty string fails to parse), nothing changes.
     */
    public void updateCourseAnalyticsTime(String courseId, long timeInMillis) {
        String dateString = AppUtils.formatDateMillis(System.currentTimeMillis(), "dd-MM-yyyy");
        String courseKey = courseId + "-" + dateString;
        try {
            String analyticsJsonString = prefs.getString("course_analytics_json_array", "");
            JSONObject analyticsObject = new JSONObject(analyticsJsonString);
            if (analyticsObject.has(courseKey)) {
                JSONObject analyticsJson = analyticsObject.getJSONObject(courseKey);
                if (analyticsJson.getString("courseId").equals(courseId)) {
                    // The course's current validity is copied into the record as text whenever one
                    // is stored.
                    Integer timeRemaining = getCourseValidity(courseId);
                    if (timeRemaining != null)
                        analyticsJson.put("timeRemaining", timeRemaining + "");
                    long previous = analyticsJson.getLong("time");
                    analyticsJson.put("time", previous + timeInMillis);
                    analyticsObject.put(courseKey, analyticsJson);
                    editor.putString("course_analytics_json_array", analyticsObject.toString());
                    editor.commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearCourseAnalytics() {
        editor.putString("course_analytics_json_array", "");
        editor.commit();
    }

    /**
     * Update the time spend on reading book
     */
    public void endReadAnalytics(String existId, String newBookTitle) {
        try {
            String analyticsArrayJsonString = prefs.getString("read_analytics_json_array", "");
            JSONArray analyticsArray;
            if (analyticsArrayJsonString.length() > 0) {
                analyticsArray = new JSONArray(analyticsArrayJsonString);
            } else {
                return;
            }

            for (int i = 0; i < analyticsArray.length(); i++) {
                JSONObject analyticsJson = analyticsArray.getJSONObject(i);
                if (analyticsJson.getString("existId").equals(existId)) {
                    String time = analyticsJson.getString("time");
                    if (time.equals("0")) {

                        long readingTimeInSecs = (System.currentTimeMillis() - Long.parseLong(analyticsJson.getString("date"))) / 1000;
                        // A session under one second returns without saving, so the record stays
                        // open.
                        if (readingTimeInSecs <= 0) {
                            return;
                        }
                        analyticsJson.put("time", "" + readingTimeInSecs);
                        analyticsJson.put("bookTitle", newBookTitle);
                        analyticsArray.put(i, analyticsJson);
                        break;
                    }
                }
            }

            // The array is written back even when no open record matched.
            editor.putString("read_analytics_json_array", analyticsArray.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getReadAnalyticsJson() {
        return prefs.getString("read_analytics_json_array", "");
    }

    public void clearReadAnalytics() {
        editor.putString("read_analytics_json_array", "");
        editor.commit();
    }

    public String getCourseAnalyticsJson() {
        return prefs.getString("course_analytics_json_array", "");
    }

    /**
     * The list belongs to the user id in its first record. When a different user is logged in, the
     * list is wiped and the empty string returned. With no user logged in, it is returned
     * unchecked.
     */
    public String getRecentBooks() throws JSONException {
        String recentBooks = prefs.getString("recent_books", "");
        if (recentBooks.length() > 0) {
            JSONArray recentArray = new JSONArray(recentBooks);
            String userId = ApplicationLevel.getInstance().getUserId();
            if (userId != null && userId.length() > 0) {
                if (recentArray.length() > 0 && recentArray.getJSONObject(0).getString("user_id").equals(userId)) {
                    return recentBooks;
                }
                editor.putString("recent_books", "");
                editor.commit();
                return "";
            }
        }
        return recentBooks;
    }

    /**
     * Adds or refreshes one book in the recent list. Any earlier record for the book is dropped, a
     * new record with the given time stamp is appended, and the list is then ordered by
     * AppUtils.sortRecentBooks. A different user's list is wiped first by getRecentBooks.
     */
    public void addRecentBook(JSONObject bookJson, String bookId, long timeStamp) throws JSONException {
        String recentBooks = getRecentBooks();
        JSONObject recentBook = new JSONObject();
        JSONArray otherBooks = new JSONArray();
        JSONArray sortedBooks;
        if (recentBooks.length() > 0) {
            JSONArray recentArray = new JSONArray(recentBooks);
            boolean isFound = false;
            for (byte i = 0; i < recentArray.length(); i++) {
                JSONObject jsonObject = recentArray.getJSONObject(i);
                if (jsonObject.getString("book_id").equals(bookId)) {
                    isFound = true;
                } else {
                    otherBooks.put(jsonObject);
                }
            }
            recentBook.put("user_id", ApplicationLevel.getInstance().getUserId());
            recentBook.put("book_id", bookId);
            recentBook.put("book_json", bookJson);
            recentBook.put("time_stamp", timeStamp);
            if (!isFound) {
                // When the book was not found, every record already went into otherBooks, so the
                // full array is equivalent.
                otherBooks = recentArray;
            }
            otherBooks.put(recentBook);
            sortedBooks = AppUtils.sortRecentBooks(otherBooks);
        } else {
            sortedBooks = new JSONArray();
            recentBook.put("user_id", ApplicationLevel.getInstance().getUserId());
            recentBook.put("book_id", bookId);
            recentBook.put("book_json", bookJson);
            recentBook.put("time_stamp", timeStamp);
            sortedBooks.put(recentBook);
        }
        editor.putString("recent_books", sortedBooks.toString());
        editor.commit();
    }

    public ArrayList<String> getCourseRecentSearches() {
        String searchJson = prefs.getString("key_courses_recent_search_list", null);
        if (searchJson != null) {
            // Gson returns a raw ArrayList here. The stored JSON is an array of strings, so its
            // elements are strings.
            return new Gson().fromJson(searchJson, ArrayList.class);
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the list newest first and capped at five. With five stored, the last one is removed
     * before the new query goes in at index 0, so [a,b,c,d,e] plus f becomes [f,a,b,c,d]. A
     * repeated query is stored again rather than moved.
     */
    public void addCourseRecentSearch(String query) {
        List<String> searches = getCourseRecentSearches();
        if (searches.size() >= 5) {
            searches.remove(searches.size() - 1);
        }
        searches.add(0, query);
        String searchJson = new Gson().toJson(searches);
        editor.putString("key_courses_recent_search_list", searchJson).apply();
        editor.commit();
    }

    public ArrayList<String> getWebinarRecentSearches() {
        String searchJson = prefs.getString("key_webinar_recent_search_list", null);
        if (searchJson != null) {
            return new Gson().fromJson(searchJson, ArrayList.class);
        }
        return new ArrayList<>();
    }

    /**
     * Webinar counterpart of addCourseRecentSearch, with the same five-entry, newest-first rule.
     */
    public void addWebinarRecentSearch(String query) {
        List<String> searches = getWebinarRecentSearches();
        if (searches.size() >= 5) {
            searches.remove(searches.size() - 1);
        }
        searches.add(0, query);
        String searchJson = new Gson().toJson(searches);
        editor.putString("key_webinar_recent_search_list", searchJson).apply();
        editor.commit();
    }

    public String getUserRegistrationMode() {
        return prefs.getString("user_registration_mode", "loggedIn");
    }

    public void setUserRegistrationMode(String mode) {
        editor.putString("user_registration_mode", mode);
        editor.commit();
    }

    /**
     * Replaces the first cart item whose item id matches, keeping its position. With no match
     * nothing is saved.
     */
    public void updateCartItem(ShoppingCartOrderEntity shoppingCartOrderEntity) {
        ArrayList<ShoppingCartOrderEntity> cartList = getShoppingCart();

        for (int i = 0; i < cartList.size(); i++) {
            ShoppingCartOrderEntity itemList = cartList.get(i);
            if (itemList.getItemId().equals(shoppingCartOrderEntity.getItemId())) {
                cartList.remove(i);
                cartList.add(i, shoppingCartOrderEntity);
                saveCart(cartList);
                break;
            }
        }
    }

    public void clearCart() {
        saveCart(new ArrayList<ShoppingCartOrderEntity>());
    }


    /**
     * Removes only the first item with a matching id, then saves.
     */
    public void removeFromCart(ShoppingCartOrderEntity shoppingCartOrderEntity) {
        ArrayList<ShoppingCartOrderEntity> cartList = getShoppingCart();
        for (int i = 0; i < cartList.size(); i++) {
            ShoppingCartOrderEntity itemList = cartList.get(i);
            if (itemList.getItemId().equals(shoppingCartOrderEntity.getItemId())) {
                cartList.remove(i);
                saveCart(cartList);
                break;
            }
        }
    }

    /**
     * Appends without checking whether the item is already in the cart.
     */
    public void addToCart(ShoppingCartOrderEntity shoppingCartOrderEntity) {
        ArrayList<ShoppingCartOrderEntity> cartList = getShoppingCart();
        cartList.add(shoppingCartOrderEntity);

        Gson gson = new Gson();
        String json = gson.toJson(cartList);

        editor.putString("shopping_cart_list", json);
        // apply writes to disk asynchronously, unlike the commit most setters use. The in-memory
        // preferences show the new value at once.
        editor.apply();
    }

    public void saveCart(ArrayList<ShoppingCartOrderEntity> cartList) {
        Gson gson = new Gson();
        String json = gson.toJson(cartList);
        editor.putString("shopping_cart_list", json);
        editor.apply();
    }

    public ArrayList<ShoppingCartOrderEntity> getShoppingCart() {
        Gson gson = new Gson();
        String json = prefs.getString("shopping_cart_list", "");
        Type type = new TypeToken<ArrayList<ShoppingCartOrderEntity>>() {
        }.getType();
        // Gson returns null for the empty string stored by default, which becomes an empty list
        // below.
        ArrayList<ShoppingCartOrderEntity> cartList = gson.fromJson(json, type);
        if (cartList == null) {
            cartList = new ArrayList<>();
        }

        return cartList;
    }

    public void setGroup(String group) {
        editor.putString("group", group);
        editor.commit();
    }

    /**
     * Follows the same pattern as checkAndMarkOpenedToday. The time in millis is stored when
     * nothing is stored yet or when the clock has moved past the stored value.
     */
    public void updateLastSyncedDate() {
        String lastSync = prefs.getString("last_synced_date", "");
        long currentTime = System.currentTimeMillis();
        if (lastSync.isEmpty()) {
            editor.putString("last_synced_date", currentTime + "");
            editor.commit();
        } else {
            long syncTime = Long.parseLong(lastSync);
            if (currentTime > syncTime) {
                editor.putString("last_synced_date", currentTime + "");
                editor.commit();
            }
        }
    }

    public String getLastSyncedDate() {
        return prefs.getString("last_synced_date", "");
    }


    /**
     * Marks one item completed in the saved course report and saves it with IS_REPORT_UPDATED set
     * to isUpdated. Courses with no report are skipped. When courseItems is missing, an object
     * keyed by item id is created. Otherwise it is either an array of items with ids or an object
     * keyed by id.
     */
    public void updateCourseCompletion(String courseId, String itemId, int androidTime, boolean isUpdated) {
        try {
            JSONObject report = getCourseReport(courseId);
            if (report == null)
                return;

            if (!report.has("courseItems")) {
                JSONObject courseItemsJson = new JSONObject();
                JSONObject itemJson = buildCourseItem(itemId, androidTime, true, 0);
                courseItemsJson.put(itemId, itemJson);
                report.put("courseItems", courseItemsJson);
            } else if (report.get("courseItems") instanceof JSONArray) {
                JSONArray courseItemsArray = report.getJSONArray("courseItems");
                int completedCount = 0;
                boolean isFound = false;
                for (int i = 0; i < courseItemsArray.length(); i++) {
                    JSONObject itemObject = courseItemsArray.getJSONObject(i);
                    if (itemObject.getString("id").equals(itemId)) {
                        // androidTime is used only for an item created here. An existing item only
                        // gets completed set to true.
                        courseItemsArray.getJSONObject(i).put("completed", true);
                        isFound = true;
                    }
                    // Every array item must carry a completed flag. getBoolean throws otherwise,
                    // and the catch abandons the whole update.
                    if (courseItemsArray.getJSONObject(i).getBoolean("completed"))
                        completedCount++;
                }
                if (!isFound) {
                    JSONObject lastItem = buildCourseItem(itemId, androidTime, true, 0);
                    courseItemsArray.put(lastItem);
                    completedCount++;
                }
                report.put("courseItems", courseItemsArray);
                // Progress is the whole-number share of completed items: 3 of 8 gives 300 / 8 =
                // 37. Only the array form has its progress recomputed.
                int progress = completedCount * 100 / courseItemsArray.length();
                report.put("progress", progress);
            } else {
                JSONObject courseItems = report.getJSONObject("courseItems");
                if (courseItems.has(itemId)) {
                    JSONObject itemObject = courseItems.getJSONObject(itemId);
                    itemObject.put("completed", true);
                } else {
                    JSONObject itemJson = buildCourseItem(itemId, androidTime, true, 0);
                    courseItems.put(itemId, itemJson);
                }
            }
            JSONObject courseReport = new JSONObject();
            courseReport.put("course_id", courseId);
            courseReport.put("report", report);
            courseReport.put("IS_REPORT_UPDATED", isUpdated);
            saveCourseReport(courseId, courseReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void markCourseCompleted(String courseId, String itemId) {
        // Completion with no time and IS_REPORT_UPDATED false.
        updateCourseCompletion(courseId, itemId, 0, false);
    }

    /**
     * Adds watched time to one item's androidTime in the saved report and flags the report as
     * updated. An item not yet present is created with that time and completed false.
     */
    public void addCourseTimeSpent(String courseId, String itemId, long timeMillis) {
        try {
            JSONObject report = getCourseReport(courseId);
            if (report == null)
                return;

            if (!report.has("courseItems")) {
                JSONObject courseItemsJson = new JSONObject();
                // New items store the time narrowed to int, while existing items add it as a long.
                JSONObject itemJson = buildCourseItem(itemId, (int) timeMillis, false, 0);
                courseItemsJson.put(itemId, itemJson);
                report.put("courseItems", courseItemsJson);
            } else if (report.get("courseItems") instanceof JSONArray) {
                JSONArray courseItemsArray = report.getJSONArray("courseItems");
                boolean isFound = false;
                for (int i = 0; i < courseItemsArray.length(); i++) {
                    JSONObject itemObject = courseItemsArray.getJSONObject(i);
                    if (itemObject.getString("id").equals(itemId)) {
                        if (itemObject.has("androidTime"))
                            itemObject.put("androidTime", itemObject.getLong("androidTime") + timeMillis);
                        else
                            itemObject.put("androidTime", timeMillis);
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    JSONObject lastItem = buildCourseItem(itemId, (int) timeMillis, false, 0);
                    courseItemsArray.put(lastItem);
                }
                report.put("courseItems", courseItemsArray);
            } else {
                JSONObject courseItems = report.getJSONObject("courseItems");
                if (courseItems.has(itemId)) {
                    JSONObject itemObject = courseItems.getJSONObject(itemId);
                    if (itemObject.has("androidTime"))
                        itemObject.put("androidTime", itemObject.getLong("androidTime") + timeMillis);
                    else
                        itemObject.put("androidTime", timeMillis);
                } else {
                    JSONObject itemJson = buildCourseItem(itemId, (int) timeMillis, false, 0);
                    courseItems.put(itemId, itemJson);
                }
                report.put("courseItems", courseItems);
            }
            JSONObject courseReport = new JSONObject();
            courseReport.put("course_id", courseId);
            courseReport.put("report", report);
            courseReport.put("IS_REPORT_UPDATED", true);
            saveCourseReport(courseId, courseReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the common item shape that the report editors above use for items they create.
     */
    private JSONObject buildCourseItem(String itemId, int androidTime, boolean completed, long seekTime) throws JSONException {
        JSONObject itemJson = new JSONObject();
        itemJson.put("id", itemId);
        itemJson.put("androidTime", androidTime);
        itemJson.put("completed", completed);
        itemJson.put("seekTime", seekTime);
        return itemJson;
    }

    /**
     * Adds watch time to one item and records its playback position. IS_REPORT_UPDATED ends up
     * false only when courseItems is an array and the item had to be appended. Every other path
     * sets it true.
     */
    public void updateCourseItemProgress(String courseId, String itemId, long seekTimeMillis, int timeMillis) {
        try {
            JSONObject report = getCourseReport(courseId);
            if (report == null)
                return;

            boolean isUpdated = false;
            if (!report.has("courseItems")) {
                JSONObject courseItemsJson = new JSONObject();
                JSONObject itemJson = buildCourseItem(itemId, timeMillis, false, seekTimeMillis);
                courseItemsJson.put(itemId, itemJson);
                report.put("courseItems", courseItemsJson);
                isUpdated = true;

            } else if (report.get("courseItems") instanceof JSONArray) {
                JSONArray courseItemsArray = report.getJSONArray("courseItems");
                boolean isFound = false;
                for (int i = 0; i < courseItemsArray.length(); i++) {
                    JSONObject itemObject = courseItemsArray.getJSONObject(i);
                    if (itemObject.getString("id").equals(itemId)) {
                        if (itemObject.has("androidTime"))
                            itemObject.put("androidTime", itemObject.getLong("androidTime") + timeMillis);
                        else
                            itemObject.put("androidTime", timeMillis);
                        itemObject.put("seekTime", seekTimeMillis);
                        isFound = true;
                        isUpdated = true;
                        break;
                    }
                }

                if (!isFound) {
                    JSONObject lastItem = buildCourseItem(itemId, timeMillis, false, seekTimeMillis);
                    courseItemsArray.put(lastItem);
                }

                report.put("courseItems", courseItemsArray);
            } else {
                JSONObject courseItems = report.getJSONObject("courseItems");
                if (courseItems.has(itemId)) {
                    JSONObject itemObject = courseItems.getJSONObject(itemId);
                    if (itemObject.has("androidTime"))
                        itemObject.put("androidTime", itemObject.getLong("androidTime") + timeMillis);
                    else
                        itemObject.put("androidTime", timeMillis);
                    itemObject.put("seekTime", seekTimeMillis);
                    report.put("courseItems", courseItems);
                } else {
                    JSONObject itemJson = buildCourseItem(itemId, timeMillis, false, seekTimeMillis);
                    courseItems.put(itemId, itemJson);
                }
                isUpdated = true;
            }

            JSONObject courseReport = new JSONObject();
            courseReport.put("course_id", courseId);
            courseReport.put("report", report);
            courseReport.put("IS_REPORT_UPDATED", isUpdated);

            saveCourseReport(courseId, courseReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the first entry whose course_id matches, keeping its position, or appends a new
     * one. data replaces the old entry whole, so it must be the full {course_id, report, ...}
     * entry.
     */
    public void saveCourseReport(String courseId, JSONObject data) {
        JSONArray reportJsonArray;
        try {
            String reportJsonString = prefs.getString("course_report_json_array", "");

            if (reportJsonString.length() > 0) {
                reportJsonArray = new JSONArray(reportJsonString);

                boolean isFound = false;
                for (int i = 0; i < reportJsonArray.length(); i++) {
                    if (reportJsonArray.getJSONObject(i).getString("course_id").equals(courseId)) {
                        reportJsonArray.put(i, data);
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    reportJsonArray.put(data);
                }
            } else {
                reportJsonArray = new JSONArray();
                reportJsonArray.put(data);
            }
            editor.putString("course_report_json_array", reportJsonArray.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setNewDownloadPath() {
        editor.putBoolean("new_download_path", true);
        editor.commit();
    }

    public boolean isNewDownloadPath() {
        return prefs.getBoolean("new_download_path", false);
    }

    /**
     * The "sdcard" type reads the SD card path and falls back to the main base path when that is
     * empty. Any other type reads the main base path.
     */
    public String getDownloadBasePath(String downloadType) {

        String downloadPath = null;
        if (downloadType.equalsIgnoreCase("sdcard"))
            downloadPath = prefs.getString("sd_card_course_path", "");
        if (downloadPath == null || downloadPath.isEmpty()) {
            downloadPath = prefs.getString("downloaded_books_base_path", "");
        }
        return downloadPath;
    }

    /**
     * A null or empty path is ignored, so neither stored path can be blanked here.
     */
    public void setDownloadPath(String pathValue, String downloadType) {

        if (pathValue == null || pathValue.isEmpty())
            return;

        String defaultPath = prefs.getString("downloaded_books_base_path", "");
        // Before the main path is overwritten, a main path that is a content URI is copied into
        // the empty SD card slot.
        if (!defaultPath.isEmpty() && defaultPath.startsWith("content")) {
            String defaultSdCard = prefs.getString("sd_card_course_path", "");
            if (defaultSdCard.isEmpty())
                editor.putString("sd_card_course_path", defaultPath);
        }

        if (downloadType.equalsIgnoreCase("sdcard"))
            editor.putString("sd_card_course_path", pathValue);
        else
            editor.putString("downloaded_books_base_path", pathValue);
        editor.commit();
    }

    public String getDefaultDownloadQuality() {

        return prefs.getString("default_download_quality", "");
    }

    public void setDefaultDownloadQuality(String downloadQuality) {
        editor.putString("default_download_quality", downloadQuality);
        editor.commit();
    }

    /**
     * Returns false early when no organisation JSON is stored, without trying to parse it.
     * getOrgFlagOr instead lets that parse fail and returns its default.
     */
    public boolean getOrgFlag(String key) {
        boolean isFlagSet = false;
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();

                if (orgJson.isEmpty()) {
                    return isFlagSet;
                }

                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            isFlagSet = orgConfig.optBoolean(key, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isFlagSet;
    }

    /**
     * A missing key and an unreadable config both give defaultVal.
     */
    public boolean getOrgFlagOr(String key, boolean defaultVal) {
        boolean isFlagSet = defaultVal;
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            isFlagSet = orgConfig.optBoolean(key, defaultVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isFlagSet;
    }

    // Returns true if language changed from what is set
    public boolean isLanguageChanged(Context context) {

        if (getOrgFlagOr("multilanguageSupport", true)) {
            String currentAppLang = LocaleHelper.getCurrentLanguage(context);
            if (getOrgFlagOr("canChooseLang", false)) {
                if (!getUserDefaultLang().isEmpty()) {
                    return !getUserDefaultLang().equalsIgnoreCase(currentAppLang);
                }
            } else {
                setUserDefaultLang("");
            }

            String orgDefLang = getOrgString("defaultLang");
            if (orgDefLang.isEmpty()) {
                orgDefLang = Locale.getDefault().getLanguage();
            }
            return !orgDefLang.equalsIgnoreCase(currentAppLang);
        } else {
            return false;
        }
    }

    /**
     * Uses defaultVal when the section or the key is missing.
     */
    public boolean getOrgSectionFlag(String section, String key, boolean defaultVal) {
        boolean isFlagSet = defaultVal;
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has(section)) {
                JSONObject sectionJson = orgConfig.getJSONObject(section);
                isFlagSet = sectionJson.optBoolean(key, defaultVal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isFlagSet;
    }

    public int getAppVersion() {
        // Defaults to 1 until setOrgJson stores the version.
        return prefs.getInt("app_version", 1);
    }

    public void setUserGuideShownOnCourse(boolean flag) {
        editor.putBoolean("is_user_guide_shown_on_course", flag);
        editor.commit();
    }

    public boolean isUserGuideShownOnReader() {
        return prefs.getBoolean("is_user_guide_shown_on_reader", false);
    }

    public void setUserGuideShownOnReader(boolean flag) {
        editor.putBoolean("is_user_guide_shown_on_reader", flag);
        editor.commit();
    }

    public void setUserGuideShownOnStore(boolean flag) {
        editor.putBoolean("is_user_guide_shown_on_store", flag);
        editor.commit();
    }

    /**
     * Reports 0 while logged out, whatever count is stored. The stored count itself is kept.
     */
    public int getNotificationCount() {
        if (!isLoggedIn())
            return 0;

        return prefs.getInt("notification_count", 0);
    }

    public void resetNotificationCount() {
        editor.putInt("notification_count", 0);
        editor.commit();
    }

    /**
     * Not gated on login, unlike getNotificationCount.
     */
    public void incrementNotificationCount() {
        int count = prefs.getInt("notification_count", 0);
        count++;
        editor.putInt("notification_count", count);
        editor.commit();
    }

    public boolean exceedsLimit(int count) {
        // True for counts of 5 and above.
        return count > 4;
    }

    public void putPreference(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreference(String key) {
        return prefs.getString(key, "");
    }

    public String getDownloadedBookIds() {
        return prefs.getString("downloaded_books_id_list", "");
    }

    /**
     * Appends to the comma list. The presence check is a substring test on the whole stored text.
     */
    public void addDownloadedBookId(String bookId) {
        String downloadedBooks = prefs.getString("downloaded_books_id_list", "");

        if (downloadedBooks.contains(bookId))
            return;

        if (downloadedBooks.length() > 0)
            downloadedBooks = downloadedBooks + "," + bookId;
        else
            downloadedBooks = bookId;

        editor.putString("downloaded_books_id_list", downloadedBooks);
        editor.commit();
    }


    /**
     * Splits on commas and trims surrounding spaces, removes the first exact match and joins the
     * rest with plain commas. Example: "b1, b2,b3" minus b2 gives "b1,b3".
     */
    public void removeDownloadedBookId(String bookId) {
        String downloadedBooks = prefs.getString("downloaded_books_id_list", "");
        if (downloadedBooks.length() > 0) {
            List<String> list = new LinkedList<>(Arrays.asList(downloadedBooks.split("\\s*,\\s*")));
            try {
                list.remove(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0)
                        stringBuilder.append(",");
                    stringBuilder.append(list.get(i));
                }
            }
            downloadedBooks = stringBuilder.toString();
            editor.putString("downloaded_books_id_list", downloadedBooks);
            editor.commit();
        }
    }


    public String getDownloadedCourseIds() {
        return prefs.getString("downloaded_courses_id_list", "");
    }

    /**
     * Course counterpart of addDownloadedBookId, with the same substring presence check.
     */
    public void addDownloadedCourseId(String courseId) {
        String downloadedCourses = prefs.getString("downloaded_courses_id_list", "");

        if (downloadedCourses.contains(courseId))
            return;

        if (downloadedCourses.length() > 0)
            downloadedCourses = downloadedCourses + "," + courseId;
        else
            downloadedCourses = courseId;

        editor.putString("downloaded_courses_id_list", downloadedCourses);
        editor.commit();
    }

    /**
     * Same as removeDownloadedBookId, but it runs only when the id appears somewhere in the stored
     * text.
     */
    public void removeDownloadedCourseId(String courseId) {
        String downloadedCourse = prefs.getString("downloaded_courses_id_list", "");
        if (downloadedCourse.length() > 0 && downloadedCourse.contains(courseId)) {
            List<String> list = new LinkedList<>(Arrays.asList(downloadedCourse.split("\\s*,\\s*")));
            try {
                list.remove(courseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0)
                        stringBuilder.append(",");
                    stringBuilder.append(list.get(i));
                }
            }
            downloadedCourse = stringBuilder.toString();
            editor.putString("downloaded_courses_id_list", downloadedCourse);
            editor.commit();
        }
    }

    /**
     * Always returns false.
     */
    public Boolean getFalseFlag() {
        try {
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isVideoDownloaded(String videoId) {
        String downloadedVideos = prefs.getString("downloaded_video_id_list", "");
        return downloadedVideos.contains(videoId);
    }

    /**
     * Appends to the comma list without a duplicate check.
     */
    public void addDownloadedVideoId(String videoId) {
        String downloadedVideos = prefs.getString("downloaded_video_id_list", "");

        if (downloadedVideos.isEmpty())
            downloadedVideos = videoId;
        else
            downloadedVideos = downloadedVideos + "," + videoId;

        editor.putString("downloaded_video_id_list", downloadedVideos);
        editor.commit();
    }

    /**
     * Removes the id by text replacement, preferring the form with a leading comma. Example:
     * "a,b,c" minus b replaces ",b" and gives "a,c". Minus a, no ",a" exists, so "a" is replaced,
     * leaving ",b,c", and the leading comma is then cut to give "b,c".
     */
    public void removeDownloadedVideoId(String videoId) {
        String downloadedVideos = prefs.getString("downloaded_video_id_list", "");

        String replace = "," + videoId;
        if (!downloadedVideos.contains("," + videoId)) {
            replace = videoId;
        }
        downloadedVideos = downloadedVideos.replace(replace, "");
        if (downloadedVideos.length() > 0 && downloadedVideos.charAt(0) == ',')
            downloadedVideos = downloadedVideos.substring(1);
        editor.putString("downloaded_video_id_list", downloadedVideos);
        editor.commit();
    }

    public void setCommonAppFirebaseJson(String jsonString) {
        editor.putString("common_app_firebase_json", jsonString);
        editor.commit();
    }

    public String getCommonAppFirebaseJson() {
        return prefs.getString("common_app_firebase_json", "");
    }

    public void setFcmPushToken(String token) {
        editor.putString("fcm_push_token", token);
        editor.commit();
    }

    public String getFcmPushToken() {
        return prefs.getString("fcm_push_token", "");
    }

    public boolean isNewsUpdate() {
        return prefs.getBoolean("is_news_update", false);
    }

    public boolean isReferralMarketing() {
        return prefs.getBoolean("is_referral_marketing", false);
    }

    public String getLastReadLocationOnline(String existId) throws JSONException {
        // The map is keyed by existId. An empty store or a missing key gives the empty string, and
        // unreadable text throws JSONException.
        String locationJson = prefs.getString("last_read_location_online", "");
        String bookLocation = "";
        if (locationJson.length() > 0) {
            JSONObject locationObject = new JSONObject(locationJson);
            bookLocation = locationObject.optString(existId, "");
        }
        return bookLocation;
    }

    /**
     * Replaces the whole online location map, unlike saveLastReadLocationOffline, which updates
     * one entry.
     */
    public void setLastReadLocationOnline(String jsonLoc) {
        editor.putString("last_read_location_online", jsonLoc);
        editor.commit();
    }

    public String getLastReadLocationOffline(String existId) throws JSONException {
        String locationJson = prefs.getString("last_read_location_offline", "");
        String bookLocation = "";
        if (locationJson.length() > 0) {
            JSONObject locationObject = new JSONObject(locationJson);
            bookLocation = locationObject.optString(existId, "");
        }
        return bookLocation;
    }

    /**
     * Updates one entry of the offline map and keeps the others. Unreadable stored text throws
     * JSONException.
     */
    public void saveLastReadLocationOffline(String existId, String location) throws JSONException {
        String locationJson = prefs.getString("last_read_location_offline", "");
        JSONObject locationObject;
        if (locationJson.length() > 0) {
            locationObject = new JSONObject(locationJson);
        } else {
            locationObject = new JSONObject();
        }
        locationObject.put(existId, location);

        editor.putString("last_read_location_offline", locationObject.toString());
        editor.commit();
    }

    /**
     * Sets isAffiliate inside user_json. With no user_json stored, the parse fails and nothing is
     * saved.
     */
    public void markAffiliate() {
        try {
            JSONObject userJson = new JSONObject(prefs.getString("user_json", ""));
            userJson.put("isAffiliate", true);
            editor.putString("user_json", userJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isArchivedCourseFlag() {
        return prefs.getBoolean("archived_course_flag", false);
    }

    public void setArchivedCourseFlag() {
        editor.putBoolean("archived_course_flag", true);
        editor.commit();
    }

    /**
     * Archived course ids are kept per email, as a comma list inside a JSON object. Stored text
     * that does not start with { is in another layout; it is wiped and the empty string returned.
     */
    public String getArchivedCourse(String email) {
        String archiveJsonString = prefs.getString("archived_courses_id_list", "");
        if (archiveJsonString.isEmpty())
            return "";
        if (archiveJsonString.startsWith("{")) {
            String archivedCourseIds = "";
            try {
                JSONObject archivedCourseJson = new JSONObject(archiveJsonString);
                archivedCourseIds = archivedCourseJson.optString(email, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return archivedCourseIds;
        } else {
            editor.putString("archived_courses_id_list", "");
            editor.commit();
            return "";
        }
    }

    /**
     * Appends one course id to the email's list. An id already found in the list by substring test
     * is skipped. Unreadable stored text throws JSONException.
     */
    public void addArchivedCourse(String email, String courseId) throws JSONException {
        String archiveJsonString = prefs.getString("archived_courses_id_list", "");

        JSONObject archiveJson;
        if (archiveJsonString == null || archiveJsonString.isEmpty()) {
            archiveJson = new JSONObject();

            archiveJson.put(email, courseId);
        } else {
            archiveJson = new JSONObject(archiveJsonString);
            String archivedCourses = archiveJson.optString(email, "");
            if (archivedCourses.contains(courseId))
                return;
            if (!archivedCourses.isEmpty())
                archivedCourses = archivedCourses + "," + courseId;
            else
                archivedCourses = courseId;
            archiveJson.put(email, archivedCourses);
        }
        editor.putString("archived_courses_id_list", archiveJson.toString());
        editor.commit();
    }

    /**
     * Removes one id with the same text replacement as removeDownloadedVideoId. An email with no
     * entry makes getString throw, and the catch leaves the store unchanged.
     */
    public void removeArchivedCourse(String email, String courseId) {
        String archiveJsonString = prefs.getString("archived_courses_id_list", "");
        if (archiveJsonString.isEmpty())
            return;

        JSONObject archiveJson;
        try {
            archiveJson = new JSONObject(archiveJsonString);
            String archivedCourses = archiveJson.getString(email);
            String replace = "," + courseId;
            if (!archivedCourses.contains("," + courseId)) {
                replace = courseId;
            }
            archivedCourses = archivedCourses.replace(replace, "");
            if (archivedCourses.length() > 0 && archivedCourses.charAt(0) == ',')
                archivedCourses = archivedCourses.substring(1);

            archiveJson.put(email, archivedCourses);
            editor.putString("archived_courses_id_list", archiveJson.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getUtmParams() {
        return prefs.getString("utm_params", "");
    }

    public String getUtmSource() {
        return prefs.getString("utm_source", "");
    }

    public String getLiveClassDownloadJson() {
        return prefs.getString("live_class_download_json", "");
    }

    public void setLiveClassDownloadJson(String json) {
        editor.putString("live_class_download_json", json);
        editor.commit();
    }

    /**
     * Background logout. strings[0] is the user id and strings[1] the push token. The logout post
     * goes first with empty parameters. The token post is built after it, and it is skipped if the
     * first post throws.
     */
    private class LogoutTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            Map<String, String> params = new HashMap<>();
            try {
                ApiClient.post("/users/" + strings[0] + "/logout", params);
                params.put("token", strings[1]);
                params.put("platform", "ANDROID");
                ApiClient.post("fcm/token", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * True when never shown (0 stored) or when more than seven whole days have passed. Example: 8
     * days elapsed gives 8 > 7, so true. 7 days and 23 hours gives 7, so false.
     */
    public boolean shouldShowInAppUpdate() {
        Long lastInAppUpdateShowedAt = prefs.getLong("last_in_app_update_show_at", 0L);
        if (lastInAppUpdateShowedAt == null || lastInAppUpdateShowedAt.longValue() == 0L)
            return true;

        Long timeElapsed = (new Date()).getTime() - lastInAppUpdateShowedAt;
        long apsMinutes = timeElapsed / 60;
        // 1000 * 60 * 60 * 24 = 86,400,000 ms per day, which still fits in an int.
        long apsDays = timeElapsed / (1000 * 60 * 60 * 24);
        return apsDays > 7;
    }

    public void setLastInAppUpdateShownAt(Long timeInMills) {
        editor.putLong("last_in_app_update_show_at", timeInMills);
        editor.commit();
    }

    public void setSsoToken(String data) {
        editor.putString("sso_token", data);
        editor.commit();
    }

    public String getSsoToken() {
        return prefs.getString("sso_token", "");
    }

    public String getPaymentGateway() {
        return (prefs.getString("organisation_payment_gateway", ""));
    }

    public String getOrgCountryCode() {
        return (prefs.getString("organisation_country_code", ""));
    }

    public String getOrgCurrencyCode() {
        return (prefs.getString("organisation_currency_code", ""));
    }

    public boolean isPublisherStore() {
        return prefs.getBoolean("is_publisher_store", false);
    }

    // Play's update priority runs 0-5; 4 and 5 are its high priorities, which force the update.
    public boolean isAboveThreshold(int updatePriority) {
        return updatePriority > 3;
    }

    public boolean showPoweredBy() {
        return getOrgFlag("showPoweredBy");
    }

    public boolean isStoreEnabledFallback() {
        return canAccessStore();
    }

    public boolean isStoreSearchDisabled() {
        return getOrgFlag("disableStoreSearch");
    }

    public String getOrgDomain() {
        return (prefs.getString("galridex_app_org_domain", ""));
    }

    public String getOrgDomainName() {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }

            if (orgConfig.has("domainName")) {
                // Only the first entry of the domainName array is returned. An empty array throws,
                // and the catch returns the empty string.
                return orgConfig.getJSONArray("domainName").getString(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * JSON text for the download in progress. syncDownloadedBooks reads its book_id_exist field to
     * keep that book out of its cleanup.
     */
    public void setPendingDownloadId(String bookData) {
        editor.putString("pending_download_id", bookData);
        editor.commit();
    }

    public String getPendingDownloadId() {
        return prefs.getString("pending_download_id", "");
    }

    public void setDeviceIntegrityFlag() {
        editor.putBoolean("device_intigrity_flag", true);
        editor.commit();
    }

    public boolean getUserFirstName() {
        // Reads the flag written by setDeviceIntegrityFlag and is false until that runs.
        return prefs.getBoolean("device_intigrity_flag", false);
    }

    /**
     * Returns null when nothing is saved or the saved text cannot be parsed.
     */
    public JSONObject getPostCheckoutUserJson() {
        String postCheckOutUser = prefs.getString("KEY_POST_CHECKOUT_V2_USER_JSON", "");

        if (!TextUtils.isEmpty(postCheckOutUser)) {
            JSONObject userObject;

            try {
                userObject = new JSONObject(postCheckOutUser);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return userObject;
        }

        return null;
    }

    /**
     * Rebuilds the launch extras from the saved JSON, with IS_POST_PAYMENT always true. Only the
     * listed keys are copied back, each null when missing. EMAIL_ID is copied only when
     * UIConfig.websiteV2 is on. The result is null when nothing is saved or the JSON cannot be
     * read.
     */
    public Bundle getPostCheckoutBundle() {
        String postCheckOutBundle = prefs.getString("KEY_POST_CHECKOUT_V2_INTENT_BUNDLES", "");

        if (!TextUtils.isEmpty(postCheckOutBundle)) {
            JSONObject bundleObject;

            try {
                bundleObject = new JSONObject(postCheckOutBundle);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_POST_PAYMENT", true);
            bundle.putString("PHONE_NUMBER", bundleObject.optString("PHONE_NUMBER", null));
            bundle.putString("COURSE_ID", bundleObject.optString("COURSE_ID", null));
            bundle.putString("GO_TO_TAB", bundleObject.optString("GO_TO_TAB", null));
            if (getOrgSectionFlag("UIConfig", "websiteV2", false))
                bundle.putString("EMAIL_ID", bundleObject.optString("EMAIL_ID", null));
            return bundle;
        }

        return null;
    }

    /**
     * A null bundle removes the saved value. Otherwise every extra is wrapped with
     * JSONObject.wrap, and one that fails is skipped silently.
     */
    public void savePostCheckoutBundle(Bundle extras) {
        if (extras == null) {
            editor.putString("KEY_POST_CHECKOUT_V2_INTENT_BUNDLES", null);
        } else {

            JSONObject bundleObject = new JSONObject();
            for (String key : extras.keySet()) {
                try {
                    bundleObject.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                }
            }
            editor.putString("KEY_POST_CHECKOUT_V2_INTENT_BUNDLES", bundleObject.toString());
        }
        editor.commit();
    }

    public void savePostCheckoutUser(JSONObject userObject) {
        if (userObject == null) {
            // Storing null removes the key, so getPostCheckoutUserJson then returns null.
            editor.putString("KEY_POST_CHECKOUT_V2_USER_JSON", null);
        } else {
            editor.putString("KEY_POST_CHECKOUT_V2_USER_JSON", userObject.toString());
        }
        editor.commit();
    }

    public boolean isPasswordPolicyRequired() {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            // Counts the policy as required when the flag is absent or the config cannot be read.
            return orgConfig.optBoolean("passwordPolicyRequired", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Maps user_json's membership object onto MemberShipConfig with Gson. The result is null when
     * user_json is empty, the object is absent, or mapping fails.
     */
    public MemberShipConfig getMembership() {
        MemberShipConfig config;
        try {
            String userJson = getUserJson();
            if (userJson.isEmpty())
                return null;

            JSONObject userData = new JSONObject(userJson);
            JSONObject membershipData = userData.optJSONObject("membership");
            if (membershipData != null) {
                Gson gson = new Gson();
                config = gson.fromJson(membershipData.toString(), MemberShipConfig.class);
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return config;
    }

    /**
     * Any status other than Stopped, ignoring case, counts as active. No membership or no status
     * counts as inactive.
     */
    public boolean isMembershipActive() {
        MemberShipConfig membershipData = getMembership();
        if (membershipData == null)
            return false;
        if (membershipData.getStatus() == null)
            return false;
        return !membershipData.getStatus().equalsIgnoreCase("Stopped");
    }

    /**
     * Applies only when the organisation enables membership. Then a missing membership or status
     * counts as stopped, the opposite default from isMembershipActive.
     */
    public boolean isMembershipStopped() {
        if(!isMembershipEnabled())
            return false;

        MemberShipConfig membershipData = getMembership();
        if (membershipData == null)
            return true;
        if (membershipData.getStatus() == null)
            return true;
        return membershipData.getStatus().equalsIgnoreCase("Stopped");
    }

    /**
     * Uses the per-country entry under countryPG when a default country is in use and a code is
     * stored, otherwise the top-level config. The result is 0 when the rate is absent or a lookup
     * throws.
     */
    public int getGstRate() {
        try {
            String multiCountryCode = getCountryCode();

            JSONObject responseJson;
            if (isUsingDefaultCountry() && multiCountryCode!=null) {
                responseJson = getOrgConfig().getJSONObject("countryPG").getJSONObject(multiCountryCode);
            } else {
                responseJson = getOrgConfig();
            }
            return responseJson.optInt("gstRate", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setMarketingConsentRequired(Boolean consentRequired) {
        editor.putBoolean("IS_MARKETING_CONSENT_REQUIRED", consentRequired);
        editor.commit();
    }

    public Boolean isMarketingConsentRequired() {
        return prefs.getBoolean("IS_MARKETING_CONSENT_REQUIRED", true);
    }

    public boolean isUsingDefaultCountry() {
        // Requires both the multi-currency flag from setOrgJson and a country matched by
        // multiCurrencyValues.
        return isMultiCurrencySupported() && prefs.getBoolean("is_default_country_code", false);
    }

    /**
     * Reads one boolean from the androidOptions section, using defaultValue when the section or
     * the key is missing or the config cannot be read.
     */
    public boolean getAndroidOption(String key, boolean defaultValue) {
        boolean isOptionSet = defaultValue;
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            if (orgConfig.has("androidOptions")) {
                JSONObject sectionJson = orgConfig.getJSONObject("androidOptions");
                isOptionSet = sectionJson.optBoolean(key, defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOptionSet;
    }

    public boolean isCommunityDiscussionsEnabled() {

        try {
            if (orgConfig == null) {
                String orgJsonString = getOrgJson();
                if (orgJsonString.isEmpty())
                    return false;

                JSONObject orgObject = new JSONObject(orgJsonString);
                orgConfig = orgObject.getJSONObject("response");
            }
            // Only the key's presence counts, not its value. With no organisation JSON stored, it
            // returns false without parsing.
            return orgConfig.has("communityCourseItemDiscussions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMobileHomeScreenV2() {

        try {
            if (orgConfig == null) {
                String orgJsonString = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJsonString);
                orgConfig = orgObject.getJSONObject("response");
            }
            if(orgConfig.has("UIConfig")) {
                return orgConfig.getJSONObject("UIConfig").optBoolean("mobileHomeScreenV2", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMobileLoginOtpFlow() {
        return prefs.getBoolean("START_MOBILE_LOGIN_OTP_FLOW", false);
    }

    public void setMobileLoginOtpFlow() {
        editor.putBoolean("START_MOBILE_LOGIN_OTP_FLOW", true);
        editor.commit();
    }

    /**
     * Picks its source the same way as getGstRate, with GST as the fallback label.
     */
    public String getTaxLabel() {
        try {
            String multiCountryCode = getCountryCode();

            JSONObject responseJson;
            if (isUsingDefaultCountry() && multiCountryCode!=null) {
                responseJson = getOrgConfig().getJSONObject("countryPG").getJSONObject(multiCountryCode);
            } else {
                responseJson = getOrgConfig();
            }

            return responseJson.optString("taxLabel", "GST");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "GST";
    }

    public boolean canAccessCommunityChat() {
        try {
            // False when user_json is empty or lacks the flag, since getBoolean throws and the
            // catch returns false.
            return new JSONObject(getUserJson()).getBoolean("userCommunityChatAccess");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isMemberChatEnabled() {
        try {
            if (orgConfig == null) {
                String orgJsonString = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJsonString);
                orgConfig = orgObject.getJSONObject("response");
            }
            return (orgConfig.has("memberChatEnabled") && orgConfig.getBoolean("memberChatEnabled"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the cached config, loading it on first use. On a parse failure it returns a new
     * empty object without caching it. The next call then tries again, and callers never receive
     * null.
     */
    public JSONObject getOrgConfig() {
        if (orgConfig == null) {
            try {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }

        return orgConfig;
    }

    public String getCreditsAlias() {
        try {
            if (orgConfig == null) {
                String orgJson = getOrgJson();
                JSONObject orgObject = new JSONObject(orgJson);
                orgConfig = orgObject.getJSONObject("response");
            }
            // Defaults to "credits" when the key is absent or the config cannot be read.
            return orgConfig.optString("creditsAlias", "credits");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "credits";
    }

    public String getInstitutePubId() {
        return (prefs.getString("institute_login_pub_id", ""));
    }


    /**
     * Copies only string values from the given JSON over user_json. Numbers, booleans, objects and
     * arrays in it are ignored. Both texts must parse; otherwise JSONException reaches the caller
     * and nothing is saved.
     */
    public void mergeUserJson(String userJson) throws JSONException {
        JSONObject mergedJson = new JSONObject(getUserJson());

        JSONObject userJsonObject = new JSONObject(userJson);
        Iterator<String> keys = userJsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (userJsonObject.get(key) instanceof String) {
                mergedJson.put(key, userJsonObject.get(key));
            }
        }

        setUserJson(mergedJson.toString());
    }

    public String getReferCode(){
        return prefs.getString("refer_code", "");
    }
    public void setReferCode(String code){
        editor.putString("refer_code", code);
        editor.commit();
    }

    /**
     * Flattens mlangs[screen] into a key-to-text map. The map is empty when mlangs is absent. A
     * missing screen throws before anything is added, so that case also gives an empty map.
     */
    public Map<String, String> getMultiLanguageStrings(String screen) {
        Map<String, String>map = new HashMap<>();
        try {
            JSONObject orgObject = getOrgConfig();
            if (orgObject.has("mlangs")) {
                orgObject = orgObject.getJSONObject("mlangs");
                JSONObject langObj = orgObject.getJSONObject(screen);
                Iterator<String> iterator = langObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, langObj.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public boolean isFeatureEnabled(String key) {
        return getOrgFlag(key);
    }

    public boolean isCountryPricingEnabled() {
        return getOrgFlag("countryPricing");
    }

    public boolean isTorvoBexEnabled() {
        return getOrgFlag("torvobex");
    }

    public boolean isBlogAuthEnabled() {
        return getOrgFlag("blogAuth");
    }

    public String getWalletCurrencyLabel() {
        return getOrgString("walletCurrencyLabel");
    }

    public String getUserEmail() {
        return getUserField("email");
    }

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        editor.putString("device_id", deviceId);
        editor.commit();
    }

    public void setAuthToken(String token) {
        // Only sets the token on ApplicationLevel; nothing is written to preferences.
        ApplicationLevel.getInstance().setSessionAuthToken(token);
    }

    /** Course ids the user owns, stored per user as a comma separated list ("" when none). */
    public String getOwnedCourseIds(String userId) {
        return prefs.getString("owned_course_ids_" + userId, "");
    }


    /** The tab and page to open once a login that started from a link is done. */
    public String getPostLoginTab() {
        // Returns null, not the empty string, when no tab was saved.
        return prefs.getString("POST_LOGIN_TAB", null);
    }

    public void setPostLoginTab(String tab) {
        editor.putString("POST_LOGIN_TAB", tab);
        editor.commit();
    }

    public String getPostLoginUrl() {
        return prefs.getString("POST_LOGIN_URL", null);
    }

    public void setPostLoginUrl(String url) {
        editor.putString("POST_LOGIN_URL", url);
        editor.commit();
    }

    /** The user whose downloads this device holds. */
    public void setDownloadUserId(String userId) {
        editor.putString("DOWNLOAD_USER_ID", userId);
        editor.commit();
    }

    public boolean isLoginInProgress() {
        return prefs.getBoolean("LOGIN_IN_PROGRESS", false);
    }

    public void setLoginInProgress(boolean inProgress) {
        editor.putBoolean("LOGIN_IN_PROGRESS", inProgress);
        editor.commit();
    }

    /** The user fields a single-click checkout collected before sign-up. */
    public String getSingleClickCheckoutUserJson() {
        return prefs.getString("SINGLE_CLICK_CHECKOUT_USER_JSON", "{}");
    }

    public void setSignUpScreenShown(boolean shown) {
        editor.putBoolean("SIGN_UP_SCREEN_SHOWN", shown);
        editor.commit();
    }

    /**
     * hasDeleteRequest and isDeletionRequestValid both return isDeletionRequested unchanged.
     */
    public boolean hasDeleteRequest() {
        return isDeletionRequested();
    }

    public boolean isDeletionRequestValid() {
        return isDeletionRequested();
    }

    /** The community's chat tab opens only where the organisation has its community on. */
    public boolean isChatEnabled() {
        return isOrgCommunityEnabled();
    }

    public String getConfigValue(String key) {
        return getOrgString(key);
    }

    /** The names the video player reads the course report and the user under. */
    public int getItemWatchedSeconds(String courseId, String itemId) {
        return getCourseItemTime(courseId, itemId);
    }

    public void updateItemCompletion(String courseId, String itemId, int androidTime, boolean isUpdated) {
        updateCourseCompletion(courseId, itemId, androidTime, isUpdated);
    }

    /**
     * Same as markCourseCompleted, so the item is completed with no time and IS_REPORT_UPDATED
     * false.
     */
    public void markItemCompleted(String courseId, String itemId) {
        markCourseCompleted(courseId, itemId);
    }

    public String getDownloadPath(String downloadType) {
        return getDownloadBasePath(downloadType);
    }

    public String getUserName() {
        // The empty string when user_json has no name field.
        return getUserField("name");
    }

    public String getAlias() {
        return getOrgAlias();
    }

    /** The symbol of the organisation's currency. */
    public String getCurrencySymbol() {
        return AppUtils.currencySymbol(getOrgCurrencyCode());
    }
}
