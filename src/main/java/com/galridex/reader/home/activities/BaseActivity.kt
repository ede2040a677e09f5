package com.galridex.reader.home.activities

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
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

    override fun onCreate(savedInstanceState: Bundle?) {
        mSessionUtility = AppPreferences.getInstance(this)
        preferences = mSessionUtility
        super.onCreate(savedInstanceState)
    }
}
