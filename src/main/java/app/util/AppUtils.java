/*
 * Static helpers shared by the app's screens. They parse server JSON (store items, owned and
 * listed courses, product variants, reviews, categories and discussion posts) into entity objects,
 * and they route app and web links to activities. They also carry out logout and restart, probe
 * the device for root indicators, id, network and screen size, and format dates, durations, sizes
 * and prices. The methods keep no instance state; they read and write shared settings through the
 * AppPreferences and ApplicationLevel singletons. A store link flows from handleAppLinks through
 * parseStoreLink and parseQueryParams into intent extras, and parseBookList hands each item to
 * parseStoreBook, which passes variant arrays to parseProductVariants. Owned-course parsing reads
 * and updates locally tracked viewing time in preferences, and getDeviceId generates an id once
 * through generateDeviceId and caches it there.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseLandingPageActivity;
import com.galridex.reader.activity.LoginLogoutWebViewActivity;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NewsLinkActivity;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.StoreEndLevelItemListActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.VerifyEmailActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.PackageEntity;
import com.galridex.reader.entities.ProductVariantOld;
import com.galridex.reader.entities.ReviewsEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.entities.ValidityVariantOld;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;
import com.galridex.reader.models.CoursePackageItem;
import com.galridex.reader.models.OrganizationData;
import com.galridex.reader.models.StoreFilters;
import com.galridex.reader.models.StoreOffersItem;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiError;
import app.assessment.CartDialogFragment;
import app.navigation.MenuItem2;
import network.ApiClient;
import network.ApiResponse;
import storage.FileStorage;

public class AppUtils
{
    /**
     * Shared sequence for generateUniqueId; getAndIncrement hands out each value exactly once even
     * across threads, so ids built in the same millisecond still differ.
     */
    private static final AtomicLong idCounter = new AtomicLong();
    public static boolean isEnabled = true;
    public static boolean isLoggedIn = false;
    public static boolean isOffline = false;
    public static int retryCount = 0;
    /** The status of an answer not yet received. */
    public static final int DEFAULT_STATUS_CODE = 0;
    /** The device's time zone id, sent with requests that list sessions by date. */
    public static String timeZone = TimeZone.getDefault().getID();

    /**
     * Maps an ISO currency code to the symbol shown next to prices. Codes outside the nine listed
     * come back unchanged, so "JPY" is displayed as "JPY", and "AED" maps to itself. A switch on a
     * String needs a non-null value, so a null code throws NullPointerException.
     */
    public static String currencySymbol(String str) {
        str.hashCode();
        switch (str) {
            case "AED":
                return "AED";
            case "AUD":
                return "A$";
            case "EUR":
                return "€";
            case "GBP":
                return "£";
            case "INR":
                return "₹";
            case "NGN":
                return "₦";
            case "SGD":
                return "S$";
            case "USD":
                return "$";
            case "ZAR":
                return "R";
            default:
                return str;
        }
    }

    /**
     * Copies until read() reports end of stream (-1), in chunks of up to 2048 bytes, writing only
     * the count actually read each time. Neither stream is closed or flushed here, so the caller
     * keeps ownership of both. Any I/O failure surfaces as an unchecked RuntimeException wrapping
     * the cause.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] bArr = new byte[2048];
            while (true) {
                int read = inputStream.read(bArr, 0, 2048);
                if (read != -1) {
                    outputStream.write(bArr, 0, read);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the international dialing prefix of a phone number, e.g. "+447000000000" gives
     * "+44". The parser gets no default region, so the number must carry its own leading "+". A
     * number it cannot parse, including one written in national form, falls back to the fixed
     * "+91".
     */
    public static String getDialingCode(Context context, String str) {
        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        String str2 = null;
        try {
            str2 = String.valueOf(phoneUtil.parse(str, null).getCountryCode());
        } catch (com.google.i18n.phonenumbers.NumberParseException e2) {
            e2.printStackTrace();
        }
        if (str2 == null || str2.isEmpty()) {
            return "+91";
        }
        return "+" + str2;
    }

    /**
     * Opens the login/logout web screen in logout mode at the given URL. It is skipped while the
     * activity is finishing, so a closing screen starts nothing. logout and logoutWithMessage call
     * it when the org wants a message shown before logging out.
     */
    public static void openLogoutWebView(Activity activity, String str) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, LoginLogoutWebViewActivity.class);
            intent.putExtra("URL", str);
            intent.putExtra("is_logout", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Formats epoch milliseconds with any SimpleDateFormat pattern in the device's default time
     * zone and locale; the course parsers use "dd-MM-yyyy" for validity dates. A new formatter is
     * built on each call, so concurrent callers share no SimpleDateFormat state.
     */
    public static String formatDateMillis(long j, String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        return simpleDateFormat.format(instance.getTime());
    }

    /**
     * Same as formatDateMillis with the fixed pattern "dd MMM yy": a two-digit day, the short
     * month name in the default locale and a two-digit year.
     */
    public static String formatShortDate(long j) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yy");
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        return simpleDateFormat.format(instance.getTime());
    }

    /**
     * Whole minutes from now until the parsed time, rounded down. It returns -1 both when the text
     * does not parse and when the time has already passed, so callers cannot tell those two cases
     * apart. A time 90.5 minutes ahead gives 90, and one 30 seconds ahead gives 0.
     */
    public static long minutesUntil(String str, SimpleDateFormat simpleDateFormat) {
        Date date;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date == null) {
            return -1;
        }
        long time = date.getTime() - System.currentTimeMillis();
        if (time < 0) {
            return -1;
        }
        return TimeUnit.MILLISECONDS.toMinutes(time);
    }

    /**
     * Opens a URL in a Custom Tab pinned to an installed browser when resolveBrowserCustomTab
     * finds one. Otherwise it sends a plain ACTION_VIEW intent for the system to resolve. Returns
     * false only when launching throws, for example when no app can handle the URL.
     */
    public static boolean openUrlInCustomTab(String str, Context context) {
        try {
            androidx.browser.customtabs.CustomTabsIntent customTab = resolveBrowserCustomTab(context);
            if (customTab != null) {
                customTab.launchUrl(context, Uri.parse(str));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(str));
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a Custom Tabs intent with a colorPrimary toolbar and pins it to a browser package. It
     * returns null only when no activity at all can view an http link.
     */
    public static androidx.browser.customtabs.CustomTabsIntent resolveBrowserCustomTab(Context context) {
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setToolbarColor(context.getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary));
        androidx.browser.customtabs.CustomTabsIntent build = builder.build();
        PackageManager packageManager = context.getPackageManager();
        // An http URI with no host, plus the BROWSABLE category, matches general web browsers
        // rather than apps that register only specific hosts.
        Intent data = new Intent().setAction("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.fromParts("http", "", null));
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category. When that
        // finds nothing, the query is repeated with MATCH_ALL so that browsers without that
        // category are still found.
        if (queryIntentActivities.size() == 0) {
            queryIntentActivities = packageManager.queryIntentActivities(data, PackageManager.MATCH_ALL);
        }
        Iterator<ResolveInfo> it = queryIntentActivities.iterator();
        String str = null;
        boolean z = false;
        // Only the first browser that handles http links is considered
        if (it.hasNext()) {
            str = it.next().activityInfo.packageName;
            // When the first handler is the hard-coded browser package, the tab is pinned to it
            // and str is cleared so the generic branch below is skipped. Any other first handler
            // gets the tab pinned to its own package, so a non-null tab comes back whenever one
            // handler exists.
            if (TextUtils.equals(str, "com.android.chrome")) {
                z = true;
                build.intent.setPackage("com.android.chrome");
                str = null;
            }
        }
        if (z) {
            return build;
        }
        if (str != null) {
            build.intent.setPackage(str);
            return build;
        }
        return null;
    }

    /**
     * Flattens an array of single-key objects into one object, taking each element's first key and
     * requiring its value to be an array: [{"a":[1]},{"b":[2,3]}] becomes {"a":[1],"b":[2,3]}. A
     * repeated key keeps the array from the later element. An element that is not an object, or
     * that has no keys, throws.
     */
    public static JSONObject mergeJsonArrays(JSONArray jSONArray) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        for (int i = 0; i < jSONArray.length(); i++) {
            String next = jSONArray.getJSONObject(i).keys().next();
            JSONArray jSONArray2 = jSONArray.getJSONObject(i).getJSONArray(next.trim());
            jSONObject.put(next, jSONArray2);
        }
        return jSONObject;
    }

    /**
     * Identical in effect to formatDateMillis: the pattern alone decides whether a date, a time or
     * both are printed, in the default time zone.
     */
    public static String formatTimeMillis(long j, String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        return simpleDateFormat.format(instance.getTime());
    }

    /**
     * Recolours the left, top, right and bottom compound drawables of a TextView to colour
     * resource i. SRC_IN keeps each drawable's shape and alpha while replacing its colour. Empty
     * slots come back as null and are skipped.
     */
    public static void tintCompoundDrawables(TextView textView, int i) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), i), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Sends a course's report JSON, then refetches the server's copy and caches it in preferences
     * under the course id. Status 409 is treated like 200, so the refetch also runs when the
     * server answers with a conflict. The cached wrapper stores IS_REPORT_UPDATED as false beside
     * the report. Any network or JSON failure is printed and swallowed before saveCourseReport is
     * reached.
     */
    public static void uploadCourseReport(JSONObject jSONObject, String str, AppPreferences appPreferences) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("data", jSONObject.toString());
        try {
            ApiResponse p = ApiClient.post("courses/" + str + "/report/update/v1", hashMap);
            if (p.getStatusCode() == 409 || p.getStatusCode() == 200) {
                // The same map is cleared and reused so the GET carries no parameters.
                hashMap.clear();
                ApiResponse l = ApiClient.get("courses/" + str + "/report/get", hashMap);
                if (l.getStatusCode() == 200) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("course_id", str);
                    jSONObject2.put("IS_REPORT_UPDATED", false);
                    jSONObject2.put("report", new JSONObject(l.getBody()));
                    appPreferences.saveCourseReport(str, jSONObject2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the activity's R.id.tool_bar as its action bar, writes the title into the custom
     * txt_title view with drawable i to its left (0 for none), and turns on the up arrow. The
     * built-in title is hidden so that only the custom TextView shows the text. The layout must
     * contain both views, or setText throws on a null view.
     */
    public static void setupToolbar(AppCompatActivity appCompatActivity, String str, int i) {
        Toolbar toolbar = (Toolbar) appCompatActivity.findViewById(R.id.tool_bar);
        TextView textView = (TextView) toolbar.findViewById(R.id.txt_title);
        textView.setText(str);
        textView.setCompoundDrawablesWithIntrinsicBounds(i, 0, 0, 0);
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Comparator body that orders newest first: it compares the second object's time_stamp to the
     * first's, so 200 sorts before 100. An object missing time_stamp, or with a non-numeric one,
     * compares as equal to anything instead of failing the sort.
     */
    private static int compareTimeStamp(JSONObject jSONObject, JSONObject jSONObject2) {
        try {
            Long first = jSONObject.getLong("time_stamp");
            return Long.valueOf(jSONObject2.getLong("time_stamp")).compareTo(first);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns at most six objects from the array, newest time_stamp first. Every element must be a
     * JSONObject, or getJSONObject throws before sorting starts. Collections.sort is stable, so
     * entries with equal stamps keep their input order.
     */
    public static JSONArray sortAndLimitByTimestamp(JSONArray jSONArray) throws JSONException {
        List<JSONObject> arrayList = new ArrayList<>();
        for (int i = 0; i < jSONArray.length(); i++) {
            arrayList.add(jSONArray.getJSONObject(i));
        }
        Collections.sort(arrayList, (first, second) -> compareTimeStamp(first, second));
        JSONArray jSONArray2 = new JSONArray();
        for (int i2 = 0; i2 < arrayList.size(); i2 = (byte) (i2 + 1)) {
            // Only the first six sorted entries are copied into the result.
            if (i2 < 6) {
                jSONArray2.put(arrayList.get(i2));
            }
        }
        return jSONArray2;
    }

    /**
     * Turns hashtags in post or comment HTML into anchors that point at the app's own link scheme,
     * taken from ApiConfig's alias. A tag needs at least two lowercase letters or digits after a #
     * that is not preceded by a word character. So "#java" links to a path ending in "/java",
     * while "#Java" and "a#bc" stay plain text.
     */
    private static String linkifyHashtags(String str) {
        // The space replacement has to come first: without it, a tag followed by "&nbsp;" would be
        // rejected, because the lookahead refuses a directly following "&".
        String replace = str.replace("&nbsp;", " ");
        Matcher matcher = Pattern.compile("\\B#([a-z0-9]{2,})(?![~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w)").matcher(replace);
        StringBuffer stringBuffer = new StringBuffer(replace.length());
        String str2 = ApiConfig.instance.getAlias() + "://com.galridex.reader.activity/";
        while (matcher.find()) {
            String group = matcher.group(1);
            StringBuilder sb = new StringBuilder();
            sb.append("<a href='");
            sb.append(str2);
            sb.append(group);
            sb.append("'>#");
            sb.append(group);
            sb.append("</a>");
            // The tag text can hold no $ or \, which appendReplacement would otherwise read as
            // group references or escapes.
            matcher.appendReplacement(stringBuffer, sb.toString());
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * The device's API level as a decimal string.
     */
    public static String getAndroidSdkVersion() {
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * Reports root or hooking indicators: test-keys build tags, a su file at a known path, a
     * loadable bridge jar found by isXposedInstalled, or a which lookup that finds su. The ||
     * chain stops at the first positive check, and the process-spawning which lookup runs last.
     */
    public static boolean isDeviceCompromised(Context context) {
        return isTestKeysBuild() || hasSuBinary() || isXposedInstalled(context) || canExecuteSu();
    }

    /**
     * True when the first task returned by getRunningTasks holds exactly one activity and its top
     * activity has the same class as the given context, so only an Activity context can match.
     * From API 21 getRunningTasks reports only the caller's own tasks. An empty list would throw
     * IndexOutOfBoundsException.
     */
    public static boolean isSingleActivityOnTop(Context context) {
        List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(10);
        return taskInfo.get(0).numActivities == 1 && taskInfo.get(0).topActivity.getClassName().equals(context.getClass().getName());
    }

    /**
     * Offer fields from androidOptions in the cached org config. It returns null when the config,
     * the section or the key is missing, when the array is empty, or when offerFields is not an
     * array. hasOfferFields gives the same answer as a boolean, and getStoreOffers reads offer
     * fields into typed objects instead.
     */
    public static JSONArray getOfferFieldsJson(AppPreferences appPreferences) {
        try {
            JSONObject orgConfig = appPreferences.getOrgConfig();
            if (orgConfig != null && orgConfig.has("androidOptions")) {
                JSONObject jSONObject = orgConfig.getJSONObject("androidOptions");
                if (jSONObject.has("offerFields") && jSONObject.getJSONArray("offerFields").length() > 0) {
                    return jSONObject.getJSONArray("offerFields");
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects the object's values, dropping the keys, in the object's key iteration order.
     */
    public static JSONArray jsonValuesToArray(JSONObject jsonObject) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        JSONArray array = new JSONArray();
        while (keys.hasNext()) {
            array.put(jsonObject.get(keys.next()));
        }
        return array;
    }

    /**
     * Rebuilds download records from the folder tree: each subfolder of file is a course id, and
     * each subfolder inside it is an item id. Every course folder is recorded as downloaded even
     * when it is empty, and each item folder gets a DOWNLOADED entry with -1 as the last argument.
     * Returns true once at least one item folder is found. Plain files at either level are
     * ignored. file must be an existing directory, since listFiles returns null otherwise and the
     * loop throws.
     */
    public static boolean markDownloadedBooks(File file) {
        boolean z = false;
        for (File file2 : file.listFiles()) {
            if (file2.isDirectory()) {
                File[] listFiles = file2.listFiles();
                AppPreferences.getInstance(ApplicationLevel.getInstance()).addDownloadedCourseId(file2.getName());
                for (File file3 : listFiles) {
                    if (file3.isDirectory()) {
                        DownloadUtils.addDownloadEntry(AppPreferences.getInstance(ApplicationLevel.getInstance()), file2.getName(), file3.getName(), "DOWNLOADED", -1);
                        z = true;
                    }
                }
            }
        }
        return z;
    }

    /**
     * True only when every listed runtime permission is granted. A null context, a null array or
     * an empty array all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Storage permission is no longer needed from Android 13
                if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT >= 33) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Matches the literal word "sdcard" in any case, not paths under it: "SDCard" gives true and
     * "/sdcard/Download" gives false. Null or empty input gives false.
     */
    public static boolean isSdCardPath(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.equalsIgnoreCase("sdcard");
    }

    /**
     * Build.TAGS contains "test-keys" on system images signed with test keys rather than release
     * keys, a common sign of a custom or rooted system.
     */
    public static boolean isTestKeysBuild() {
        String str = Build.TAGS;
        return str != null && str.contains("test-keys");
    }

    /**
     * Intent to pick one file of any type. CATEGORY_OPENABLE limits the results to content that
     * ContentResolver can open as a stream. The caller launches it and reads the returned URI.
     */
    public static Intent createFilePickerIntent() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        return intent;
    }

    /**
     * Runs "which su" from /system/xbin and treats any first line of output as proof that su is on
     * the PATH. Any failure, including which itself being absent, counts as no su. The process is
     * destroyed in finally so it does not linger.
     */
    public static boolean canExecuteSu() {
        Process process = null;
        boolean canExecute;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            canExecute = in.readLine() != null;
        } catch (Throwable t) {
            canExecute = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return canExecute;
    }

    /**
     * When the bridge jar exists at that system path, it is loaded through a DexClassLoader that
     * writes optimized dex into the app-private "dex" directory, and the bridge class's static
     * version method is called by reflection. A version of 0 or more counts as installed. A
     * missing jar, or any exception such as the class or method not being found, gives false.
     */
    public static boolean isXposedInstalled(Context context) {
        try {
            File xposedBridgeJar = new File("/system/framework/XposedBridge.jar");
            if (xposedBridgeJar.exists()) {
                final File optimizedDexOutputPath = context.getDir("dex", 0);
                DexClassLoader cl = new DexClassLoader(xposedBridgeJar.getPath(), optimizedDexOutputPath.getPath(), null, ClassLoader.getSystemClassLoader());
                Class<?> xposedHelpers = cl.loadClass("de.robv.android.xposed.XposedBridge");
                Method getXposedVersion = xposedHelpers.getDeclaredMethod("getXposedVersion");
                if (!getXposedVersion.isAccessible())
                    getXposedVersion.setAccessible(true);
                Integer version = (Integer) getXposedVersion.invoke(null);
                return version >= 0;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // Common locations of the su binary on rooted devices
    public static boolean hasSuBinary() {
        // Checks each fixed location with File.exists and returns true at the first one found. The
        // loop bound 10 must match the array length if paths are added or removed.
        String[] strArr = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (int i = 0; i < 10; i++) {
            if (new File(strArr[i]).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True unless some profile field marked isPartOfMyCourses in the org config is missing as a
     * key from the cached user JSON. No userProfileFields, or a JSON error during the check, also
     * gives true. The org config must not be null, since has() is called on it directly.
     */
    public static boolean hasCompletedProfile(Context context) {
        JSONObject orgConfig = AppPreferences.getInstance(context).getOrgConfig();
        if (orgConfig.has("userProfileFields")) {
            try {
                JSONObject jSONObject = new JSONObject(AppPreferences.getInstance(context).getUserJson());
                JSONArray jSONArray = orgConfig.getJSONArray("userProfileFields");
                for (int i = 0; i < jSONArray.length(); i = (byte) (i + 1)) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    // Only the key's presence matters, so a field stored with an empty value still
                    // counts as filled.
                    if (jSONObject2.optBoolean("isPartOfMyCourses", false) && !jSONObject.has(jSONObject2.getString("key"))) {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Boolean form of getOfferFieldsJson: true only when androidOptions.offerFields exists and is
     * non-empty. An offerFields value that is not an array is caught as a JSONException and
     * reported as false.
     */
    public static boolean hasOfferFields(AppPreferences appPreferences) {
        boolean z = false;
        try {
            JSONObject orgConfig = appPreferences.getOrgConfig();
            if (orgConfig.has("androidOptions")) {
                JSONObject jSONObject = orgConfig.getJSONObject("androidOptions");
                if (jSONObject.has("offerFields") && jSONObject.getJSONArray("offerFields").length() > 0) {
                    z = true;
                }
            }
            return z;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restarts the app: it schedules the launch intent through AlarmManager 100 ms past the
     * current time, then ends the process with System.exit(0), so the alarm can start the app
     * again. The PendingIntent flags differ on API 31 and later. Each missing piece (context,
     * package manager, launch intent) is logged under the "doRestart" tag instead of restarting,
     * and so is any exception.
     */
    public static void restartApp(Context context) {
        String str = "doRestart";
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntentForPackage != null) {
                        launchIntentForPackage.addFlags(268468224);
                        PendingIntent pendingIntent;
                        if (Build.VERSION.SDK_INT >= 31) {
                            pendingIntent = PendingIntent.getActivity(context, 223344, launchIntentForPackage, 67108864);
                        } else {
                            pendingIntent = PendingIntent.getActivity(context, 223344, launchIntentForPackage, 268435456);
                        }
                        ((AlarmManager) context.getSystemService("alarm")).set(1, System.currentTimeMillis() + 100, pendingIntent);
                        System.exit(0);
                        return;
                    }
                    EventLogger.trackError(str, "Was not able to restart application, mStartActivity null");
                    return;
                }
                EventLogger.trackError(str, "Was not able to restart application, PM null");
                return;
            }
            EventLogger.trackError(str, "Was not able to restart application, Context null");
        } catch (Exception ignored) {
            EventLogger.trackError(str, "Was not able to restart application");
        }
    }

    /**
     * Accepts 8 to 30 characters drawn from letters, digits, space and #$@!%&*?, with at least one
     * lowercase letter, one uppercase letter and one digit. "Abcdef12" passes. "abcdef12" fails
     * for lack of an uppercase letter, and "Abcdef1_" fails because _ is not allowed. A null
     * argument throws.
     */
    public static boolean isValidPassword(String str) {
        return Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d#$@!%&*? ]{8,30}$").matcher(str).matches();
    }

    /**
     * Counts item folders in the same two-level course/item tree that markDownloadedBooks walks;
     * plain files at either level are ignored. Like that method, it needs file to be an existing
     * directory.
     */
    public static int countDownloadedBooks(File file) {
        int i = 0;
        for (File file2 : file.listFiles()) {
            if (file2.isDirectory()) {
                for (File file3 : file2.listFiles()) {
                    if (file3.isDirectory()) {
                        i++;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE, or POST_NOTIFICATIONS on API 33 and later, with request
     * code 1, and only when the permission is not already granted. The activity's
     * onRequestPermissionsResult receives the answer under that code.
     */
    public static void requestStoragePermission(Activity activity) {
        String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= 33) {
            strArr = new String[]{"android.permission.POST_NOTIFICATIONS"};
        }
        if (!hasPermissions(activity, strArr)) {
            ActivityCompat.requestPermissions(activity, strArr, 1);
        }
    }

    /**
     * Returning "" drops the whole insertion if any character in it is whitespace, so pasting "ab
     * c" inserts nothing; returning null accepts the text unchanged.
     * getDisableWhiteSpaceInputFilter differs by keeping the non-space characters.
     */
    public static InputFilter noWhitespaceFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                // i and i2 bound the inserted range within charSequence. The existing text
                // (spanned, i3 to i4) is not consulted.
                while (i < i2) {
                    if (Character.isWhitespace(charSequence.charAt(i))) {
                        return "";
                    }
                    i++;
                }
                return null;
            }
        };
    }

    /**
     * Removes every occurrence of str2, then trims the result: ("Price: 10", "Price:") gives "10".
     * A null for either argument gives "".
     */
    public static String removeText(String str, String str2) {
        if (str == null || str2 == null) {
            return "";
        }
        return str.replace(str2, "").trim();
    }

    /**
     * Compresses to JPEG in memory. quality runs from 0 to 100; higher values keep more detail at
     * a larger size.
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * Loads a course cover into the view with Glide and shows one of six placeholder drawables,
     * picked at random, while it loads. Glide is bound to the application instance rather than the
     * view's activity. DiskCacheStrategy.ALL sends both source and transformed images to the disk
     * cache. A null view returns at once, and any exception while starting the load is printed and
     * ignored.
     */
    public static void loadCourseCover(ImageView imageView, String imageUrl) {

        if (imageView == null) {
            return;
        }

        int drawableSampleResId = 0;
        // nextInt(6) yields 0 to 5, so adding 1 covers exactly the six cases below and
        // drawableSampleResId is never left at 0.
        switch (new Random().nextInt(6) + 1) {
            case 1:
                drawableSampleResId = R.drawable.ic_placeholder_courses_1;
                break;
            case 2:
                drawableSampleResId = R.drawable.ic_placeholder_courses_2;
                break;
            case 3:
                drawableSampleResId = R.drawable.ic_placeholder_courses_3;
                break;
            case 4:
                drawableSampleResId = R.drawable.ic_placeholder_courses_4;
                break;
            case 5:
                drawableSampleResId = R.drawable.ic_placeholder_courses_5;
                break;
            case 6:
                drawableSampleResId = R.drawable.ic_placeholder_courses_6;
                break;
        }
        try {
            Glide.with(ApplicationLevel.getInstance())
                    .load(imageUrl)
                    .placeholder(drawableSampleResId)
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a library card from an owned-course item. Course fields sit in a nested resource
     * object, while counts, validity and progress sit at the top level. Besides the fields that
     * parseCourseBook reads, it reads the instalment plan, package course count, createdDate and
     * instalmentValidTill. It both reads and writes locally tracked viewing time in pref, so
     * parsing has a side effect. A missing _id or resource object throws JSONException to the
     * caller.
     */
    public static BookEntity parseOwnedBook(AppPreferences pref, JSONObject is, List<String> download) throws JSONException {
        final BookEntity mBookEntity = new BookEntity();
        DisplayUtils displayUtils = DisplayUtils.instance;
        displayUtils.init();
        ApplicationLevel mApp = ApplicationLevel.getInstance();
        String mValidTill = mApp.getLocalizedString(R.string.validtill, "validtill");
        String mTimeleft = mApp.getLocalizedString(R.string.timeleft, "timeleft");
        JSONObject jsonObject2 = is.getJSONObject("galridex:resource");
        String version = null;
        if (jsonObject2.has("galridex:coverVersion")) {
            version = jsonObject2.getString("galridex:coverVersion");
        }
        if (jsonObject2.has("galridex:instalmentPlanId")) {
            mBookEntity.setInstalmentPlanId(jsonObject2.getString("galridex:instalmentPlanId"));
        }
        String mCourseId = is.getString("_id");
        if (is.has("livetestcount")) {
            // Only the "live" count inside livetestcount is read; a livetestcount object without
            // it throws.
            mBookEntity.setLiveTestCount(is.getJSONObject("livetestcount").getInt("live"));
        }
        if (is.has("liveclasscount")) {
            mBookEntity.setLiveClassCount(is.getJSONObject("liveclasscount").getInt("live"));
        }
        String availability = jsonObject2.optString("galridex:courseAvailability", "");
        // An empty availability string means every platform. Otherwise a substring match on "all",
        // "android" or "mobile" is enough, so "web,mobile" is available and "web,ios" is not.
        mBookEntity.setAvailableOnAndroid(availability.isEmpty() || availability.contains("all") || availability.contains("android") || availability.contains("mobile"));
        mBookEntity.setAvailableForMembership(jsonObject2.optBoolean("galridex:availableForMembership", false));
        mBookEntity.setCourseProgress(is.optInt("progress", 0));
        boolean certificate = jsonObject2.optBoolean("galridex:certificate", false);
        String certificateGenType = jsonObject2.optString("galridex:certificateGenType", "Automatic");
        // Certificate rules: blacklisted or disabled gives false; manual generation gives true
        // only once certificateDetails exists; otherwise the result is true only for "Automatic"
        // in any case. So manual generation without details, or an unknown type such as "none",
        // gives false.
        if (is.has("blacklistCertificate") || !certificate) {
            mBookEntity.setCertificate(false);
        } else if (certificateGenType.equalsIgnoreCase("manual") && is.has("certificateDetails")) {
            mBookEntity.setCertificate(true);
        } else {
            mBookEntity.setCertificate(certificateGenType.equalsIgnoreCase("Automatic"));
        }
        mBookEntity.setBookJsonObject(is.toString());
        mBookEntity.setShowValidity(jsonObject2.optBoolean("galridex:showValidity", true));
        mBookEntity.setCourseType(jsonObject2.optString("galridex:courseType", ""));
        mBookEntity.setIsAllowOffLine(jsonObject2.optBoolean("galridex:offlineUsageMobile", true));
        mBookEntity.setBookId(mCourseId);
        mBookEntity.setAvailableForMarket(jsonObject2.optBoolean("galridex:availableForMarket", true));
        mBookEntity.setWebUrlId(jsonObject2.optString("galridex:courseUrl", ""));
        String courseId = is.getString("_id");
        String mCoverU = is.optString("coverUrl", "");
        // Cover URL from ImagePicker, built from the course id, the version formatted by
        // DisplayUtils (null when the resource has no coverVersion) and the server's coverUrl.
        mBookEntity.setThumbnailUrl(ImagePicker.instance.getCourseCoverUrl(courseId, displayUtils.formatCoverVersion(version), mCoverU));
        mBookEntity.setTitle(jsonObject2.optString("galridex:title", ""));
        // -1 marks counts the server did not send, which keeps them apart from a real 0.
        mBookEntity.setUserCount(is.optInt("usersCount", -1));
        mBookEntity.setCoursesCountPackage(is.optInt("courses-count", -1));
        mBookEntity.setDiscussionCount(is.optInt("discussionsCount", -1));
        mBookEntity.setInstalmentValidTill(is.optLong("instalmentValidTill", -1L));

        if (is.has("createdDate")) {
            JSONObject createdDate = is.getJSONObject("createdDate");
            if (createdDate.has("$date")) {
                mBookEntity.setCreatedDate(createdDate.getString("$date"));
            }
        }
        // With offlineOverrideFlag set, the stored-value branch below is skipped and the server's
        // timeRemaining always goes through setCourseValidity.
        boolean enabledOfflineOverrideFlag = is.optBoolean("offlineOverrideFlag", false);
        // isValid true splits into viewing-hours, fixed-date and day-based courses. isValid false
        // marks the card expired. With no isValid at all, the subject category is shown in place
        // of validity.
        if (is.has("isValid")) {
            if (is.optBoolean("isValid")) {
                if (is.has("timeRemaining")) {
                    String mVtString = null;
                    boolean hasVt = false;
                    if (is.has("validTill")) {
                        mVtString = formatDateMillis(is.getLong("validTill"), "dd-MM-yyyy");
                        hasVt = true;
                    }
                    // timeRemaining is in seconds, as formatDuration reads it: 5400 shows as "1h
                    // 30m ".
                    int tRem = is.getInt("timeRemaining");
                    Integer storedTime = pref.getCourseValidity(mCourseId);
                    StringBuilder subject = new StringBuilder();
                    // A locally stored lower viewing time wins unless the server overrides offline tracking
                    if (!enabledOfflineOverrideFlag && storedTime != null && tRem >= storedTime) {
                        // Worked case: server 7200, stored 3600 and no override, so the stored
                        // 3600 wins and shows as "1h ". A stored value of 0 or less marks the card
                        // expired even while the server still reports time left.
                        if (storedTime > 0) {
                            if (hasVt) {
                                subject.append(mValidTill);
                                subject.append(" : ");
                                subject.append(mVtString);
                                subject.append(" | ");
                            } else {
                                subject.append(mTimeleft);
                            }
                            subject.append(formatDuration(storedTime));
                        } else {
                            mBookEntity.setExpired(true);
                            if (hasVt) {
                                subject.append(mValidTill);
                                subject.append(" : ");
                                subject.append(mVtString);
                                subject.append(" | 0 hrs");
                            } else {
                                subject.append(mTimeleft);
                                subject.append("0");
                            }
                        }
                    } else if (pref.setCourseValidity(mCourseId, tRem, enabledOfflineOverrideFlag)) {
                        // Reached when there is no stored value, when the server reports less than
                        // the stored value, or when the override is on. setCourseValidity is
                        // handed the server's time; when it returns true that time is shown,
                        // otherwise the card is expired.
                        if (hasVt) {
                            subject.append(mValidTill);
                            subject.append(" : ");
                            subject.append(mVtString);
                            subject.append(" | ");
                        } else {
                            subject.append(mTimeleft);
                        }
                        subject.append(formatDuration(is.getInt("timeRemaining")));
                    } else {
                        mBookEntity.setExpired(true);
                        if (hasVt) {
                            subject.append(mValidTill);
                            subject.append(" : ");
                            subject.append(mVtString);
                            subject.append(" | 0 hrs");
                        } else {
                            subject.append(mTimeleft);
                            subject.append("0");
                        }
                    }
                    mBookEntity.setSubject(subject.toString());
                    mBookEntity.setValidityType("viewingHours");
                } else if (is.has("validTill")) {
                    // Fixed-date validity: the card shows the localized valid-till label and the
                    // end date as dd-MM-yyyy.
                    String validTill = formatDateMillis(is.getLong("validTill"), "dd-MM-yyyy");
                    mBookEntity.setSubject(mValidTill + " " + validTill);
                    mBookEntity.setValidityType("date");
                } else {
                    // Day-based validity sets no subject line.
                    mBookEntity.setValidityType("days");
                }
            } else {
                // An invalid course is always expired; the subject line shows the end date when
                // there is one, before falling back to viewing time.
                mBookEntity.setExpired(true);
                if (is.has("validTill")) {
                    String validTill = formatDateMillis(is.getLong("validTill"), "dd-MM-yyyy");
                    mBookEntity.setSubject(mValidTill + " " + validTill);
                    mBookEntity.setValidityType("date");
                } else if (is.has("timeRemaining")) {
                    mBookEntity.setSubject(mTimeleft + "0");
                    // The course's tracked time is handed -1 with the override off; the
                    // stored-value branch above treats any value of 0 or less as expired.
                    pref.setCourseValidity(is.getString("_id"), -1, false);
                } else {
                    mBookEntity.setSubject("Days remaining : 0");
                }
            }
        } else {
            mBookEntity.setValidityType("");
            // No isValid: the validity type is blank and the subject category fills the subject
            // line.
            mBookEntity.setSubject(jsonObject2.optString("galridex:subject-category", ""));
        }
        mBookEntity.setDisplayLanguage(jsonObject2.optString("galridex:language", ""));
        mBookEntity.setPublisher(jsonObject2.optString("galridex:publisher", ""));
        // Membership in download is an exact id match, since List.contains uses equals; ids
        // already on the device show "remove", others "download".
        mBookEntity.setDonloadStatus(download.contains(is.getString("_id")) ? "remove" : "download");
        return mBookEntity;
    }

    /**
     * Same card as parseOwnedBook, for items whose course fields sit directly on the item rather
     * than under a resource object. It skips the instalment, package-count and createdDate fields.
     * It shares the viewing-time bookkeeping in pref, so it also writes local validity. When a
     * reports object is present, its progress replaces the top-level progress set earlier.
     */
    public static BookEntity parseCourseBook(AppPreferences pref, JSONObject is, List<String> download) throws JSONException {
        final BookEntity mBookEntity = new BookEntity();
        DisplayUtils displayUtils = DisplayUtils.instance;
        displayUtils.init();
        ApplicationLevel mApp = ApplicationLevel.getInstance();
        String mValidTill = mApp.getLocalizedString(R.string.validtill, "validtill");
        String mTimeleft = mApp.getLocalizedString(R.string.timeleft, "timeleft");
        String version = null;
        if (is.has("galridex:coverVersion")) {
            version = is.getString("galridex:coverVersion");
        }
        String s1 = is.getString("_id");
        if (is.has("livetestcount")) {
            mBookEntity.setLiveTestCount(is.getJSONObject("livetestcount").getInt("live"));
        }
        if (is.has("liveclasscount")) {
            mBookEntity.setLiveClassCount(is.getJSONObject("liveclasscount").getInt("live"));
        }
        String availability = is.optString("galridex:courseAvailability", "");
        mBookEntity.setAvailableOnAndroid(availability.isEmpty() || availability.contains("all") || availability.contains("android") || availability.contains("mobile"));
        mBookEntity.setAvailableForMembership(is.optBoolean("galridex:availableForMembership", false));
        mBookEntity.setCourseProgress(is.optInt("progress", 0));
        boolean certificate = is.optBoolean("galridex:certificate", false);
        String certificateGenType = is.optString("galridex:certificateGenType", "Automatic");
        if (is.has("blacklistCertificate") || !certificate) {
            mBookEntity.setCertificate(false);
        } else if (certificateGenType.equalsIgnoreCase("manual") && is.has("certificateDetails")) {
            mBookEntity.setCertificate(true);
        } else {
            mBookEntity.setCertificate(certificateGenType.equalsIgnoreCase("Automatic"));
        }
        mBookEntity.setBookJsonObject(is.toString());
        mBookEntity.setShowValidity(is.optBoolean("galridex:showValidity", true));
        mBookEntity.setCourseType(is.optString("galridex:courseType", ""));
        mBookEntity.setIsAllowOffLine(is.optBoolean("galridex:offlineUsageMobile", true));
        mBookEntity.setBookId(s1);
        mBookEntity.setAvailableForMarket(is.optBoolean("galridex:availableForMarket", true));
        mBookEntity.setWebUrlId(is.optString("galridex:courseUrl", ""));
        String courseId = is.getString("_id");
        String mCoverU = is.optString("coverUrl", "");
        mBookEntity.setThumbnailUrl(ImagePicker.instance.getCourseCoverUrl(courseId, displayUtils.formatCoverVersion(version), mCoverU));
        mBookEntity.setTitle(is.optString("galridex:title", ""));
        mBookEntity.setUserCount(is.optInt("usersCount", -1));
        mBookEntity.setDiscussionCount(is.optInt("discussionsCount", -1));

        boolean enabledOfflineOverrideFlag = is.optBoolean("offlineOverrideFlag", false);
        if (is.has("isValid")) {
            if (is.optBoolean("isValid")) {
                if (is.has("timeRemaining")) {
                    String mVtString = null;
                    boolean hasVt = false;
                    if (is.has("validTill")) {
                        mVtString = formatDateMillis(is.getLong("validTill"), "dd-MM-yyyy");
                        hasVt = true;
                    }
                    int tRem = is.getInt("timeRemaining");
                    Integer storedTime = pref.getCourseValidity(s1);
                    StringBuilder subject = new StringBuilder();
                    // A locally stored lower viewing time wins unless the server overrides offline tracking
                    if (!enabledOfflineOverrideFlag && storedTime != null && tRem >= storedTime) {
                        if (storedTime > 0) {
                            if (hasVt) {
                                subject.append(mValidTill);
                                subject.append(" : ");
                                subject.append(mVtString);
                                subject.append(" | ");
                            } else {
                                subject.append(mTimeleft);
                            }
                            subject.append(formatDuration(storedTime));
                        } else {
                            mBookEntity.setExpired(true);
                            if (hasVt) {
                                subject.append(mValidTill);
                                subject.append(" : ");
                                subject.append(mVtString);
                                subject.append(" | 0 hrs");
                            } else {
                                subject.append(mTimeleft);
                                subject.append("0");
                            }
                        }
                    } else if (pref.setCourseValidity(s1, tRem, enabledOfflineOverrideFlag)) {
                        if (hasVt) {
                            subject.append(mValidTill);
                            subject.append(" : ");
                            subject.append(mVtString);
                            subject.append(" | ");
                        } else {
                            subject.append(mTimeleft);
                        }
                        subject.append(formatDuration(is.getInt("timeRemaining")));
                    } else {
                        mBookEntity.setExpired(true);
                        if (hasVt) {
                            subject.append(mValidTill);
                            subject.append(" : ");
                            subject.append(mVtString);
                            subject.append(" | 0 hrs");
                        } else {
                            subject.append(mTimeleft);
                            subject.append("0");
                        }
                    }
                    mBookEntity.setSubject(subject.toString());
                    mBookEntity.setValidityType("viewingHours");
                } else if (is.has("validTill")) {
                    String validTill = formatDateMillis(is.getLong("validTill"), "dd-MM-yyyy");
                    mBookEntity.setSubject(mValidTill + " " + validTill);
                    mBookEntity.setValidityType("date");
                } else {
                    mBookEntity.setValidityType("days");
                }
            } else {
                mBookEntity.setExpired(true);
                if (is.has("validTill")) {
                    String validTill = formatDateMillis(is.getLong("validTill"), "dd-MM-yyyy");
                    mBookEntity.setSubject(mValidTill + " " + validTill);
                    mBookEntity.setValidityType("date");
                } else if (is.has("timeRemaining")) {
                    mBookEntity.setSubject(mTimeleft + "0");
                    pref.setCourseValidity(is.getString("_id"), -1, false);
                } else {
                    mBookEntity.setSubject("Days remaining : 0");
                }
            }
        } else {
            mBookEntity.setValidityType("");
            mBookEntity.setSubject(is.optString("galridex:subject-category", ""));
        }

        mBookEntity.setDisplayLanguage(is.optString("galridex:language", ""));
        mBookEntity.setPublisher(is.optString("galridex:publisher", ""));
        mBookEntity.setDonloadStatus(download.contains(is.getString("_id")) ? "remove" : "download");
        // Runs after the earlier setCourseProgress so the report's value wins; a reports object
        // without progress sets 0.
        if (is.has("reports")) {
            mBookEntity.setCourseProgress(is.getJSONObject("reports").optInt("progress"));
        }

        return mBookEntity;
    }

    /**
     * Rewrites the cached owned-course list, stored per user by FileStorage, with fresh viewing
     * time for one course. The list lives under data.data, and only the first entry whose _id
     * matches is touched. For validityType viewingHours or none, isValid becomes timeRemaining > 0
     * and timeRemaining is replaced. For any other type the local validity record is removed
     * instead and nothing is written. Returns true only when the file was rewritten; an unknown
     * course or a JSON error returns false.
     */
    public static boolean updateValidity(Context context, String courseId, int timeRemaining) {
        String fileData = FileStorage.read(ApplicationLevel.getInstance().getUserId(), context);
        boolean isValidityUpdated = false;
        try {
            JSONObject jsonObject = new JSONObject(fileData);
            JSONArray jsonArrayData = jsonObject.getJSONObject("data").getJSONArray("data");
            for (int i = 0; i < jsonArrayData.length(); i++) {
                JSONObject jo = jsonArrayData.getJSONObject(i);
                if (jo.getString("_id").equals(courseId)) {
                    String validityType = jo.getJSONObject("galridex:resource").getString("galridex:validityType");
                    if (validityType.equals("viewingHours") || validityType.equals("none")) {
                        jo.put("isValid", timeRemaining > 0);
                        jo.put("timeRemaining", timeRemaining);
                        isValidityUpdated = true;
                    } else {
                        AppPreferences.getInstance(context).removeCourseValidity(courseId);
                    }
                    break;
                }
            }
            if (isValidityUpdated) {
                FileStorage.write(ApplicationLevel.getInstance().getUserId(), context, jsonObject.toString());
            }
            return isValidityUpdated;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isValidityUpdated;
    }

    /**
     * Local logout: clears the stored session, the analytics session and the open cart, blanks the
     * auth token, then finishes the calling activity. It makes no server call and opens no login
     * screen; callers that need either do it themselves.
     */
    public static void performLogout(Activity activity) {
        AppPreferences mPrefs = AppPreferences.getInstance(ApplicationLevel.getInstance());
        mPrefs.clearUserSession();
        AnalyticsTracker.instance.clearSession();
        CartDialogFragment.getInstance().dismissCart();
        mPrefs.setAuthToken("");
        activity.finish();
    }

    /** The number without its dialing code, as the phone field next to the code picker shows it: "+447000000000", "+44" -> "7000000000". */
    public static String getFormattedPhoneNumber(String phone, String dialingCode) {
        if (phone == null) return "";
        // Spaces are removed first, so "+44 7000 000000" still matches the "+44" prefix. A number
        // that does not start with the code comes back with only its spaces removed.
        String number = phone.replace(" ", "");
        if (dialingCode != null && number.startsWith(dialingCode)) number = number.substring(dialingCode.length());
        return number;
    }

    /** Keeps whitespace out of a field (the password). */
    public static android.text.InputFilter getDisableWhiteSpaceInputFilter() {
        // Rebuilds the insertion without whitespace, so typing or pasting "ab c" inserts "abc".
        // Returning null when nothing was removed keeps the source as given, including any spans
        // it carries.
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (!Character.isWhitespace(source.charAt(i))) kept.append(source.charAt(i));
            }
            return kept.length() == end - start ? null : kept.toString();
        };
    }

    /**
     * Region code (e.g. "GB" for +44) of the given phone, or of the saved user phone when phone is
     * null. No default region is passed, so the number must be in international form with a
     * leading "+". Failing that, the SIM's country or else the locale's country is returned in
     * upper case.
     */
    public static String getPhoneCountryCode(Context context, String phone) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        String regionCode = null;
        try {
            regionCode = phoneUtil.getRegionCodeForCountryCode(phoneUtil.parse(phone == null ? prefs.getUserField("phone") : phone, null).getCountryCode());
        }
        catch (com.google.i18n.phonenumbers.NumberParseException e) {
            e.printStackTrace();
        }
        if (regionCode == null || regionCode.isEmpty()) {
            regionCode = getCountryCode(context).toUpperCase();
        }
        return regionCode;
    }

    /**
     * Two-letter country of the SIM as TelephonyManager reports it, usually in lower case, or else
     * the default locale's country. Callers upper-case it where needed, as getPhoneCountryCode
     * does.
     */
    public static String getCountryCode(Context context) {
        String country_code = ((TelephonyManager) context.getSystemService("phone")).getSimCountryIso();
        if (country_code == null || country_code.isEmpty()) {
            country_code = Locale.getDefault().getCountry();
        }
        return country_code;
    }

    /** Asks before logging out; Yes logs out as logout() does. */
    public static void logoutWithConfirm(Activity activity) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        // The question is the localized logout label followed by "?"; No only closes the dialog
        // and leaves the session as it is.
        new AlertDialog.Builder(activity)
                .setMessage(app.getLocalizedString(R.string.logout, "logout") + "?")
                .setPositiveButton(app.getLocalizedString(R.string.yes, "yes"), (dialog, which) -> logout(activity))
                .setNegativeButton(app.getLocalizedString(R.string.no, "no"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** A course whose access time has run out (no seconds left). */
    public static boolean isCourseExpired(Context context, String courseId, int remainingSeconds) {
        return remainingSeconds <= 0;
    }

    /**
     * Logs out at once unless the org enables showMsgBeforeLogout. In that case it opens the
     * logout web view at the org's msgBeforeLogout URL, and performLogout is not called here.
     */
    public static void logout(Activity activity) {
        AppPreferences pref = AppPreferences.getInstance(ApplicationLevel.getInstance());
        if (!pref.isFeatureEnabled("showMsgBeforeLogout")) {
            performLogout(activity);
        } else {
            openLogoutWebView(activity, pref.getOrgString("msgBeforeLogout"));
        }
    }

    /**
     * Checks the same flag as logout. When the flag is off, logout() checks it again and calls
     * performLogout; when it is on, both open the same logout web view, so the two methods behave
     * alike.
     */
    public static void logoutWithMessage(Activity activity) {
        AppPreferences pref = AppPreferences.getInstance(ApplicationLevel.getInstance());
        if (!pref.isFeatureEnabled("showMsgBeforeLogout")) {
            logout(activity);
        } else {
            openLogoutWebView(activity, pref.getOrgString("msgBeforeLogout"));
        }
    }

    /**
     * Offer fields read from the cached org JSON through Gson into StoreOffersItem objects, under
     * response.androidOptions.offerFields. Any failure, including a missing section that leaves a
     * getter returning null, is caught and gives null, so callers must null-check the result.
     */
    public static ArrayList<StoreOffersItem> getStoreOffers(AppPreferences pref) {
        try {
            Gson gson = new Gson();
            OrganizationData storeData = gson.fromJson(pref.getOrgJson(), OrganizationData.class);
            return storeData.getResponse().getAndroidOptions().getOfferFields();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty input gives false. Otherwise the platform's EMAIL_ADDRESS pattern must match
     * the whole text, so surrounding spaces make it fail.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Opens a mail chooser with a mailto: URI whose address, subject and body are each
     * URI-encoded. title becomes the mail's subject, errorText its body, and subject the chooser's
     * title. ACTION_SENDTO with a mailto: URI limits the choice to email apps.
     */
    public static void sendEmail(Context context, String emailId, String title, String errorText, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:" + Uri.encode(emailId) + "?subject=" + Uri.encode(title) + "&body=" + Uri.encode(errorText);
        Uri uri = Uri.parse(uriText);
        emailIntent.setData(uri);
        context.startActivity(Intent.createChooser(emailIntent, subject));
    }

    /**
     * Shows the long second-login toast, then opens LoginActivity with flags that clear the back
     * stack, keep the screen out of history and reuse an existing top instance. IS_CART_READY is
     * passed as the string "false", not a boolean, so the receiver must read it with
     * getStringExtra.
     */
    public static void showSecondLoginMessage(Context context) {
        Toast.makeText(context, ApplicationLevel.getInstance().getLocalizedString(R.string.second_login_message, "second_login_message"), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IS_CART_READY", "false");
        context.startActivity(intent);
    }

    /**
     * Intent for the course landing page with no extras; handleAppLinks adds the course URL as
     * data and may add task flags.
     */
    public static Intent getLandingPageIntent(Context context) {
        AppPreferences.getInstance(context);
        return new Intent(context, CourseLandingPageActivity.class);
    }

    /**
     * Whether leaving a store screen should open the home screen first: the screen was opened by a
     * link as the first screen of its task, so nothing of the app lies behind it.
     */
    public static boolean shouldOpenHome(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }

    /**
     * MIME type from the URL's file extension, e.g. ".../notes.pdf" gives "application/pdf"; null
     * when there is no extension or the type map does not know it.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getDefaultLibrary(Context context) {
        String defaultLibrary = AppPreferences.getInstance(context).getOrgString("defaultLibrary");
        // Every library setting currently opens the course library
        if (!defaultLibrary.equalsIgnoreCase("assessments") && !defaultLibrary.equalsIgnoreCase("videos")) {
            defaultLibrary.equalsIgnoreCase("courses");
        }
        return MenuItem2.LIBRARY.name();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static String getCurrencySymbol(String currency) {
        return currencySymbol(currency);
    }

    /**
     * True only when there is an active network in the CONNECTED state, so a network that is still
     * CONNECTING counts as offline. It does not test whether any server is actually reachable.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Logs the standard SIGN_UP event to Firebase Analytics, with the stored user email as ITEM_ID
     * and a fixed ITEM_NAME.
     */
    public static void logSignUpEvent(Context context) {
        Log.d("Utility", "signUpEventFirebase: Email: " + AppPreferences.getInstance(context).getUserEmail());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User Sign");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, AppPreferences.getInstance(context).getUserEmail());
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Returns true when defaultAppAuthScreen is anything other than "login" in any case, including
     * empty; only "login" gives false.
     */
    public static boolean isLoginScreenDefault(Context context) {
        return !AppPreferences.getInstance(context).getOrgString("defaultAppAuthScreen").equalsIgnoreCase("login");
    }

    /**
     * Anything Double.parseDouble accepts counts, so " 12 ", "1e3", "NaN" and "Infinity" are
     * numeric, while "" and "1,5" are not. A null argument throws NullPointerException, which is
     * not caught here.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Copies a package's display and pricing fields onto a BookEntity with product type
     * "packages"; the author is blank and the package id becomes the book id.
     */
    public static BookEntity packageToBook(PackageEntity packageEntity) {
        BookEntity mBookEntity = new BookEntity();
        mBookEntity.setProductType("packages");
        mBookEntity.setTitle(packageEntity.getPackageTitle());
        mBookEntity.setPrice(packageEntity.getPrice());
        mBookEntity.setMrp(packageEntity.getMrp());
        mBookEntity.setPublisher(packageEntity.getPublisher());
        mBookEntity.setDescription(packageEntity.getDescription());
        mBookEntity.setDiscount(packageEntity.getDiscount());
        mBookEntity.setBookId(packageEntity.getPackageId());
        mBookEntity.setThumbnailUrl(packageEntity.getThumbnailUrl());
        mBookEntity.setAuthor("");
        mBookEntity.setBookJsonObject(packageEntity.getPackageObject());
        mBookEntity.setWebUrlId(packageEntity.getWebUrlId());
        return mBookEntity;
    }

    /**
     * Builds a versioned device id. When the packageName resource contains the one marker checked
     * here, the DRM id from getDrmDeviceId is used with a "v2-" prefix. Otherwise, or when that id
     * is empty, the ANDROID_ID secure setting is used with "v1-". If that setting is missing,
     * empty or the text "null", a random UUID is used, which differs on each call; getDeviceId
     * caches the first result in preferences.
     */
    private static String generateDeviceId(Context context) {
        String deviceIdentifier;
        if (context.getResources().getString(R.string.packageName).contains("esaral")) {
            deviceIdentifier = getDrmDeviceId();
            if (deviceIdentifier != null && !deviceIdentifier.isEmpty()) {
                return "v2" + "-" + deviceIdentifier;
            }
        }
        deviceIdentifier = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (deviceIdentifier == null || deviceIdentifier.equals("null") || deviceIdentifier.isEmpty()) {
            deviceIdentifier = UUID.randomUUID().toString();
        }
        return "v1" + "-" + deviceIdentifier;
    }

    /**
     * Reads the DRM plugin's deviceUniqueId property and returns it Base64-encoded; any failure,
     * such as an unsupported scheme, gives "". The MediaDrm is closed on API 28 and later and
     * released before that, since close() only exists from API 28.
     */
    public static String getDrmDeviceId() {
        // Widevine DRM scheme
        UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        String drmDeviceId = "";
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(widevineUuid);
            drmDeviceId = Base64.encodeToString(mediaDrm.getPropertyByteArray("deviceUniqueId"), 0);
        } catch (Exception exception) {
            drmDeviceId = "";
        } finally {
            if (mediaDrm != null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    mediaDrm.close();
                } else {
                    mediaDrm.release();
                }
            }
        }
        return drmDeviceId;
    }

    /** The courses of the continue-watching row, read as the store's course lists are. */
    public static ArrayList<BookEntity> parseContinueWatchingResponse(JsonArray data) {
        return parseBookList(ApplicationLevel.getInstance().getPrefs(), data);
    }

    /**
     * Converts a Gson array of store items into cards through parseStoreBook. The country code is
     * passed only when country pricing is enabled, so otherwise the base price is used. The GST
     * rate is read once for the whole list. A JSONException while turning an element into a
     * JSONObject stops the loop and returns the cards parsed so far.
     */
    public static ArrayList<BookEntity> parseBookList(AppPreferences pref, JsonArray bookList) {
        String countryCode = pref.isCountryPricingEnabled() ? pref.getCountryCode() : null;
        int storeGst = pref.getGstRate();
        ArrayList<BookEntity> bookData = new ArrayList<>();
        try {
            for (int i = 0; i < bookList.size(); i++) {
                bookData.add(parseStoreBook(pref, new JSONObject(bookList.get(i).toString()), countryCode, storeGst));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookData;
    }

    /**
     * Builds a store card from one item: display fields come from the nested resource object,
     * counts and rating from the top level. Pricing comes from countryPricing[countryCode] when a
     * code is given and the item has that map, otherwise from the resource itself. A code missing
     * from the map leaves the card unavailable on Android and unpriced. It also builds a small
     * cart JSON stored as the book JSON. Any JSONException stops filling and returns the card as
     * built so far.
     */
    public static BookEntity parseStoreBook(AppPreferences pref, JSONObject resObj2, String countryCode, int storeGst) {
        String mTaxLabel = pref.getOrgString("taxLabel");
        DisplayUtils.instance.init();
        BookEntity mBookEntity = new BookEntity();
        JSONObject bookObj = new JSONObject();
        DecimalFormat formatter = new DecimalFormat("0.00");
        try {
            JSONObject jo = resObj2.getJSONObject("galridex:resource");
            mBookEntity.setCertificate(jo.optBoolean("galridex:certificate", false));
            String sampleCertificatePath = jo.optString("galridex:sampleCertificatePath", "");
            if (sampleCertificatePath.length() > 0) {
                int sampleCertificateVersion = jo.optInt("galridex:sampleCertificateVersion", 0);
                // The sample certificate path gets "?v=<version>" only for a positive version:
                // "cert.png" with version 3 becomes "cert.png?v=3".
                mBookEntity.setSampleCertificatePath(sampleCertificateVersion > 0 ? sampleCertificatePath + "?v=" + sampleCertificateVersion : sampleCertificatePath);
            } else {
                mBookEntity.setSampleCertificatePath("");
            }
            mBookEntity.setCoursesCountPackage(resObj2.optInt("courses-count", 0));
            mBookEntity.setUsersCountPackage(resObj2.optInt("usersCount", 0));
            mBookEntity.setDefaultCover(resObj2.optString("coverUrl", null));
            JSONArray coursesPackage = resObj2.optJSONArray("courses");
            ArrayList<CoursePackageItem> arrayList = new ArrayList<>();
            if (coursesPackage != null) {
                // Each course of a package becomes a CoursePackageItem of id, title, cover version
                // (0 when absent) and cover URL.
                for (int k = 0; k < coursesPackage.length(); k++) {
                    String packageCourseId = coursesPackage.optJSONObject(k).optString("_id");
                    String packageCourseCover = coursesPackage.optJSONObject(k).optString("coverUrl", null);
                    String packageCourseTitle = coursesPackage.optJSONObject(k).optJSONObject("galridex:resource").optString("galridex:title");
                    int packageCourseVersion = coursesPackage.optJSONObject(k).optJSONObject("galridex:resource").optInt("galridex:coverVersion");
                    arrayList.add(new CoursePackageItem(packageCourseId, packageCourseTitle, Integer.valueOf(packageCourseVersion), packageCourseCover));
                }
                mBookEntity.setCoursesPackage(arrayList);
            }
            String versionTag = "?v=";
            String mHasTCoverVersion = null;
            if (jo.has("galridex:coverVersion")) {
                mHasTCoverVersion = jo.getString("galridex:coverVersion");
                // versionTag is appended only to absolute cover URLs below; without a coverVersion
                // it stays a bare "?v=".
                versionTag = "?v=" + jo.optString("galridex:coverVersion", "1");
            }
            JSONArray jCatArray = jo.optJSONArray("galridex:filter1");
            if (jCatArray != null) {
                StringBuilder cat = new StringBuilder();
                // Categories from filter1 are joined with commas and the trailing comma is cut:
                // ["Math","Physics"] becomes "Math,Physics".
                for (int j = 0; j < jCatArray.length(); j = (byte) (j + 1)) {
                    cat.append(jCatArray.getString(j));
                    cat.append(",");
                }
                String categories = cat.toString();
                if (!categories.isEmpty()) {
                    mBookEntity.setCategory(categories.substring(0, categories.length() - 1));
                }
            }

            mBookEntity.setHidePackageRibbon(jo.optBoolean("galridex:hidePackageRibbon", false));
            if (jo.optBoolean("galridex:allowReviews", true)) {
                mBookEntity.setAllowReview(true);
                int mRTotal = 0;
                if (resObj2.has("rating")) {
                    JSONObject ratingJson = resObj2.getJSONObject("rating");
                    String mRating = ratingJson.getString("avgRating");
                    // The average rating is cut, not rounded, to its first three characters:
                    // "4.6667" shows as "4.6", and "5" stays "5".
                    if (mRating != null && mRating.length() > 3) {
                        mRating = mRating.substring(0, 3);
                    }
                    mBookEntity.setRating(mRating);
                    mRTotal = ratingJson.getInt("total");
                } else {
                    mBookEntity.setRating("0");
                }
                mBookEntity.setTotalRatings(mRTotal);
            } else {
                mBookEntity.setAllowReview(false);
            }
            // Sample content: sampleSectionIds and the resource's items are kept as raw JSON text,
            // each "" when absent.
            if (resObj2.optBoolean("sampleAvailable", false)) {
                mBookEntity.setIsSample(true);
                if (resObj2.has("sampleSectionIds")) {
                    mBookEntity.setSampleSectionJsonArray(resObj2.getJSONArray("sampleSectionIds").toString());
                } else {
                    mBookEntity.setSampleSectionJsonArray("");
                }
                if (jo.has("galridex:items")) {
                    mBookEntity.setCourseTocItemsJsonArray(jo.optJSONArray("galridex:items").toString());
                } else {
                    mBookEntity.setCourseTocItemsJsonArray("");
                }
            } else {
                mBookEntity.setIsSample(false);
            }
            mBookEntity.setSingleClickCheckout(jo.has("galridex:purchaseType") && jo.getString("galridex:purchaseType").equalsIgnoreCase("singlecheckout"));
            String courseId = resObj2.getString("_id");
            String cover = resObj2.optString("coverUrl", "");
            // Absolute cover URLs (starting with "http") are used as given plus the version tag.
            // Anything else is resolved through ImagePicker from the course id, the formatted
            // version and the stored cover path.
            String coverUrl = cover.startsWith("http") ? cover + versionTag : ImagePicker.instance.getCourseCoverUrl(courseId, DisplayUtils.instance.formatCoverVersion(mHasTCoverVersion), cover);
            mBookEntity.setThumbnailUrl(coverUrl);
            mBookEntity.setWebUrlId(jo.optString("galridex:courseUrl", ""));
            mBookEntity.setUserCount(resObj2.optInt("usersCount", 0));
            // With showLearners false, the learner count is forced to 0.
            if (!jo.optBoolean("galridex:showLearners", true)) {
                mBookEntity.setUserCount(0);
            }
            mBookEntity.setDiscussionCount(resObj2.optInt("discussionsCount", 0));
            mBookEntity.setCourseType(jo.optString("galridex:courseType", "normal"));
            // Package-type courses are tagged "package" both in the cart JSON and as the product
            // type; all others are "course" in the cart and "courses" as the product type.
            if (jo.optString("galridex:courseType").equalsIgnoreCase("package")) {
                mBookEntity.setCoursesCountPackage(resObj2.optInt("courses-count", 0));
                bookObj.put("type", "package");
                mBookEntity.setProductType("package");
            } else {
                bookObj.put("type", "course");
                mBookEntity.setProductType("courses");
            }
            mBookEntity.setDisplayLanguage(jo.optString("galridex:language", ""));
            mBookEntity.setIsAllowOffLine(jo.optBoolean("galridex:offlineUsageMobile", true));
            mBookEntity.setHasPhysicalGoods(jo.optBoolean("galridex:containPhysicalGoods", false));
            String validityType2 = jo.optString("galridex:validityType", "days");
            mBookEntity.setValidityType(validityType2);
            String key = "galridex:validityDate";

            // Validity text by type: "date" gives the date, "viewingHours" the hours and "days"
            // the days. The combined types join them, e.g. days 30 and hours 10 give "30 days,10
            // hours". Unknown types give "".
            if (validityType2.equalsIgnoreCase("date")) {
                mBookEntity.setValidity(jo.optString(key, ""));
            } else if (validityType2.equalsIgnoreCase("viewingHours")) {
                mBookEntity.setValidity(jo.optString("galridex:validityHours", ""));
            } else if (validityType2.equalsIgnoreCase("days")) {
                mBookEntity.setValidity(jo.optString("galridex:validity", ""));
            } else if (validityType2.equalsIgnoreCase("date,viewingHours")) {
                mBookEntity.setValidity(jo.optString(key, "") + "," + jo.optString("galridex:validityHours", "") + " hours");
            } else if (validityType2.equalsIgnoreCase("days,viewingHours")) {
                mBookEntity.setValidity(jo.optString("galridex:validity", "") + " days," + jo.optString("galridex:validityHours", "") + " hours");
            } else {
                mBookEntity.setValidity("");
            }
            mBookEntity.setTitle(jo.optString("galridex:title", ""));
            mBookEntity.setPublisher(jo.optString("galridex:publisher", ""));
            mBookEntity.setDescription(jo.optString("galridex:description", ""));
            mBookEntity.setAvailableForMarket(jo.optBoolean("galridex:availableForMarket", false));
            mBookEntity.setBookId(resObj2.getString("_id"));
            mBookEntity.setPricingPlanAdded(true);
            int gst2 = jo.optInt("galridex:gstRate", 0);
            // An item GST rate of 0 or less falls back to the store-wide rate from preferences.
            if (gst2 <= 0) {
                gst2 = storeGst;
            }
            // With no tax label configured, prices are always treated as including tax, so no
            // pre-tax price is derived.
            boolean pricingIncludingTax = mTaxLabel.isEmpty() || jo.optBoolean("galridex:pricingIncludingTaxes", true);
            boolean walletEnabled = pref.isFeatureEnabled("learnerWallet");
            String storedWalletLabel = pref.getWalletCurrencyLabel();
            if (countryCode != null && jo.has("galridex:countryPricing")) {
                if (jo.getJSONObject("galridex:countryPricing").has(countryCode)) {
                    JSONObject pricing = jo.getJSONObject("galridex:countryPricing").getJSONObject(countryCode);
                    boolean country_pricingIncludingTaxes = mTaxLabel.isEmpty() || pricing.optBoolean("pricingIncludingTaxes", true);
                    String courseCredits;
                    String creditsPercent;
                    // Wallet cashback settings come from the pricing entry when it has
                    // courseCredits, otherwise from the org's walletSettings; the entry's percent
                    // is only read together with its credits.
                    if (pricing.has("galridex:courseCredits")) {
                        courseCredits = pricing.optString("galridex:courseCredits", "");
                        creditsPercent = pricing.optString("galridex:courseCreditsPercent", "");
                    } else {
                        courseCredits = pref.getOrgSectionString("walletSettings", "courseCredits");
                        creditsPercent = pref.getOrgSectionString("walletSettings", "courseCreditsPercent");
                    }
                    mBookEntity.setProductVariant(false);
                    if (pricing.has("galridex:productVariants")) {
                        if (pricing.optJSONArray("galridex:productVariants").length() == 0) {
                            mBookEntity.setPricingPlanAdded(false);
                        }
                        ArrayList<ProductVariantOld> productVariants = parseProductVariants(pricing.optJSONArray("galridex:productVariants"), gst2, country_pricingIncludingTaxes, walletEnabled, courseCredits, creditsPercent, storedWalletLabel);
                        // setProductVariant is true unless there is exactly one variant with
                        // exactly one validity option. An empty variant list also gives true,
                        // after the card is marked as having no pricing plan.
                        mBookEntity.setProductVariant(productVariants.size() != 1 || productVariants.get(0).getValidityVariants().size() != 1);
                        mBookEntity.setProductVariants(productVariants);
                        Iterator<ProductVariantOld> proVariantIterator = productVariants.iterator();
                        while (proVariantIterator.hasNext()) {
                            if (proVariantIterator.next().isHasPricingPlan2()) {
                                mBookEntity.setHasPricingPlanV2(true);
                                break;
                            }
                        }
                    } else {
                        mBookEntity.setProductVariant(false);
                        mBookEntity.setHasPricingPlanV2(false);
                    }
                    // Android availability comes from the pricing entry, but a resource marked
                    // availableForPrivate is available either way.
                    mBookEntity.setAvailableOnAndroid(pricing.optBoolean("galridex:availableForAndroid", false) || jo.optBoolean("galridex:availableForPrivate", false));
                    mBookEntity.setAvailableForMembership(pricing.optBoolean("galridex:availableForMembership", false));
                    mBookEntity.setPrice(pricing.optString("galridex:price", "0"));
                    mBookEntity.setMrp(pricing.optString("galridex:mrp", "0"));
                    double discount;
                    if (pricing.has("galridex:price") && pricing.has("galridex:mrp")) {
                        try {
                            // Discount percent is 100 - price*100/mrp, formatted to two places:
                            // price 400 and mrp 500 give "20.00".
                            discount = 100.0d - ((pricing.getDouble("galridex:price") * 100.0d) / pricing.getDouble("galridex:mrp"));
                        } catch (ArithmeticException e) {
                            System.out.println("Division by zero not Possible!");
                            discount = 0.0d;
                        }
                    } else {
                        discount = 0.0d;
                    }
                    mBookEntity.setDiscount(formatter.format(discount));
                    if (!country_pricingIncludingTaxes && gst2 > 0 && pricing.getDouble("galridex:price") > 0.0d) {
                        // When pricingIncludingTaxes is false and both gst and price are positive,
                        // priceWithoutTax is price*100/(gst+100): 118 at 18 gives "100.00".
                        mBookEntity.setPriceWithoutTax(formatter.format(Double.valueOf((pricing.getDouble("galridex:price") * 100.0d) / (gst2 + 100))));
                    }
                    mBookEntity.setCourseCreditLabel("");
                    // A cashback label needs a positive price, the learnerWallet feature, and
                    // neither credits nor percent set to the literal "0"; empty values pass this
                    // check.
                    if (pricing.optDouble("galridex:price", 0.0d) > 0.0d && walletEnabled
                            && (courseCredits.isEmpty() || !courseCredits.equals("0"))
                            && (creditsPercent.isEmpty() || !creditsPercent.equals("0"))) {
                        // With both set, the label names the smaller reward: 10 percent of price
                        // 500 is worth 50, so credits of 30 show "30 <label> as Cashback", while
                        // credits of 80 show the percent text. With only credits set, the credits
                        // text is used; a percent alone sets no label.
                        if (!creditsPercent.isEmpty()) {
                            double amount = Double.parseDouble(creditsPercent) * pricing.getDouble("galridex:price") * 0.01d;
                            if (!courseCredits.isEmpty()) {
                                mBookEntity.setCourseCreditLabel(Double.parseDouble(courseCredits) < amount
                                        ? courseCredits + " " + storedWalletLabel + " as Cashback"
                                        : creditsPercent + "% CASHBACK Against Payments made for this course.");
                            }
                        } else if (!courseCredits.isEmpty()) {
                            mBookEntity.setCourseCreditLabel(courseCredits + " " + storedWalletLabel + " as Cashback");
                        }
                    }
                    // The cart JSON uses numeric price and mrp (0.0 when absent) and the formatted
                    // discount text.
                    bookObj.put("price", pricing.optDouble("galridex:price", 0.0d));
                    bookObj.put("mrp", pricing.optDouble("galridex:mrp", 0.0d));
                    bookObj.put("discount", formatter.format(discount));
                } else {
                    mBookEntity.setAvailableOnAndroid(false);
                }
            } else {
                String courseCredits;
                String cashback;
                // No country pricing: the same steps as the country branch run against the
                // resource object itself, using the item-level tax flag computed earlier.
                if (jo.has("galridex:courseCredits")) {
                    courseCredits = jo.optString("galridex:courseCredits", "");
                    cashback = jo.optString("galridex:courseCreditsPercent", "");
                } else {
                    courseCredits = pref.getOrgSectionString("walletSettings", "courseCredits");
                    cashback = pref.getOrgSectionString("walletSettings", "courseCreditsPercent");
                }
                if (jo.has("galridex:productVariants")) {
                    if (jo.optJSONArray("galridex:productVariants").length() == 0) {
                        mBookEntity.setPricingPlanAdded(false);
                    }
                    ArrayList<ProductVariantOld> productVariants3 = parseProductVariants(jo.optJSONArray("galridex:productVariants"), gst2, pricingIncludingTax, walletEnabled, courseCredits, cashback, storedWalletLabel);
                    mBookEntity.setProductVariant(productVariants3.size() != 1 || productVariants3.get(0).getValidityVariants().size() != 1);
                    mBookEntity.setProductVariants(productVariants3);
                    Iterator<ProductVariantOld> it = productVariants3.iterator();
                    while (it.hasNext()) {
                        if (it.next().isHasPricingPlan2()) {
                            mBookEntity.setHasPricingPlanV2(true);
                            break;
                        }
                    }
                } else {
                    mBookEntity.setProductVariant(false);
                    mBookEntity.setHasPricingPlanV2(false);
                }
                mBookEntity.setAvailableOnAndroid(jo.optBoolean("galridex:availableForAndroid", false) || jo.optBoolean("galridex:availableForPrivate", false));
                mBookEntity.setAvailableForMembership(jo.optBoolean("galridex:availableForMembership", false));
                mBookEntity.setPrice(jo.optString("galridex:price", "0"));
                mBookEntity.setMrp(jo.optString("galridex:mrp", "0"));
                double discount;
                if (jo.has("galridex:price") && jo.has("galridex:mrp")) {
                    try {
                        discount = 100.0d - ((jo.getDouble("galridex:price") * 100.0d) / jo.getDouble("galridex:mrp"));
                    } catch (ArithmeticException e2) {
                        System.out.println("Division by zero not Possible!");
                        discount = 0.0d;
                    }
                } else {
                    discount = 0.0d;
                }
                mBookEntity.setDiscount(formatter.format(discount));
                if (!pricingIncludingTax && gst2 > 0 && jo.getDouble("galridex:price") > 0.0d) {
                    mBookEntity.setPriceWithoutTax(formatter.format(Double.valueOf((jo.getDouble("galridex:price") * 100.0d) / (gst2 + 100))));
                }
                mBookEntity.setCourseCreditLabel("");
                if (jo.optDouble("galridex:price", 0.0d) > 0.0d && walletEnabled
                        && (courseCredits.isEmpty() || !courseCredits.equals("0"))
                        && (cashback.isEmpty() || !cashback.equals("0"))) {
                    if (!cashback.isEmpty()) {
                        double amount = Double.parseDouble(cashback) * jo.getDouble("galridex:price") * 0.01d;
                        if (!courseCredits.isEmpty()) {
                            mBookEntity.setCourseCreditLabel(Double.parseDouble(courseCredits) < amount
                                    ? courseCredits + " " + storedWalletLabel + " as Cashback"
                                    : cashback + "% CASHBACK Against Payments made for this course.");
                        }
                    } else if (!courseCredits.isEmpty()) {
                        mBookEntity.setCourseCreditLabel(courseCredits + " " + storedWalletLabel + " as Cashback");
                    }
                }

                bookObj.put("price", jo.optDouble("galridex:price", 0.0d));
                bookObj.put("mrp", jo.optDouble("galridex:mrp", 0.0d));
                bookObj.put("discount", "" + discount);
            }
            mBookEntity.setAuthor("");
            // The cart JSON requires a title; a resource without one throws here, and the card is
            // returned without its book JSON.
            bookObj.put("id", resObj2.getString("_id"));
            bookObj.put("title", jo.getString("galridex:title"));
            bookObj.put("quantity", "1");
            bookObj.put("pubId", jo.optString("galridex:pubId", ""));
            bookObj.put("pubProductId", jo.optString("galridex:pubProductId", ""));
            mBookEntity.setBookJsonObject(bookObj.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return mBookEntity;
    }

    /**
     * Reads each product variant and its validity options into ProductVariantOld and
     * ValidityVariantOld objects, each with a formatted discount, cashback label and pre-tax
     * price, using the same rules as parseStoreBook. id, productType, validityVariants, and each
     * option's id, mrp, price and label are required. A missing one throws JSONException to
     * parseStoreBook, which then stops filling its card.
     */
    private static ArrayList<ProductVariantOld> parseProductVariants(JSONArray variants, int gstRate, boolean pricingIncludingTax,
            boolean walletEnabled, String courseCredits, String creditsPercent, String walletLabel) throws JSONException {
        DecimalFormat formatter = new DecimalFormat("0.00");
        ArrayList<ProductVariantOld> productVariants = new ArrayList<>();
        boolean hasPricingPlan2 = false;
        for (byte index = 0; index < variants.length(); index++) {
            ProductVariantOld variant = new ProductVariantOld();
            JSONObject variantObj = variants.getJSONObject(index);
            variant.setId(variantObj.getString("id"));
            variant.setProductType(variantObj.getString("productType"));
            JSONArray validityArray = variantObj.getJSONArray("validityVariants");
            ArrayList<ValidityVariantOld> validityVariants = new ArrayList<>();
            for (int i = 0; i < validityArray.length(); i = (byte) (i + 1)) {
                JSONObject validityObj = validityArray.getJSONObject(i);
                ValidityVariantOld validity = new ValidityVariantOld();
                validity.setId(validityObj.getString("id"));
                validity.setMrp(validityObj.getString("mrp"));
                validity.setPrice(validityObj.getString("price"));
                if (validityObj.optBoolean("pgChargesLearner", false)) {
                    validity.setPgChargesLearner(true);
                    // When pgChargesLearner is true, pgChargesLearnerPercent is stored, with a
                    // built-in default when it is absent.
                    validity.setPgChargesLearnerPercent(validityObj.optDouble("pgChargesLearnerPercent", 2.124));
                }
                double discount;
                if (validityObj.has("price") && validityObj.has("mrp")) {
                    try {
                        // Same discount rule as parseStoreBook: price 900 and mrp 1200 give
                        // "25.00".
                        discount = 100.0 - validityObj.getDouble("price") * 100.0 / validityObj.getDouble("mrp");
                    } catch (ArithmeticException e) {
                        System.out.println("Division by zero not Possible!");
                        discount = 0.0;
                    }
                } else {
                    discount = 0.0;
                }
                validity.setDiscount(formatter.format(discount));
                validity.setCourseCreditLabel("");
                if (validityObj.optDouble("galridex:price", 0.0) > 0.0 && walletEnabled
                        && (courseCredits.isEmpty() || !courseCredits.equals("0"))
                        && (creditsPercent.isEmpty() || !creditsPercent.equals("0"))) {
                    if (!creditsPercent.isEmpty()) {
                        double amount = Double.parseDouble(creditsPercent) * validityObj.getDouble("galridex:price") * 0.01;
                        if (!courseCredits.isEmpty()) {
                            validity.setCourseCreditLabel(Double.parseDouble(courseCredits) < amount
                                    ? courseCredits + " " + walletLabel + " as cashback"
                                    : creditsPercent + "% cashback against payments made for this course.");
                        }
                    } else if (!courseCredits.isEmpty()) {
                        validity.setCourseCreditLabel(courseCredits + " " + walletLabel + " as cashback");
                    }
                }
                // Pre-tax price per option: price 590 at rate 18 gives "500.00".
                if (!pricingIncludingTax && gstRate > 0 && validityObj.getDouble("price") > 0.0) {
                    validity.setPriceWithoutTax(formatter.format(Double.valueOf(validityObj.getDouble("price") * 100.0 / (gstRate + 100))));
                }
                validity.setLabel(validityObj.getString("label"));
                validity.setValidityDays(validityObj.optInt("validity", 0));
                validity.setValidityHours(validityObj.optInt("validityHours", 0));
                validity.setValidityType(validityObj.optString("validityType", "none"));
                // A type field sets the option's plan type. RECURRING options add the recurring
                // interval (default 1) and the required recurPeriod. INSTALMENT options add the
                // payment count (default 1), the one-time price and recurPeriod. Other types keep
                // only the common trial and setup-fee fields. Options without a type get an empty
                // plan type.
                if (validityObj.has("type")) {
                    validity.setPricingPlanType(validityObj.getString("type"));
                    validity.setFreeTrial(validityObj.optBoolean("freeTrial", false));
                    validity.setTrialDays(validityObj.optInt("trialDays", 0));
                    validity.setSetupFee(validityObj.optString("setupFee", "0"));
                    if (validityObj.getString("type").equals("RECURRING")) {
                        validity.setRecurInterval(validityObj.optInt("recurInterval", 1));
                        validity.setRecurPeriod(validityObj.getString("recurPeriod"));
                    } else if (validityObj.getString("type").equals("INSTALMENT")) {
                        validity.setTotalPayments(validityObj.optInt("totalPayments", 1));
                        validity.setOneTimePrice(validityObj.optString("oneTimePrice", ""));
                        validity.setRecurPeriod(validityObj.getString("recurPeriod"));
                    }
                    hasPricingPlan2 = true;
                } else {
                    validity.setPricingPlanType("");
                }
                validityVariants.add(validity);
            }
            variant.setValidityVariants(validityVariants);
            variant.setHasPricingPlan2(hasPricingPlan2);
            productVariants.add(variant);
        }
        return productVariants;
    }

    /**
     * Turns a Gson array of course items into cards with parseCourseBook, dropping courses the
     * user already owns. Ownership is a String.contains test against the current user's stored
     * owned-id string. Downloaded ids are split on commas with optional spaces around them. A null
     * array gives an empty list, and a JSONException stops the loop and returns what was parsed.
     */
    public static ArrayList<BookEntity> parseBooks(JsonArray j) {
        String mOwnedCourseIds = null;
        String userId = ApplicationLevel.getInstance().getUserId();
        List<String> downloadedIdslist = new ArrayList<>();
        AppPreferences pref = ApplicationLevel.getInstance().getPrefs();
        if (!pref.getOwnedCourseIds(userId).isEmpty()) {
            mOwnedCourseIds = pref.getOwnedCourseIds(userId);
        }
        if (!pref.getDownloadedCourseIds().isEmpty()) {
            downloadedIdslist = Arrays.asList(pref.getDownloadedCourseIds().split("\\s*,\\s*"));
        }
        ArrayList<BookEntity> bookData = new ArrayList<>();
        if (j == null) {
            return bookData;
        }
        try {
            if (mOwnedCourseIds == null || mOwnedCourseIds.isEmpty()) {
                for (int i = 0; i < j.size(); i++) {
                    bookData.add(parseCourseBook(ApplicationLevel.getInstance().getPrefs(), new JSONObject(j.get(i).toString()), downloadedIdslist));
                }
            } else {
                for (int i2 = 0; i2 < j.size(); i2++) {
                    JSONObject jsonObject = new JSONObject(j.get(i2).toString());
                    if (!mOwnedCourseIds.contains(jsonObject.getString("_id"))) {
                        bookData.add(parseCourseBook(pref, jsonObject, downloadedIdslist));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookData;
    }

    /**
     * Classifies by physical screen diagonal, using pixels divided by dots per inch on each axis.
     * For example, 1080x2340 at 440 dpi is about 2.45 by 5.32 inches, a diagonal of about 5.86
     * inches, so the result is "Mobile".
     */
    public static String getDeviceType(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float heightInches = metrics.heightPixels / metrics.ydpi;
        float widthInches = metrics.widthPixels / metrics.xdpi;
        // Screens with a diagonal of 6.5 inches or more count as tablets
        if (Math.sqrt(widthInches * widthInches + heightInches * heightInches) >= 6.5) {
            return "Tablet";
        }
        return "Mobile";
    }

    /**
     * Fills a review from server JSON. status, reviewtext, userId, userName, isFeatured,
     * isVerifiedPurchase and createdDate.$date are required, and the first missing one stops
     * filling, leaving later fields unset. The date becomes relative text through timeAgo with the
     * caller's format, and the avatar URL is built from the base URL and the user id.
     */
    public static ReviewsEntity parseReview(JSONObject reviewObj, SimpleDateFormat format, boolean isMyReview) {
        ReviewsEntity review = new ReviewsEntity();
        try {
            review.setId(reviewObj.optString("_id", ""));
            review.setStatus(reviewObj.getString("status"));
            review.setReviewTextm(reviewObj.getString("reviewtext"));
            review.setRating(reviewObj.optInt("rating", 0));
            review.setOwnerId(reviewObj.getString("userId"));
            review.setOwnerName(reviewObj.getString("userName"));
            review.setFeatured(reviewObj.getBoolean("isFeatured"));
            review.setVerifiedPurchase(reviewObj.getBoolean("isVerifiedPurchase"));
            review.setMyReview(isMyReview);
            review.setCreatedDate(timeAgo(reviewObj.getJSONObject("createdDate").getString("$date"), format));
            review.setProfileImageUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + reviewObj.getString("userId") + "/thumb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return review;
    }

    /**
     * Manufacturer and model as a display name, skipping the manufacturer when the model already
     * starts with it (case-sensitive). Manufacturer "acme" with model "X1" gives "Acme X1", and
     * model "acme X1" also gives "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * Relative age of a parsed timestamp in whole units, checked from months down to minutes. 45
     * days gives "1 month(s) ago", 3 days "3 day(s) ago", 36 hours "1 day(s) ago", 90 minutes "1
     * hour(s) ago", and anything under two minutes "Few seconds ago". Unparsable text gives "". A
     * future time has negative differences and also lands on "Few seconds ago".
     */
    public static String timeAgo(String dateStr, SimpleDateFormat format) {
        Date createdAt = null;
        try {
            createdAt = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (createdAt == null)
            return "";
        long now = System.currentTimeMillis();
        long diff = now - createdAt.getTime();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        long days = TimeUnit.MILLISECONDS.toDays(diff);

        String timeago = "";
        if (days > 30) {
            int months = (int) (days / 30);
            timeago = months + " month(s) ago";
        } else {
            if (days > 1) {
                timeago = days + " day(s) ago";
            } else {
                if (hours > 24) {
                    int days1 = (int) (hours / 24);
                    timeago = days1 + " day(s) ago";
                } else {
                    if (hours > 1) {
                        timeago = hours + " hour(s) ago";
                    } else {
                        if (minutes > 60) {
                            int hr = (int) (minutes / 60);
                            timeago = hr + " hour(s) ago";
                        } else {
                            if (minutes > 1) {
                                timeago = minutes + " minute(s) ago";
                            } else {
                                timeago = "Few seconds ago";
                            }
                        }
                    }
                }
            }
        }
        return timeago;
    }

    /**
     * Reads aggregated category buckets for one filter level; each bucket's name sits in its _id
     * under the filter key for that level. Buckets whose name is empty, "{}" or "null" are
     * skipped. Each kept bucket starts a breadcrumb holding just its name and carries the sample
     * course id, cover and version. count is required, and any exception stops the loop and
     * returns the categories read so far.
     */
    public static ArrayList<StoreCategoryEntity> parseCategories(JsonArray j, int level) {
        ArrayList<StoreCategoryEntity> mData = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(j.toString());
            for (int k = 0; k < jsonArray.length(); k++) {
                String name = jsonArray.getJSONObject(k).getJSONObject("_id").getString("galridex:resource.galridex:filter" + level);
                String courseId = jsonArray.getJSONObject(k).optString("courseId");
                String version = jsonArray.getJSONObject(k).optString("coverVersion");
                String coverUrl = jsonArray.getJSONObject(k).optString("coverUrl");
                if (!name.isEmpty() && !name.equals("{}") && !name.equals("null")) {

                    ArrayList<String> breadCrum = new ArrayList<>();
                    breadCrum.add(name);
                    StoreCategoryEntity mStoreCatEntity = new StoreCategoryEntity();
                    mStoreCatEntity.setTitle(name);
                    mStoreCatEntity.setDefaultCover(coverUrl);
                    mStoreCatEntity.setCourseId(courseId);
                    mStoreCatEntity.setCourseCoverVersion(version);
                    mStoreCatEntity.setBreadCrum(breadCrum);
                    mStoreCatEntity.setQueryData("");
                    mStoreCatEntity.setLevel(level);
                    mStoreCatEntity.setCount(jsonArray.getJSONObject(k).getInt("count"));
                    mData.add(mStoreCatEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * Parses a timestamp with a numeric zone offset (pattern ending SSSZ, e.g. "+0000") and
     * reformats it in the device's time zone with requiredPattern. Everything from the first "GMT"
     * on is cut, which drops a zone suffix such as "GMT+05:30" that z patterns can produce. A
     * parse failure gives "".
     */
    public static String formatDateWithPattern(String dtStart, String requiredPattern) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(dtStart);
            SimpleDateFormat localFormat = new SimpleDateFormat(requiredPattern);
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date).split("GMT")[0];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the id cached in preferences, or generates one with generateDeviceId and caches it,
     * so after the first call the id stays fixed as long as preferences are kept. A stored "null"
     * string or empty value counts as missing. Any exception yields "".
     */
    public static String getDeviceId(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        try {
            String deviceId = prefs.getDeviceId();
            if (deviceId != null && !deviceId.equals("null") && deviceId.length() > 0) {
                return deviceId;
            }
            deviceId = generateDeviceId(context);
            prefs.setDeviceId(deviceId);
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses both strings as doubles and subtracts: ("10.5", "2") gives 8.5. Non-numeric or null
     * input throws.
     */
    public static double subtractDecimal(String s1, String s2) {
        return Double.parseDouble(s1) - Double.parseDouble(s2);
    }

    /**
     * Rounds to two decimals by formatting and re-parsing: 3.14159 gives 3.14. Locale.US keeps the
     * decimal mark a dot, which parseDouble requires.
     */
    public static double round2(double number) {
        return Double.parseDouble(String.format(Locale.US, "%.2f", Double.valueOf(number)));
    }

    /**
     * Uses binary units: the exponent is floor(log base 1024 of bytes), so 1536 gives exponent 1,
     * prefix "Ki" and "1.5 KiB", and 5,242,880 gives "5.0 MiB". Values under 1024 print as plain
     * bytes, e.g. "512 B". The decimal mark follows the default locale, since String.format gets
     * no locale.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes;
        double unit = 1024;
        int exponent = (int) (Math.log(size) / Math.log(unit));
        // "KMGTPE" covers exponents 1 to 6; the largest long is below 1024^7, so the index stays
        // in range.
        String prefix = "KMGTPE".charAt(exponent - 1) + "i";
        return String.format("%.1f %sB", Double.valueOf(size / Math.pow(unit, exponent)), prefix);
    }

    /**
     * Thumbnail for a video link: the 11-character id from extractYoutubeId inserted into the
     * fixed hqdefault image URL.
     */
    private static String getYoutubeThumbnail(String youTubeURl) {
        return buildYoutubeThumbnailUrl(extractYoutubeId(youTubeURl));
    }

    private static String buildYoutubeThumbnailUrl(String videoId) {
        return "http://i1.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /**
     * Seconds as compact text, leaving out zero parts: 3725 gives "1h 2m 5s", 3600 gives "1h "
     * with a trailing space, and 0 or any negative value gives "0".
     */
    public static String formatDuration(int duration) {
        int h = duration / 3600;
        int m = (duration % 3600) / 60;
        int s = duration % 60;
        StringBuilder sb = new StringBuilder();
        if (h >= 1) {
            sb.append(h);
            sb.append("h ");
        }
        if (m >= 1) {
            sb.append(m);
            sb.append("m ");
        }
        if (s >= 1) {
            sb.append(s);
            sb.append("s");
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return "0";
    }

    /**
     * Decodes the query after "?" into a map: "x?a=1&b&c=x%20y" gives {a=1, c="x y"}. Pairs
     * without a value are skipped, and a repeated key keeps its last value. A URL without "?"
     * gives an empty map, and a null URL throws. UTF-8 is always supported, so the AssertionError
     * cannot occur in practice.
     */
    public static HashMap<String, String> parseQueryParams(String url) {
        try {
            HashMap<String, String> query_pairs = new HashMap<>();
            String[] items = url.split("\\?");
            if (items.length > 1) {
                String query = items[1];
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    String[] param = pair.split("=");
                    String key = URLDecoder.decode(param[0], "UTF-8");
                    if (param.length > 1) {
                        query_pairs.put(key, URLDecoder.decode(param[1], "UTF-8"));
                    }
                }
            }
            return query_pairs;
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Turns a store listing link into the query a listing screen needs. The path after the app
     * host and "/store/content/" is split on "/": the first segment becomes the item type and
     * title, and each later segment becomes filter1, filter2 and so on, with level set to the last
     * filter number. Query keys lang, author and publisher become one-element arrays, and price is
     * kept without spaces. JSON or decoding errors leave the entity partly filled.
     */
    public static StoreHomeEntity parseStoreLink(String linkUrl, String appURL) {
        StoreHomeEntity mStoreHomeEntity = new StoreHomeEntity();
        try {
            HashMap<String, String> params = parseQueryParams(linkUrl);
            // The path is read from the decoded URL, while parseQueryParams decodes the query
            // separately from the raw URL.
            String decodedURl = URLDecoder.decode(linkUrl, "UTF-8");
            String[] urlwithoutParams = decodedURl.split("\\?");
            if (urlwithoutParams.length > 1)
                decodedURl = urlwithoutParams[0];
            if (decodedURl.startsWith("learn://" + appURL)) {
                appURL = "learn://" + appURL;
                decodedURl = decodedURl.replace(appURL, "");
            } else if (decodedURl.startsWith("https://" + appURL)) {
                appURL = "https://" + appURL;
                decodedURl = decodedURl.replace(appURL, "");
            } else if (decodedURl.startsWith("http://" + appURL)) {
                appURL = "http://" + appURL;
                decodedURl = decodedURl.replace(appURL, "");
            } else if (decodedURl.startsWith(appURL))
                decodedURl = decodedURl.replace(appURL, "");
            decodedURl = decodedURl.replace("/store/content/", "");
            String[] pathArray = decodedURl.split("/");
            mStoreHomeEntity.setTitle(pathArray[0]);
            mStoreHomeEntity.setType(pathArray[0]);
            JSONObject queryData = new JSONObject();
            byte level = 0;
            // level stays 0 when the path has only the type segment.
            for (byte i = 1; i < pathArray.length; i = (byte) (i + 1)) {
                queryData.put("galridex:resource.galridex:filter" + i, pathArray[i]);
                level = i;
            }
            String filterLabel = "";
            /*
             * Possible value of sortBy are "lowprice", "highprice", "title",
             * "newlyadded" , "recommended"
             */
            String sortBy = "createdDate";
            // The default is createdDate descending ("-1"). sortBy "lowprice" and "title" switch
            // to ascending, "highprice" and "recommended" keep descending, and anything else,
            // including "newlyadded", means createdDate descending.
            String sortDirection = "-1";
            String sortByValues;
            // Entries come from a HashMap, so labels such as "Lang" and "Price" are joined in hash
            // order, not URL order; substring(1) later drops the leading comma.
            for (Map.Entry<String, String> p : params.entrySet()) {
                JSONArray ary = new JSONArray(new ArrayList<String>());
                if (p.getKey().equals("lang")) {
                    ary.put(p.getValue().toString());
                    queryData.put("galridex:resource.galridex:language", ary);
                    filterLabel = filterLabel + ", Lang";
                }
                JSONArray aryAuthor = new JSONArray(new ArrayList<String>());
                if (p.getKey().equals("author")) {
                    aryAuthor.put(p.getValue().toString());
                    queryData.put("galridex:resource.galridex:authors.galridex:author", aryAuthor);
                    filterLabel = filterLabel + ", Author";
                }
                JSONArray aryPublisher = new JSONArray(new ArrayList<String>());
                if (p.getKey().equals("publisher")) {
                    aryPublisher.put(p.getValue().toString());
                    queryData.put("galridex:resource.galridex:publisher", aryPublisher);
                    filterLabel = filterLabel + ", Publisher";
                }
                if (p.getKey().equals("price")) {
                    String finalValue = p.getValue().toString();
                    finalValue = finalValue.replaceAll("\\s+", "");
                    queryData.put("galridex:resource.galridex:price", finalValue);
                    filterLabel = filterLabel + ", Price";
                }
                if (p.getKey().equals("sortBy")) {
                    sortByValues = p.getValue().toString();
                    switch (sortByValues) {
                        case "recommended":
                            sortBy = "galridex:resource.galridex:recommendLevel";
                            break;
                        case "lowprice":
                            sortBy = "galridex:resource.galridex:price";
                            sortDirection = "1";
                            break;
                        case "highprice":
                            sortBy = "galridex:resource.galridex:price";
                            break;
                        case "title":
                            sortBy = "galridex:resource.galridex:title";
                            sortDirection = "1";
                            break;
                        default:
                            sortBy = "createdDate";
                            break;
                    }
                }
            }
            if (filterLabel.length() > 0)
                filterLabel = filterLabel.substring(1);
            mStoreHomeEntity.setQueryData(queryData.toString());
            mStoreHomeEntity.setLevel(level);
            mStoreHomeEntity.setSortBy(sortBy);
            mStoreHomeEntity.setFilterLabel(filterLabel);
            mStoreHomeEntity.setSortDir(sortDirection);
            mStoreHomeEntity.setItemList(new ArrayList<>());
        } catch (JSONException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return mStoreHomeEntity;
    }

    /**
     * Builds the same query as parseStoreLink from a category entry holding label, url and a
     * curated flag that defaults to true. The title comes from label and the type from the caller.
     * Unlike parseStoreLink, no host prefix is removed before splitting, so
     * "/store/content/courses/Math" gives filter1 "Math" and level 1. The entity also gets its
     * paging start and a not-loading state.
     */
    public static StoreHomeEntity parseStoreCategoryLink(JSONObject catJSON, String type) {
        StoreHomeEntity mStoreHomeEntity = new StoreHomeEntity();
        try {

            mStoreHomeEntity.setTitle(catJSON.getString("label"));
            mStoreHomeEntity.setType(type);
            mStoreHomeEntity.setGraphyCurated(catJSON.optBoolean("graphyCurated", true));
            String linkUrl = catJSON.getString("url");
            HashMap<String, String> params = parseQueryParams(linkUrl);
            String decodedURl = URLDecoder.decode(linkUrl, "UTF-8");
            String[] urlwithoutParams = decodedURl.split("\\?");
            if (urlwithoutParams.length > 1)
                decodedURl = urlwithoutParams[0];
            decodedURl = decodedURl.replace("/store/content/", "");
            String[] pathArray = decodedURl.split("/");
            JSONObject queryData = new JSONObject();
            byte level = 0;
            for (byte i = 1; i < pathArray.length; i = (byte) (i + 1)) {
                queryData.put("galridex:resource.galridex:filter" + i, pathArray[i]);
                level = i;
            }
            String filterLabel = "";
            /*
             * Possible value of sortBy are "lowprice", "highprice", "title",
             * "newlyadded" , "recommended"
             */
            String sortBy = "createdDate";
            String sortDirection = "-1";
            String sortByValues;
            for (Map.Entry<String, String> p : params.entrySet()) {
                JSONArray ary = new JSONArray(new ArrayList<String>());
                if (p.getKey().equals("lang")) {
                    ary.put(p.getValue().toString());
                    queryData.put("galridex:resource.galridex:language", ary);
                    filterLabel = filterLabel + ", Lang";
                }
                JSONArray aryAuthor = new JSONArray(new ArrayList<String>());
                if (p.getKey().equals("author")) {
                    aryAuthor.put(p.getValue().toString());
                    queryData.put("galridex:resource.galridex:authors.galridex:author", aryAuthor);
                    filterLabel = filterLabel + ", Author";
                }
                JSONArray aryPublisher = new JSONArray(new ArrayList<String>());
                if (p.getKey().equals("publisher")) {
                    aryPublisher.put(p.getValue().toString());
                    queryData.put("galridex:resource.galridex:publisher", aryPublisher);
                    filterLabel = filterLabel + ", Publisher";
                }
                if (p.getKey().equals("price")) {
                    String finalValue = p.getValue().toString();
                    finalValue = finalValue.replaceAll("\\s+", "");
                    queryData.put("galridex:resource.galridex:price", finalValue);
                    filterLabel = filterLabel + ", Price";
                }
                if (p.getKey().equals("sortBy")) {
                    sortByValues = p.getValue().toString();
                    switch (sortByValues) {
                        case "recommended":
                            sortBy = "galridex:resource.galridex:recommendLevel";
                            break;
                        case "lowprice":
                            sortBy = "galridex:resource.galridex:price";
                            sortDirection = "1";
                            break;
                        case "highprice":
                            sortBy = "galridex:resource.galridex:price";
                            break;
                        case "title":
                            sortBy = "galridex:resource.galridex:title";
                            sortDirection = "1";
                            break;
                        default:
                            sortBy = "createdDate";
                            break;
                    }
                }
            }
            if (filterLabel.length() > 0)
                filterLabel = filterLabel.substring(1);
            mStoreHomeEntity.setFilterLabel(filterLabel);
            mStoreHomeEntity.setQueryData(queryData.toString());
            mStoreHomeEntity.setLevel(level);
            mStoreHomeEntity.setSortBy(sortBy);
            mStoreHomeEntity.setSortDir(sortDirection);
            mStoreHomeEntity.setItemList(new ArrayList<>());
            mStoreHomeEntity.setSkip(-12);
            mStoreHomeEntity.setIsLoading(false);
        } catch (JSONException | UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return mStoreHomeEntity;
    }

    /**
     * Serializes the filters with Gson and reads them back as a category link of type "courses",
     * so StoreFilters must serialize to label and url keys; without them the returned entity is
     * left mostly empty.
     */
    public static StoreHomeEntity buildCourseHome(StoreFilters storeFilters) {
        StoreHomeEntity mStoreHomeEntity = new StoreHomeEntity();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(storeFilters);
        try {
            JSONObject catJsonObject = new JSONObject(jsonStr);
            mStoreHomeEntity = parseStoreCategoryLink(catJsonObject, "courses");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mStoreHomeEntity;
    }

    /**
     * Builds a feed post and its comments from server JSON. Only the first image of a post or
     * comment is used; image URLs are built from the base URL and the post id, plus the comment id
     * for comments. Post and comment HTML pass through linkifyHashtags. Dates become relative text
     * through a UTC formatter for timestamps ending in a literal Z. Posters whose role is anything
     * but "student" are marked admin.
     */
    public static DiscussionEntity parseDiscussion(JSONObject feedObj) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        DiscussionEntity discussion = new DiscussionEntity();
        if (feedObj.has("images")) {
            JSONObject image = feedObj.getJSONArray("images").getJSONObject(0);
            discussion.setImgHeight(image.getInt("height"));
            discussion.setImgWidth(image.getInt("width"));
            discussion.setImgUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "activities/" + feedObj.getString("_id") + "/images/"
                    + image.getString("name"));
        }
        discussion.setFeedId(feedObj.getString("_id"));
        if (feedObj.has("courseId")) {
            discussion.setCourseId(feedObj.getString("courseId"));
        }
        discussion.setPinned(feedObj.optBoolean("isPinned", false));
        discussion.setPostHtml(linkifyHashtags(feedObj.getString("post-html-text")));
        discussion.setOwnerId(feedObj.getString("ownerId"));
        discussion.setCourseItemTitle(feedObj.optString("courseItemTitle", ""));
        discussion.setProfileImageUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + feedObj.getString("ownerId") + "/thumb");
        // owner-info is required on the post, though its fname and role have defaults.
        discussion.setName(feedObj.getJSONObject("owner-info").optString("fname", "User"));
        discussion.setIsAdmin(!feedObj.getJSONObject("owner-info").optString("role", "student").equalsIgnoreCase("student"));
        discussion.setCreatedDate(timeAgo(feedObj.getJSONObject("createdDate").getString("$date"), format));
        ArrayList<CommentsEntity> comments = new ArrayList<>();
        if (feedObj.has("comments")) {
            JSONArray commentArray = feedObj.getJSONArray("comments");
            for (int i = 0; i < commentArray.length(); i++) {
                CommentsEntity comment = new CommentsEntity();
                JSONObject commentObj = commentArray.getJSONObject(i);
                // A comment without owner info still parses, shown as "User" and not admin; its
                // other fields stay required.
                try {
                    comment.setName(commentObj.getJSONObject("comment-owner-info").optString("fname", "User"));
                    comment.setIsAdmin(!commentObj.getJSONObject("comment-owner-info").optString("role", "student")
                            .equalsIgnoreCase("student"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    comment.setName("User");
                    comment.setIsAdmin(false);
                }
                comment.setCommentId(commentObj.getString("_id"));
                if (commentObj.has("images")) {
                    JSONObject commentImage = commentObj.getJSONArray("images").getJSONObject(0);
                    comment.setImgHeight(commentImage.getInt("height"));
                    // A comment image's width defaults to its height when absent.
                    comment.setImgWidth(commentImage.optInt("width", commentImage.getInt("height")));
                    comment.setImgUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "activities/" + feedObj.getString("_id")
                            + "/comments/" + commentObj.getString("_id") + "/images/" + commentImage.getString("name"));
                }
                comment.setCommentHtml(linkifyHashtags(commentObj.getString("comment-html-text")));
                comment.setTime(timeAgo(commentObj.getJSONObject("createdDate").getString("$date"), format));
                comment.setUserId(commentObj.getString("userId"));
                // Comment avatars use the /pic endpoint with a userId query, while the post avatar
                // uses /thumb.
                comment.setProfileUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + commentObj.getString("userId")
                        + "/pic?userId=" + commentObj.getString("userId"));
                comments.add(comment);
            }
            discussion.setComments(comments);
        }
        return discussion;
    }

    public static String extractYoutubeId(String url) {
        String pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Epoch milliseconds of a UTC timestamp in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. The Z is
     * matched as a literal, so setting the formatter's zone to UTC is what makes the result
     * correct. Unparsable text gives 0.
     */
    public static long parseDateToMillis(String dtStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(dtStart);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Takes the same UTC input as parseDateToMillis and shows it in the device's zone as
     * day/month/year with 12-hour time and an AM/PM marker; "" when parsing fails.
     */
    public static String formatUtcDate(String dtStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String str = "";
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(dtStart);
            SimpleDateFormat localFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa");
            localFormat.setTimeZone(TimeZone.getDefault());
            str = localFormat.format(date).split("GMT")[0];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Counts days inclusively: 1 plus the whole days between the two instants, so the same instant
     * gives 1 and 36 hours apart gives 2. Division truncates toward zero, so an end less than a
     * day before the start also gives 1.
     */
    public static long daysBetween(long startMillis, long endMillis) {
        long days = 1;
        long minus = (endMillis - startMillis) / (86400000);
        days += minus;
        return days;
    }

    /**
     * Linear search for an element equal to id as a string. A read error on one element is printed
     * and the search goes on; a null id never matches.
     */
    public static boolean jsonArrayContains(JSONArray array, String id) {
        boolean isMatched = false;
        for (int i = 0; i < array.length(); i++) {
            try {
                String itemId = array.getString(i);
                if (itemId.equals(id)) {
                    isMatched = true;
                    break;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return isMatched;

    }

    /**
     * Power-of-two decode factor for BitmapFactory, computed from options filled by a bounds-only
     * decode. It doubles while both halved dimensions, divided by the factor, stay above the
     * requested size. A 4000x3000 image requested at 1000x750 gives 2, decoding at 2000x1500. An
     * image already within the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }
        return inSampleSize;
    }

    /**
     * Joins non-zero counts in the fixed order videos, PDFs, articles, quizzes, live classes,
     * using the singular label for exactly 1. Two videos and one quiz give "2 <videos> 1 <quiz>"
     * with the localized labels and no commas. Each part starts with a space, and the leading one
     * is removed at the end. All zeros give "".
     */
    public static String buildContentSummary(int videos, int pdfs, int articles, int quizzes, int liveClasses) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        String videoLabel = " " + app.getLocalizedString(R.string.video_label, "video_label");
        String videosLabel = " " + app.getLocalizedString(R.string.videos_label, "videos_label");
        String pdfLabel = " " + app.getLocalizedString(R.string.pdf_label, "pdf_label");
        String pdfsLabel = " " + app.getLocalizedString(R.string.pdfs_label, "pdfs_label");
        String articlesLabel = " " + app.getLocalizedString(R.string.articles_label, "articles_label");
        String articleLabel = " " + app.getLocalizedString(R.string.article_label, "article_label");
        String quizLabel = " " + app.getLocalizedString(R.string.quiz_label, "quiz_label");
        String quizzesLabel = " " + app.getLocalizedString(R.string.quizzes_label, "quizzes_label");
        String liveClassesLabel = " " + app.getLocalizedString(R.string.live_classes_label, "live_classes_label");
        String liveClassLabel = " " + app.getLocalizedString(R.string.live_class_label, "live_classe_label");
        StringBuilder sb = new StringBuilder();
        if (videos > 0) {
            sb.append(" ");
            sb.append(videos);
            sb.append(videos > 1 ? videosLabel : videoLabel);
        }
        if (pdfs > 0) {
            sb.append(" ");
            sb.append(pdfs);
            sb.append(pdfs > 1 ? pdfsLabel : pdfLabel);
        }
        if (articles > 0) {
            sb.append(" ");
            sb.append(articles);
            sb.append(articles > 1 ? articlesLabel : articleLabel);
        }
        if (quizzes > 0) {
            sb.append(" ");
            sb.append(quizzes);
            sb.append(quizzes > 1 ? quizzesLabel : quizLabel);
        }
        if (liveClasses > 0) {
            sb.append(" ");
            sb.append(liveClasses);
            sb.append(liveClasses > 1 ? liveClassesLabel : liveClassLabel);
        }
        return sb.length() > 0 ? sb.toString().substring(1) : "";
    }

    /**
     * Non-cancelable dialog whose single OK button only closes it, since AlertDialog buttons
     * dismiss the dialog after their listener runs. A null context shows nothing.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(ApplicationLevel.getInstance().getLocalizedString(us.zoom.core.R.string.ok, "ok"), (dialog, which) -> {
                }).show();
    }

    /**
     * versionName from the package manifest, or "" if the package lookup fails; getSdkVersion
     * returns the same value through the application instance.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores UTM fields from a link's query only when utm_source contains "marketing-coms". They
     * are saved as JSON under utm_params, and with isCampaignTrack the four values are also sent
     * to trackCampaign with empty callbacks. The whole query is URL-decoded before splitting, then
     * each key and value again. A non-matching utm_source stops parsing at once and nothing is
     * saved, including keys read before it.
     */
    public static void saveUtmParams(AppPreferences c, String queryString, boolean isCampaignTrack) throws UnsupportedEncodingException, JSONException {
        if (queryString == null)
            return;
        String query = URLDecoder.decode(queryString, "UTF-8");
        String[] params = query.split("&");
        JSONObject uObj = new JSONObject();
        boolean isMarketAdded = false;
        String utmSource = "", utmMedium = "", utmContent = "", utmCampaign = "";
        for (String param : params) {
            if (TextUtils.isEmpty(param))
                continue;

            // A pair without "=" but with "-" splits on "-" instead. Worked case:
            // "utm_source=marketing-coms-mail&utm_medium=email" saves
            // {"utm_source":"marketing-coms-mail","utm_medium":"email"}, while "utm_source=ads"
            // saves nothing.
            String pair = "=";
            if (!param.contains("=") && param.contains("-")) {
                pair = "-";
            }
            String[] keyValArg = param.split(pair);
            if (keyValArg.length > 1) {
                String key = URLDecoder.decode(keyValArg[0], "UTF-8");
                String value = URLDecoder.decode(keyValArg[1], "UTF-8");
                if (key.equals("utm_source")) {
                    // Only marketing campaigns are tracked
                    if (value.contains("marketing-coms")) {
                        uObj.put("utm_source", value);
                        utmSource = value;
                        isMarketAdded = true;
                    } else {
                        utmSource = value;
                        break;
                    }
                }
                if (key.equals("utm_medium")) {
                    utmMedium = value;
                    uObj.put("utm_medium", utmMedium);
                }
                if (key.equals("utm_content")) {
                    utmContent = value;
                    uObj.put("utm_content", utmContent);
                }
                if (key.equals("utm_campaign")) {
                    utmCampaign = value;
                    uObj.put("utm_campaign", utmCampaign);
                }
            }

        }
        if (isMarketAdded) {
            c.putPreference("utm_params", uObj.toString());
            if (isCampaignTrack)
                ApiService.instance.trackCampaign(utmSource, utmMedium, utmContent, utmCampaign, new ApiService.ClientCallback() {

                    @Override
                    public void onError(ApiError apiError) {
                    }

                    @Override
                    public void onSuccess(String data) {
                    }
                });
        }
    }

    /**
     * Countdown text. Under a minute it is "00:<s> sec" (45 gives "00:45 sec"). Up to 60 minutes
     * inclusive it is "MM:SS min" (125 gives "02:05 min"). From 61 minutes up it is "HH:MM hr"
     * with the seconds dropped (3700 gives "01:01 hr").
     */
    public static String formatSeconds(int remainingSeconds) {
        String output;
        int remainingMins;
        int remainingHrs;
        String mins;
        String secs;
        String hrs;
        if (remainingSeconds < 60) {
            output = "00:" + remainingSeconds + " sec";
        } else {
            remainingMins = remainingSeconds / 60;
            if (remainingMins > 60) {
                remainingHrs = remainingMins / 60;
                remainingMins = remainingMins % 60;
                mins = Integer.toString(remainingMins);
                mins = remainingMins < 10 ? "0" + mins : mins;

                hrs = Integer.toString(remainingHrs);
                hrs = remainingHrs < 10 ? "0" + hrs : hrs;
                output = hrs + ":" + mins + " hr";
            } else {
                remainingSeconds = remainingSeconds % 60;
                secs = Integer.toString(remainingSeconds);
                secs = remainingSeconds < 10 ? "0" + secs : secs;

                mins = Integer.toString(remainingMins);
                mins = remainingMins < 10 ? "0" + mins : mins;
                output = mins + ":" + secs + " min";
            }
        }
        return output;
    }

    /**
     * Converts dp to whole pixels, rounding to nearest for positive values: 10 dp at density 2.625
     * is 26.25, plus 0.5, truncated to 26. dpToPixels returns the unrounded float instead.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Opens the email verification screen when the org enables userEmailVerify, the user is logged
     * in and the stored emailVerified flag is false; otherwise it does nothing.
     */
    public static void checkEmailVerification(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.isFeatureEnabled("userEmailVerify") && prefs.isLoggedIn() && !prefs.getUserFlag("emailVerified")) {
            context.startActivity(new Intent(context, VerifyEmailActivity.class));
        }
    }

    /**
     * Maps androidOptions.landingScreen to a home tab name, in any case: "mycourses" to LIBRARY,
     * "blog" to BLOGS and "community" to COMMUNITY. Anything else, empty or null gives STORE.
     * handleAppLinks uses it for app links that name no specific screen.
     */
    public static String getLandingScreen(Context context) {
        String landingScreen = AppPreferences.getInstance(context).getOrgSectionString("androidOptions", "landingScreen");
        String defaultScreen;
        if (landingScreen != null && !landingScreen.isEmpty()) {
            if (landingScreen.equalsIgnoreCase("mycourses")) {
                defaultScreen = MenuItem2.LIBRARY.name();
            } else if (landingScreen.equalsIgnoreCase("blog")) {
                defaultScreen = MenuItem2.BLOGS.name();
            } else if (landingScreen.equalsIgnoreCase("community")) {
                defaultScreen = MenuItem2.COMMUNITY.name();
            } else {
                defaultScreen = MenuItem2.STORE.name();
            }
        } else {
            defaultScreen = MenuItem2.STORE.name();
        }
        return defaultScreen;
    }

    /**
     * A list with intro first, followed by the array's elements as strings; an element that fails
     * to read is printed and skipped.
     */
    public static List<String> prependToList(String intro, JSONArray defaultQues) {
        List<String> list = new ArrayList<>();
        list.add(intro);

        for (int i = 0; i < defaultQues.length(); i++) {
            try {
                list.add(defaultQues.getString(i));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds a store card for one of five product types (eBooks, packages, assessments, videos,
     * courses). It reads type-specific cover, URL and detail fields first, then the shared title,
     * publisher, description, id, authors and price. Pricing follows the same country rule as
     * parseStoreBook, but the discount is kept as raw double text. A JSONException stops filling
     * and returns the card as built.
     */
    public static BookEntity parseProductEntity(JSONObject resObj, String productType, String countryCode) {
        BookEntity mBookEntity = new BookEntity();
        JSONObject bookObj = new JSONObject();
        DisplayUtils displayUtils = DisplayUtils.instance;
        displayUtils.init();
        try {
            JSONObject jo = resObj.getJSONObject("galridex:resource");
            String versionTag, version;
            if (jo.has("galridex:coverVersion")) {
                version = jo.getString("galridex:coverVersion");
                // Non-course types append "?v=<coverVersion>" to their cover URLs; without a
                // version the tag is empty.
                versionTag = "?v=" + version;
            } else {
                version = null;
                versionTag = "";
            }

            mBookEntity.setProductType(productType);
            if (productType.equalsIgnoreCase("eBooks")) {
                mBookEntity.setThumbnailUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "books/" + jo.getString("id") + versionTag);
                mBookEntity.setBookIdExist(jo.getString("id"));
                mBookEntity.setDisplayLanguage(new Locale(jo.optString("galridex:language"), "").getDisplayLanguage());
                mBookEntity.setBookType(jo.optString("galridex:format", ""));
                mBookEntity.setWebUrlId(jo.optString("galridex:bookUrl", ""));
                mBookEntity.setIsSample(resObj.optBoolean("sampleAvailable", false));
                if (jo.has("galridex:downloadSize")) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    // downloadSize is in bytes and is shown in MB as bytes / 1,024,000 with one
                    // decimal: 5,120,000 gives "5.0MB".
                    mBookEntity.setSizeInMb(df.format(Double.valueOf(jo.getDouble("galridex:downloadSize") / 1.024E06)) + "MB");
                }
            } else if (productType.equalsIgnoreCase("packages")) {
                mBookEntity.setThumbnailUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "packages/" + resObj.getString("_id") + versionTag);
                mBookEntity.setBookId("");
                mBookEntity.setUserCount(resObj.optInt("usersCount", -1));
                mBookEntity.setWebUrlId(jo.optString("galridex:packageUrl", ""));
            } else if (productType.equalsIgnoreCase("assessments")) {
                mBookEntity.setThumbnailUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "assessments/" + resObj.getString("_id") + versionTag);
                mBookEntity.setBookId("");
                mBookEntity.setWebUrlId(jo.optString("galridex:assessmentUrl", ""));
                mBookEntity.setTotalQuestionCount(jo.getString("galridex:totalQuestions"));
            } else if (productType.equalsIgnoreCase("videos")) {
                mBookEntity.setBookType(jo.optString("galridex:type", ""));
                mBookEntity.setWebUrlId(jo.optString("galridex:videoUrl", ""));
                if (jo.has("galridex:youtubeLink")) {
                    // A video with a YouTube link uses its hqdefault thumbnail. An uploaded video
                    // uses the server thumbnail and an HLS index.m3u8 URL. With neither, no
                    // thumbnail or video URL is set.
                    mBookEntity.setThumbnailUrl(getYoutubeThumbnail(jo.getString("galridex:youtubeLink")));
                    mBookEntity.setVideoUrl(jo.optString("galridex:youtubeLink"));
                } else if (jo.has("galridex:uploadVideoThumb")) {
                    mBookEntity.setThumbnailUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "videos/" + resObj.getString("_id") + versionTag);
                    mBookEntity.setVideoUrl(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "v1/videos/" + resObj.getString("_id") + "/index.m3u8");
                }
                mBookEntity.setSubject(jo.optString("galridex:subject-category", ""));
                mBookEntity.setVideoDuration(jo.optInt("galridex:duration", 0));
                mBookEntity.setDisplayLanguage(jo.optString("galridex:language", ""));
            } else if (productType.equalsIgnoreCase("courses")) {
                String courseId = resObj.getString("_id");
                String coverUrl = resObj.optString("coverUrl", "");
                String coverImg = ImagePicker.instance.getCourseCoverUrl(courseId, displayUtils.formatCoverVersion(version), coverUrl);
                mBookEntity.setThumbnailUrl(coverImg);
                mBookEntity.setWebUrlId(jo.optString("galridex:courseUrl", ""));
                mBookEntity.setUserCount(resObj.optInt("usersCount", -1));
                mBookEntity.setDiscussionCount(resObj.optInt("discussionsCount", -1));
                mBookEntity.setCourseType(jo.optString("galridex:courseType", "normal"));
                mBookEntity.setDisplayLanguage(jo.optString("galridex:language", ""));
                mBookEntity.setAvailableForMarket(jo.optBoolean("galridex:availableForMarket", true));
                mBookEntity.setHasPhysicalGoods(jo.optBoolean("galridex:containPhysicalGoods", false));
                String validityType = jo.optString("galridex:validityType", "days");
                mBookEntity.setValidityType(validityType);
                // Only "date" and "viewingHours" get a validity text here; every other type,
                // including "days", gets "".
                if (validityType.equalsIgnoreCase("date")) {
                    mBookEntity.setValidity(jo.optString("galridex:validityDate", ""));
                } else if (validityType.equalsIgnoreCase("viewingHours")) {
                    mBookEntity.setValidity(jo.optString("galridex:validityHours", ""));
                } else {
                    mBookEntity.setValidity("");
                }
            }
            mBookEntity.setTitle(jo.optString("galridex:title", ""));
            mBookEntity.setPublisher(jo.optString("galridex:publisher", ""));
            mBookEntity.setDescription(jo.optString("galridex:description", ""));
            // Every type ends with _id as its id, replacing the blank id set for packages and
            // assessments.
            mBookEntity.setBookId(resObj.getString("_id"));
            JSONArray autherArray;
            StringBuilder sb = new StringBuilder("");
            // Authors are read only for eBooks and assessments, and for those the resource must
            // have an authors object. Names are joined with commas, e.g. ["A","B"] gives "A,B".
            if ((productType.equalsIgnoreCase("eBooks")
                    || productType.equalsIgnoreCase("assessments"))
                    && jo.getJSONObject("galridex:authors").has("galridex:author")) {
                // A single author comes as a string, several as an array
                if (jo.getJSONObject("galridex:authors").get("galridex:author") instanceof JSONArray) {
                    autherArray = jo.getJSONObject("galridex:authors").getJSONArray("galridex:author");
                } else {
                    autherArray = new JSONArray();
                    autherArray.put(jo.getJSONObject("galridex:authors").getString("galridex:author"));
                }
                for (int i = 0; i < autherArray.length(); i = (byte) (i + 1)) {
                    sb.append(",");
                    sb.append(autherArray.getString(i));
                }
                sb = new StringBuilder(sb.substring(1));
            }
            mBookEntity.setAuthor(sb.toString());

            double discount = 0.0d;
            // Country pricing is used when a code is given and the item has a countryPricing map;
            // a code missing from that map leaves the card unavailable on Android and unpriced.
            // The discount is 100 - price*100/mrp as raw double text, e.g. "20.0" for price 400
            // and mrp 500.
            if (countryCode != null && jo.has("galridex:countryPricing")) {
                if (jo.getJSONObject("galridex:countryPricing").has(countryCode)) {
                    JSONObject countryPricing = jo.getJSONObject("galridex:countryPricing").getJSONObject(countryCode);
                    mBookEntity.setAvailableOnAndroid(countryPricing.optBoolean("galridex:availableForAndroid", false) || jo.optBoolean("galridex:availableForPrivate", false));
                    mBookEntity.setAvailableForMembership(countryPricing.optBoolean("galridex:availableForMembership", false));
                    mBookEntity.setPrice(countryPricing.optString("galridex:price", "0"));
                    mBookEntity.setMrp(countryPricing.optString("galridex:mrp", "0"));
                    if (countryPricing.has("galridex:price") && countryPricing.has("galridex:mrp")) {
                        try {
                            discount = 100.0d - ((Double.parseDouble(countryPricing.getString("galridex:price")) * 100.0d) / Double.parseDouble(countryPricing.getString("galridex:mrp")));
                        } catch (ArithmeticException e) {
                            System.out.println("Division by zero not Possible!");
                        }
                    }
                    mBookEntity.setDiscount("" + discount);
                    // The cart JSON needs both price and mrp as numeric text.
                    bookObj.put("price", Double.parseDouble(countryPricing.getString("galridex:price")));
                    bookObj.put("mrp", Double.parseDouble(countryPricing.getString("galridex:mrp")));
                    bookObj.put("discount", "" + discount);
                } else {
                    mBookEntity.setAvailableOnAndroid(false);
                }
            } else {
                mBookEntity.setAvailableOnAndroid(jo.optBoolean("galridex:availableForAndroid", false) || jo.optBoolean("galridex:availableForPrivate", false));
                mBookEntity.setAvailableForMembership(jo.optBoolean("galridex:availableForMembership", false));
                mBookEntity.setPrice(jo.optString("galridex:price", "0"));
                mBookEntity.setMrp(jo.optString("galridex:mrp", "0"));
                if (jo.has("galridex:price") && jo.has("galridex:mrp")) {
                    try {
                        discount = 100.0d - ((Double.parseDouble(jo.getString("galridex:price")) * 100.0d) / Double.parseDouble(jo.getString("galridex:mrp")));
                    } catch (ArithmeticException e2) {
                        System.out.println("Division by zero not Possible!");
                    }
                }
                mBookEntity.setDiscount("" + discount);
                bookObj.put("price", Double.parseDouble(jo.getString("galridex:price")));
                bookObj.put("mrp", Double.parseDouble(jo.getString("galridex:mrp")));
                bookObj.put("discount", "" + discount);
            }

            // Sets the cart type from the product type; an unlisted type leaves "type" out.
            switch (productType) {
                case "eBooks":
                    bookObj.put("type", "book");
                    bookObj.put("eid", jo.optString("id", ""));
                    break;
                case "assessments":
                    bookObj.put("type", "assessment");
                    break;
                case "packages":
                    bookObj.put("type", "package");
                    break;
                case "videos":
                    bookObj.put("type", "video");
                    break;
                case "courses":
                    bookObj.put("type", "course");
                    break;
                default:
                    break;
            }

            // Video cards carry only type and pricing in their JSON, without id, title, quantity
            // or publisher ids.
            if (!productType.equals("videos")) {
                bookObj.put("id", resObj.getString("_id"));
                bookObj.put("title", jo.getString("galridex:title"));
                bookObj.put("quantity", "1");
                bookObj.put("pubId", jo.optString("galridex:pubId", ""));
                bookObj.put("pubProductId", jo.optString("galridex:pubProductId", ""));
            }
            mBookEntity.setBookJsonObject(bookObj.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return mBookEntity;
    }

    /**
     * Routes a link to the right screen, after first saving UTM parameters without campaign
     * tracking. Links outside the app's URL and custom domain open externally when they point at a
     * listed messaging, social or store host, and in the in-app WebView otherwise. App links are
     * matched by path substrings in a fixed order: store listings, course landing pages, course
     * categories, blog posts, custom pages, other store detail pages, password reset, then home
     * tabs. Any exception is printed and the link ignored. A null or empty URL, or a null context,
     * does nothing.
     */
    public static void handleAppLinks(Context context, String url, boolean clearTask, boolean openInWebView) {
        String cleanUrl = url;
        if (url != null && context != null && !url.isEmpty()) {
            try {
                AppPreferences prefs = AppPreferences.getInstance(context);
                ApplicationLevel app = ApplicationLevel.getInstance();
                String appUrl = app.getAppUrl();
                String customDomain = prefs.getCustomDomain();
                if (url.contains("?") && url.contains("utm_source")) {
                    saveUtmParams(prefs, url.split("\\?")[1], false);
                }
                Intent intent;
                Intent targetIntent;
                if (!url.contains(appUrl) && !url.contains(customDomain)) {
                    // Links to messaging, social and store apps open outside the app
                    if (url.startsWith("whatsapp://") || url.startsWith("tg:join") || url.startsWith("tg://join")
                            || url.contains("youtube.com") || url.contains("tg:resolve") || url.startsWith("https://t.me/")
                            || url.contains("instagram.com") || url.contains("linkedin.com")
                            || url.contains("facebook.com") || url.contains("wa.link") || url.contains("twitter.com")
                            || url.contains("play.google.com")) {
                        targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        targetIntent.setFlags(805306368);
                        context.startActivity(targetIntent);
                        return;
                    }
                    // Any other external link loads in the in-app WebView with an empty title.
                    intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("URL", url);
                } else {
                    // Store listing links become a StoreEndLevelItemListActivity query built by
                    // parseStoreLink, with an empty items JSON.
                    if (url.contains("/store/content/")) {
                        StoreHomeEntity entity = parseStoreLink(url, appUrl);
                        targetIntent = new Intent(context, StoreEndLevelItemListActivity.class);
                        targetIntent.putExtra("HOME_ITEMS_JSON", "");
                        targetIntent.putExtra("ITEMS_TYPE", entity.getType());
                        targetIntent.putExtra("ITEMS_TITLE", entity.getTitle());
                        targetIntent.putExtra("QUERY_DATA", entity.getQueryData());
                        targetIntent.putExtra("ITEM_LEVEL", entity.getLevel());
                        targetIntent.putExtra("SORT_BY", entity.getSortBy());
                        targetIntent.putExtra("SORT_DIR", entity.getSortDir());
                        targetIntent.putExtra("FILTER_LABEL", entity.getFilterLabel());
                        context.startActivity(targetIntent);
                        return;
                    }
                    // This check comes before "/s/store/courses/", so a course description path
                    // under /s/store goes to the landing page, not the category screen. clearTask
                    // replaces the current task with the landing page.
                    if (url.contains("/store/courses/description/")) {
                        targetIntent = getLandingPageIntent(context);
                        targetIntent.setData(Uri.parse(url));
                        if (clearTask) {
                            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(targetIntent);
                        return;
                    }
                    if (url.contains("/s/store/courses/")) {
                        // When this feature flag is on, the decoded last path segment opens the
                        // view-all screen as a level-1 category. Otherwise StoreCategoryActivity
                        // shows it, with the level passed as the string "1".
                        if (prefs.isTorvoBexEnabled()) {
                            ArrayList<String> breadCrum = new ArrayList<>();
                            StoreCategoryEntity entity = new StoreCategoryEntity();
                            String category = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
                            breadCrum.add(category);
                            entity.setBreadCrum(breadCrum);
                            entity.setTitle(category);
                            entity.setLevel(1);
                            entity.setQueryData("");
                            Intent viewAllIntent = new Intent(context, TorvoBexCourseViewAllActivity.class);
                            viewAllIntent.putExtra("store_category_entity", entity);
                            context.startActivity(viewAllIntent);
                            return;
                        }
                        targetIntent = new Intent(context, StoreCategoryActivity.class);
                        targetIntent.putExtra("ITEM_TYPE", "courses");
                        targetIntent.putExtra("ITEM_LEVEL", "1");
                        try {
                            targetIntent.putExtra("ITEM_TITLE",
                                    URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        targetIntent.putExtra("QUERY_DATA", "");
                        targetIntent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<>());
                        context.startActivity(targetIntent);
                        return;
                    }
                    if (url.contains("/blog/")) {
                        // The blog id is the last path segment with the query removed. With blog
                        // auth on and a logged-in user, the auth token, user id, org id and
                        // mobile=mobile are appended as query parameters for the detail screen.
                        if (url.contains("?")) {
                            cleanUrl = url.split("\\?")[0];
                        }
                        String blogId = cleanUrl.substring(cleanUrl.lastIndexOf("/") + 1);
                        String blogPath = blogId;
                        if (prefs.isBlogAuthEnabled() && prefs.isLoggedIn()) {
                            blogPath = blogId + "?authToken=" + app.getAuthToken() + "&userId=" + app.getUserId() + "&orgId=" + app.getOrgId()
                                    + "&mobile=mobile";
                        }
                        Log.d("mURL", "handleAppLinks: " + blogId);
                        targetIntent = new Intent(context, NewsDetailActivity.class);
                        targetIntent.putExtra("blog_id", blogPath);
                        context.startActivity(targetIntent);
                        return;
                    }
                    // Links under /s/pages/ skip every check in this block and go to the final
                    // else branch, which opens them with mobile=true.
                    if (!url.contains("/s/pages/")) {
                        if (url.contains("/store/eBooks/description")) {
                            targetIntent = new Intent(context, StoreBookDetailActivity.class);
                            targetIntent.setData(Uri.parse(url));
                            context.startActivity(targetIntent);
                            return;
                        }
                        if (url.contains("/store/assessments/description")) {
                            targetIntent = new Intent(context, StoreAssessmentDetailActivity.class);
                            targetIntent.setData(Uri.parse(url));
                            context.startActivity(targetIntent);
                            return;
                        }
                        if (url.contains("/store/packages/description")) {
                            targetIntent = new Intent(context, StorePackageDetailActivity.class);
                            targetIntent.setData(Uri.parse(url));
                            context.startActivity(targetIntent);
                            return;
                        }
                        if (url.contains("/password/reset")) {
                            // mobile=true is appended with & or ?, depending on whether the URL
                            // already has a query.
                            String resetUrl = url.contains("?") ? url + "&mobile=true" : url + "?mobile=true";
                            targetIntent = new Intent(context, NewsLinkActivity.class);
                            targetIntent.putExtra("TITLE", ApplicationLevel.getInstance().getLocalizedString(R.string.reset_password, "reset_password"));
                            targetIntent.setData(Uri.parse(resetUrl));
                            context.startActivity(targetIntent);
                            return;
                        }
                        if (url.contains("play.google.com")) {
                            targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(targetIntent);
                            return;
                        }
                        String tab;
                        // The remaining app links pick a home tab by substring. My courses,
                        // discussions and refer-and-earn need a login and only show a toast when
                        // logged out. about-us opens ABOUT only when the org's aboutUs flag
                        // (default true) allows it. Other non-store links use getLandingScreen,
                        // and store links go to the STORE tab.
                        if (url.contains("mycourses")) {
                            if (!prefs.isLoggedIn()) {
                                Toast.makeText(context,
                                        ApplicationLevel.getInstance().getLocalizedString(R.string.login_my_course_alert, "login_my_course_alert"),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tab = MenuItem2.LIBRARY.name();
                        } else if (url.contains("s/discussions")) {
                            if (!prefs.isLoggedIn()) {
                                Toast.makeText(context,
                                        ApplicationLevel.getInstance().getLocalizedString(R.string.login_discussion_alert, "login_discussion_alert"),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tab = MenuItem2.COMMUNITY.name();
                        } else if (url.contains("contact-us")) {
                            tab = MenuItem2.HELP.name();
                        } else if (url.contains("/s/referandearn")) {
                            if (!prefs.isLoggedIn()) {
                                Toast.makeText(context,
                                        ApplicationLevel.getInstance().getLocalizedString(R.string.default_login_alert, "default_login_alert"),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tab = MenuItem2.REFERRERS.name();
                        } else if (url.contains("about-us") && prefs.getOrgFlagOr("aboutUs", true)) {
                            tab = MenuItem2.ABOUT.name();
                        } else if (!url.contains("/s/store")) {
                            tab = getLandingScreen(context);
                        } else {
                            tab = MenuItem2.STORE.name();
                        }
                        // Without openInWebView, the home screen replaces the whole task and opens
                        // at that tab; with it, the same URL loads in the WebView instead.
                        if (!openInWebView) {
                            Intent homeIntent = new Intent(context, HomeActivity.class);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            homeIntent.putExtra("GO_TO_TAB", tab);
                            context.startActivity(homeIntent);
                            return;
                        }
                        intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("TITLE", "");
                        intent.putExtra("URL", url);
                    } else {
                        // Custom pages open in a browser tab when resolveBrowserCustomTab finds a
                        // browser and in the WebView otherwise, both with mobile=true.
                        String pageUrl = url.contains("?") ? url + "&mobile=true" : url + "?mobile=true";
                        androidx.browser.customtabs.CustomTabsIntent customTab = resolveBrowserCustomTab(context);
                        if (customTab != null) {
                            customTab.launchUrl(context, Uri.parse(pageUrl));
                            return;
                        }
                        intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("TITLE", "");
                        intent.putExtra("URL", pageUrl);
                    }
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the push token with platform ANDROID to fcm/token on the calling thread. Null or empty
     * tokens are skipped. I/O and state errors are only printed, so a failed upload is not retried
     * here.
     */
    public static void uploadFCMToken(String token) {
        if (token != null && !token.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("platform", "ANDROID");
            try {
                ApiClient.post("fcm/token", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Local URI text of a DownloadManager download, or "" when no row exists for the id.
     * downloadId must be a decimal number, since Long.parseLong throws otherwise. The cursor is
     * closed in every case.
     */
    public static String getDownloadedFilePath(Context context, String downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadIdLong = Long.parseLong(downloadId);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadIdLong);
        Cursor c = downloadManager.query(query);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Index of the first entry equal to mApplicationId, ignoring case.
     */
    public static int indexOfIgnoreCase(String mApplicationId, List<String> appIds) {
        for (int i = 0; i < appIds.size(); i++) {
            if (appIds.get(i).equalsIgnoreCase(mApplicationId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Id made of five random letters, the current time in milliseconds and the shared counter
     * value, in that order. The counter keeps ids created within the same millisecond distinct
     * even when the letters repeat.
     */
    public static String generateUniqueId() {
        Calendar calendar = Calendar.getInstance();
        long timeInMills = calendar.getTimeInMillis();
        return RandomStringUtils.randomAlphabetic(5) + timeInMills + String.valueOf(idCounter.getAndIncrement());
    }

    /**
     * Unrounded pixel size for dp, from the resources' display metrics; the caller rounds as
     * needed.
     */
    public static float dpToPixels(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * True for "normal", "gamified" or "package" in any case. Unlike isTestType, these checks need
     * a non-null type, since equalsIgnoreCase is called on it.
     */
    public static boolean isSpecialLandingType(String type) {
        return isNormalCourseType(type) || isGamified(type) || isPackageType(type);
    }

    public static boolean isPackageType(String type) {
        return type.equalsIgnoreCase("package");
    }

    public static boolean isNormalCourseType(String type) {
        return type.equalsIgnoreCase("normal");
    }

    public static boolean isTestType(String type) {
        return type != null && type.equalsIgnoreCase("test");
    }

    public static boolean isGamified(String courseType) {
        return courseType.equalsIgnoreCase("gamified");
    }

    /** Recent books, most recently opened ("time_stamp") first. */
    public static JSONArray sortRecentBooks(JSONArray books) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            list.add(books.getJSONObject(i));
        }
        // Stamps are read with optLong, so a missing or non-numeric time_stamp counts as 0 and
        // sorts last; ties keep their input order, as the sort is stable.
        Collections.sort(list, (a, b) -> Long.compare(b.optLong("time_stamp"), a.optLong("time_stamp")));
        return new JSONArray(list);
    }

    /** The app's version name, sent with each request. */
    public static String getSdkVersion() {
        ApplicationLevel app = ApplicationLevel.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Registers this device's downloaded courses (comma-separated ids) with the server, off the main thread. */
    public static void syncDownloadedCourses(String courseIds) {
        if (courseIds == null || courseIds.isEmpty()) return;
        ApplicationLevel app = ApplicationLevel.getInstance();
        // One background thread posts each id in turn, and a failure for one id is printed while
        // the rest still go. The device id and model are sent with every request.
        new Thread(() -> {
            for (String courseId : courseIds.split("\\s*,\\s*")) {
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", getDeviceId(app));
                params.put("model", app.getDeviceInfo());
                try {
                    network.ApiClient.post("/offline/courses/" + courseId + "/downloaded", params);
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** After a sign-in or sign-up: the login is no longer in progress and the push token goes to the server. */
    public static void onLoginCompleted(Activity activity) {
        AppPreferences prefs = AppPreferences.getInstance(activity);
        // The flag is cleared first. uploadFCMToken then skips an empty token and prints any
        // upload error, so this method throws in neither case.
        prefs.setLoginInProgress(false);
        uploadFCMToken(prefs.getFcmPushToken());
    }
}
