package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.JavascriptInterface;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge a hosted payment page (Cashfree) calls as "Android": it lists the UPI apps on the
 * device that can open a payment link, opens the one the buyer picks, and lets the page block the
 * back button while a payment is under way. The host screen does the device work.
 */
public class UpiAppHelper {

    /** What the host screen does for the page. */
    public interface UpiAppCallback {
        List<ResolveInfo> getUpiApps(String app);

        String getAppLabel(ApplicationInfo applicationInfo);

        void setBackAllowed(Boolean allowed);

        void launchUpiApp(String packageName, String url);
    }

    private final UpiAppCallback callback;

    public UpiAppHelper(UpiAppCallback callback) {
        this.callback = callback;
    }

    /** The apps that open [link] (e.g. "upi://pay"), as [{"packageName": ..., "appName": ...}]. */
    @JavascriptInterface
    public String getUpiApps(String link) {
        JSONArray apps = new JSONArray();
        for (ResolveInfo info : callback.getUpiApps(link)) {
            try {
                apps.put(new JSONObject()
                        .put("packageName", info.activityInfo.packageName)
                        .put("appName", callback.getAppLabel(info.activityInfo.applicationInfo)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apps.toString();
    }

    @JavascriptInterface
    public void openUpiApp(String packageName, String url) {
        callback.launchUpiApp(packageName, url);
    }

    @JavascriptInterface
    public void setBackAllowed(boolean allowed) {
        callback.setBackAllowed(allowed);
    }
}
