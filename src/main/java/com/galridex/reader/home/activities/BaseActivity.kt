package com.galridex.reader.home.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.util.AppPreferences
import com.galridex.applicationlevel.ApplicationLevel

/**
 * Base of the app's screens, as BaseFragment is of its fragments: the application (which also
 * gives the localized strings) and the stored session and organisation settings, under the names
 * the screens read them by.
 */
open class BaseActivity : AppCompatActivity() {
    @JvmField
    val mApp: ApplicationLevel = ApplicationLevel.getInstance()
    lateinit var mSessionUtility: AppPreferences
    lateinit var preferences: AppPreferences

    val applicationLevel: ApplicationLevel get() = mApp
    val sessionUtility: AppPreferences get() = mSessionUtility
    val appPreferences: AppPreferences get() = mSessionUtility

    fun applicationLevel(): ApplicationLevel = mApp

    fun getLocalizationManager(): ApplicationLevel = mApp
    val localization: ApplicationLevel get() = mApp

    /** What every screen sets up first: the organisation's secure mode keeps the window out of screenshots. */
    fun setupBaseUi() {
        if (mApp.isSecureMode()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun getApp(): ApplicationLevel = mApp

    fun getAppLevel(): ApplicationLevel = mApp

    fun getStringHelper(): ApplicationLevel = mApp

    fun getAppPrefs(): AppPreferences = mSessionUtility

    /** Builds the screen's views once it is created; screens that do it in onCreate leave it empty. */
    protected open fun setUi() {
    }

    /** The screen's view model, for screens that have one. */
    open fun getViewModel(): ViewModel? = null

    /**
     * The text with its "Terms of Service" and "Privacy Policy" made links to the organisation's
     * pages of those names.
     */
    fun packageTermsStringWithClickableLinks(text: String): CharSequence {
        var domain = mSessionUtility.getOrgDomainName()
        if (!domain.startsWith("http")) domain = "https://$domain"
        val spannable = SpannableString(text)
        listOf("Terms of Service" to "$domain/termsofuse?mobile", "Privacy Policy" to "$domain/privacypolicy?mobile")
            .forEach { (phrase, url) ->
                val start = text.indexOf(phrase)
                if (start >= 0) spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }, start, start + phrase.length, 0)
            }
        return spannable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mSessionUtility = AppPreferences.getInstance(this)
        preferences = mSessionUtility
        super.onCreate(savedInstanceState)
        setUi()
    }
}
