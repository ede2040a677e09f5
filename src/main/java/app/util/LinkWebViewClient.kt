package app.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.galridex.reader.activity.NewsLinkActivity
import com.targetbatch.courses.R

class LinkWebViewClient(private val activity: AppCompatActivity) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Check if the link starts with "http" or "https", if not prepend "http://"
        var newUrl = url
        // Links with a non-web scheme (phone, mail, app links) are handed to the system as they are
        val scheme = Uri.parse(url!!).scheme?.lowercase()
        // A bare host such as "example.com" parses with a null scheme and falls through to the web
        // path below, while "tel:" or "mailto:" links stop here.
        if (scheme != null && scheme != "http" && scheme != "https") {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (ex: ActivityNotFoundException) {
            }
            // Returns true even when no app took the intent, so the WebView still never loads the
            // link.
            return true
        }
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            newUrl = "http://$url"
        }
        if (newUrl!!.contains("zoom")) {
            val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntent.setPackage("com.android.chrome")
            try {
                activity.startActivity(launchIntent)
            } catch (ex: ActivityNotFoundException) {
                // Without the pinned package, any installed app that handles the URL can take it.
                launchIntent.setPackage(null)
                activity.startActivity(launchIntent)
            }
        } else {
            val launcher: CustomTabsIntent? = AppUtils.resolveBrowserCustomTab(activity)
            if (launcher != null) {
                launcher.launchUrl(activity, Uri.parse(newUrl))
            } else {
                val intent = Intent(activity, NewsLinkActivity::class.java)
                intent.putExtra("TITLE", "")
                intent.data = Uri.parse(newUrl)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
            }
        }

        // The link is handled here instead of in the WebView
        return true
    }
}
