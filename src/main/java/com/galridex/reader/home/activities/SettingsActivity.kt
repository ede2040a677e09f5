/*
 * Builds a settings screen from a view binding: it fills item labels with localized text, wires
 * each item to a browser tab, web view, activity or dialog, and shows or hides the account,
 * password and language sections from stored organization flags and login state. onCreate fills
 * the items first, then the language spinner, then hides the password row when the ssoEnabled flag
 * or the UIConfig websiteV2 flag is set. Picking a new language stores its code, applies the
 * locale and, one second later, relaunches HomeActivity and ends the process. Account deletion has
 * two parts: a companion helper picks a dialog from a stored flag, and deleteProfile sends the
 * request and shows the follow-up dialog.
 */
package com.galridex.reader.home.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import app.api.ApiClient
import app.api.ApiService
import databinding.MediaTrack
import app.dialog.DeleteProfileSheet
import app.dialog.DeleteRequestDialog
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DpConverter
import app.util.LocaleHelper
import app.util.ProgressDialogHelper
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.ChangePasswordActivity
import com.galridex.reader.activity.WebviewActivity
import com.targetbatch.courses.R
import androidx.compose.runtime.mutableStateOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any other member uses it; the lambdas and listeners read its
     * views, so calling them before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MediaTrack

    /**
     * Starts true; only setLoadingState writes it, through onHideLoading and onSubmit, and both
     * set it to false.
     */
    private val loadingState = mutableStateOf(true)

    private val queryState = mutableStateOf("")

    /**
     * These display names are both the spinner entries and the keys the selection listener maps
     * back to locale codes, so editing one changes the shown label and the match together.
     */
    private val langEnglish: String = "English"

    private val langKorean: String = "\uD55C\uAD6D\uC778"

    private val langFrench: String = "français"

    private val langGerman: String = "Deutsche"

    private val langHindi: String = "हिंदी"

    private val langKannada: String = "ಕನ್ನಡ"

    private val langPolish: String = "Polskie"

    private val langPortuguese: String = "português"

    private val langSpanish: String = "Español"

    private val langTamil: String = "தமிழ்"

    /**
     * Ends loading by clearing the flag and hiding the loading overlay; it leaves stored
     * preferences untouched.
     */
    private val onHideLoading: () -> Unit = {
        setLoadingState(false)
        binding.loadingView.visibility = View.GONE
    }

    /**
     * Stores the query as the custom base URL and the text before its first dot as the alias, e.g.
     * "abc.def.ghi" gives alias "abc"; a query with no dot becomes its own alias. It then ends
     * loading the same way onHideLoading does.
     */
    private val onSubmit: (String) -> Unit = { query: String ->
        val prefs = getAppPrefs()
        prefs.setCustomBaseUrl(query)
        prefs.setCustomAlias(query.substringBefore("."))
        setLoadingState(false)
        binding.loadingView.visibility = View.GONE
    }

    /**
     * These accessors return the display names, and the language listener's when branches compare
     * the chosen entry against them.
     */
    fun french(): String {
        return langFrench
    }

    fun hindi(): String {
        return langHindi
    }

    fun korean(): String {
        return langKorean
    }

    fun portuguese(): String {
        return langPortuguese
    }

    fun spanish(): String {
        return langSpanish
    }

    fun tamil(): String {
        return langTamil
    }

    fun kannada(): String {
        return langKannada
    }

    fun polish(): String {
        return langPolish
    }

    fun german(): String {
        return langGerman
    }

    /**
     * The binding must be set before the setup calls because each one reads its views;
     * hideSsoItems runs last, so it can hide the password row after setupSettingsItems has
     * labelled and wired it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activitySettingsBinding = MediaTrack.inflate(layoutInflater)
        binding = activitySettingsBinding
        setContentView(binding.root)
        this.setupSettingsItems()
        this.setupLanguageSpinner()
        this.hideSsoItems()
    }

    private fun setLoadingState(flag: Boolean) {
        loadingState.value = flag
    }

    /**
     * Either flag hides the password row and its divider; nothing here makes them visible again,
     * so otherwise they keep the visibility the layout gives them.
     */
    private fun hideSsoItems() {
        if (this.getAppPrefs().getOrgFlagOr("ssoEnabled", false) || this.getAppPrefs()
                .getOrgSectionFlag("UIConfig", "websiteV2", false)
        ) {
            binding.changePasswordText.visibility = View.GONE
            binding.changePasswordDivider.line.visibility = View.GONE
        }
    }

    private fun setupSettingsItems() {
        binding.versionText.text = applicationLevel().getFormattedLocalizedString(R.string.version_label, "version_label", AppUtils.getAppVersionName(this))
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.settings, "settings"), R.drawable.ic_settings_big_new)
        binding.blockedAccountsText.text = applicationLevel().getLocalizedString(R.string.blocked_accounts, "blocked_accounts")
        binding.changePasswordText.text = applicationLevel().getLocalizedString(R.string.changepassword, "changepassword")
        binding.privacyPolicyText.text = ApplicationLevel.getInstance().getLocalizedString(R.string.privacypolicy, "privacypolicy")
        binding.deleteAccountText.text = ApplicationLevel.getInstance().getLocalizedString(R.string.delete_account_text, "delete_account_text")
        binding.termsOfUseText.text = ApplicationLevel.getInstance().getLocalizedString(R.string.termsofuse, "termsofuse")
        var orgDomainName = AppPreferences.getInstance(this).orgDomainName
        if (!orgDomainName.startsWith("http")) {
            orgDomainName = "https://" + AppPreferences.getInstance(this).orgDomainName
        }
        // Both links append a fixed path and a mobile query flag to the same domain.
        val termsOfUseUrl = "$orgDomainName/termsofuse?mobile"
        val privacyPolicyUrl = "$orgDomainName/privacypolicy?mobile"
        // Each listener passes this activity to a companion helper, which takes it as an argument.
        binding.termsOfUseText.setOnClickListener { openTermsOfUse(this, termsOfUseUrl) }
        binding.privacyPolicyText.setOnClickListener { openPrivacyPolicy(this, privacyPolicyUrl) }
        binding.blockedAccountsText.setOnClickListener { openBlockedUsers(this) }
        binding.changePasswordText.setOnClickListener { openChangePassword(this) }
        binding.deleteAccountText.setOnClickListener { showDeleteAccountDialog(this) }
        // Only the account header and the delete row with its divider follow login state; the
        // blocked-accounts and password rows are not toggled here.
        if (this.getAppPrefs().isLoggedIn()) {
            binding.accountHeader.visibility = View.VISIBLE
            binding.deleteAccountText.visibility = View.VISIBLE
            binding.deleteAccountDivider.line.visibility = View.VISIBLE
        } else {
            binding.accountHeader.visibility = View.GONE
            binding.deleteAccountText.visibility = View.GONE
            binding.deleteAccountDivider.line.visibility = View.GONE
        }
    }

    /**
     * The spinner appears only when multilanguageSupport (default true) and canChooseLang (default
     * false) are both true; in every other case the stored user language is overwritten and the
     * section is hidden.
     */
    private fun setupLanguageSpinner() {
        if (this.getAppPrefs().getOrgFlagOr("multilanguageSupport", true)
            && this.getAppPrefs().getOrgFlagOr("canChooseLang", false)
        ) {
            // Index 0 holds the prompt label, the languages follow.
            val arrayList: ArrayList<String> = ArrayList()
            arrayList.add(ApplicationLevel.getInstance().getLocalizedString(R.string.change_language_label, "change_language_label"))
            arrayList.add(this.langEnglish)
            arrayList.add(this.langKorean)
            arrayList.add(this.langFrench)
            arrayList.add(this.langGerman)
            arrayList.add(this.langHindi)
            arrayList.add(this.langKannada)
            arrayList.add(this.langPolish)
            arrayList.add(this.langPortuguese)
            arrayList.add(this.langSpanish)
            arrayList.add(this.langTamil)
            val arrayAdapter = ArrayAdapter(this, R.layout.item_language, R.id.autoCompleteItem, arrayList)
            binding.languageSpinner.adapter = arrayAdapter
            // The default is English at index 1 for any language code not listed, "en" included.
            // Each branch's index must match the order of the additions above, e.g. "de" selects
            // index 4, which holds German.
            var selectedIndex = 1
            var language: String = this.langEnglish
            when (LocaleHelper.getCurrentLanguage(this)) {
                "ko" -> {
                    language = this.langKorean
                    selectedIndex = 2
                }
                "fr" -> {
                    language = this.langFrench
                    selectedIndex = 3
                }
                "de" -> {
                    language = this.langGerman
                    selectedIndex = 4
                }
                "hi" -> {
                    language = this.langHindi
                    selectedIndex = 5
                }
                "kn" -> {
                    language = this.langKannada
                    selectedIndex = 6
                }
                "pl" -> {
                    language = this.langPolish
                    selectedIndex = 7
                }
                "pt" -> {
                    language = this.langPortuguese
                    selectedIndex = 8
                }
                "es" -> {
                    language = this.langSpanish
                    selectedIndex = 9
                }
                "ta" -> {
                    language = this.langTamil
                    selectedIndex = 10
                }
            }
            binding.languageSpinner.setSelection(selectedIndex)
            binding.languageLayout.visibility = View.VISIBLE
            binding.languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    // Position 0 is the prompt label, so choosing it does nothing.
                    if (position <= 0) return
                    val chosenLang = arrayList[position]
                    // A report for the entry that is already current, such as the preselected one
                    // or a reselection, stops here without storing anything or restarting.
                    if (chosenLang.equals(language, ignoreCase = true)) {
                        return
                    }
                    language = chosenLang
                    // Names that match no branch can only be English at this point, so they map to
                    // "en".
                    val langCode = when (chosenLang) {
                        korean() -> "ko"
                        french() -> "fr"
                        german() -> "de"
                        hindi() -> "hi"
                        kannada() -> "kn"
                        polish() -> "pl"
                        portuguese() -> "pt"
                        spanish() -> "es"
                        tamil() -> "ta"
                        else -> "en"
                    }

                    // The code is saved and applied to the locale before the restart is scheduled.
                    getAppPrefs().setUserDefaultLang(langCode)
                    LocaleHelper.setLocale(this@SettingsActivity, langCode)
                    // The relaunch waits one second on the main looper before restartApp ends the
                    // process.
                    Handler(Looper.getMainLooper()).postDelayed({ this@SettingsActivity.restartApp() }, 1000)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            return
        }
        this.getAppPrefs().setUserDefaultLang("")
        binding.languageLayout.visibility = View.GONE
    }

    // Relaunches the app from a fresh task so the new locale applies everywhere.
    private fun restartApp() {
        // Starts HomeActivity with the flags set below, finishes this screen, then exits the
        // runtime, which discards the in-memory state of every screen in the process.
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(268468224)
        this.startActivity(intent)
        this.finish()
        Runtime.getRuntime().exit(0)
    }

    companion object {

        /**
         * Opens the page in a custom tab when AppUtils resolves one, and otherwise in
         * WebviewActivity with the title and URL as extras; the title comes from getString, not
         * from the localized lookup used for the labels.
         */
        private fun openTermsOfUse(activity: SettingsActivity, termsOfUseUrl: String) {
            val customTabsIntent = AppUtils.resolveBrowserCustomTab(activity)
            if (customTabsIntent != null) {
                customTabsIntent.launchUrl(activity, Uri.parse(termsOfUseUrl))
            } else {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("TITLE", activity.getString(R.string.termsofuse))
                intent.putExtra("URL", termsOfUseUrl)
                activity.startActivity(intent)
            }
        }

        /**
         * Follows the same custom-tab or web-view choice as openTermsOfUse, with the privacy title
         * and URL.
         */
        private fun openPrivacyPolicy(activity: SettingsActivity, privacyPolicyUrl: String) {
            val customTabsIntent = AppUtils.resolveBrowserCustomTab(activity)
            if (customTabsIntent != null) {
                customTabsIntent.launchUrl(activity, Uri.parse(privacyPolicyUrl))
            } else {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("TITLE", activity.getString(R.string.privacypolicy))
                intent.putExtra("URL", privacyPolicyUrl)
                activity.startActivity(intent)
            }
        }

        private fun openBlockedUsers(activity: SettingsActivity) {
            val intent = Intent(activity, BlockedUsersActivity::class.java)
            activity.startActivity(intent)
        }

        private fun openChangePassword(activity: SettingsActivity) {
            val intent = Intent(activity, ChangePasswordActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * When a deletion request is already recorded, the request dialog is shown; the delete
         * sheet appears only when no request is recorded. Each dialog uses its own fragment tag.
         */
        private fun showDeleteAccountDialog(activity: SettingsActivity) {
            val dialog: DialogFragment
            if (ApplicationLevel.getInstance().getPrefs().isDeletionRequested()) {
                dialog = DeleteRequestDialog()
                dialog.show(activity.supportFragmentManager, "account_delete")
            } else {
                dialog = DeleteProfileSheet()
                dialog.show(activity.supportFragmentManager, "delete_tag")
            }
        }
    }

    /**
     * Shows a progress dialog, then sends the delete request for the current user id without
     * blocking; the callback decides which dialog or message follows.
     */
    fun deleteProfile() {
        ProgressDialogHelper.showProgress(this)
        ApiClient.getClient().create(ApiService::class.java).deleteProfile(ApplicationLevel.getInstance().userId).enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                // A response that is not successful and a network failure both dismiss the
                // progress dialog and show the same generic error toast.
                if (!response.isSuccessful) {
                    ProgressDialogHelper.dismiss()
                    DpConverter.showToast(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    return
                }
                // This uses the same dialog and tag that showDeleteAccountDialog picks when a
                // request is already recorded.
                val deleteDialog = DeleteRequestDialog()
                deleteDialog.show(supportFragmentManager, "account_delete")
                // On success the progress dialog is dismissed after the request dialog is shown.
                ProgressDialogHelper.dismiss()
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                ProgressDialogHelper.dismiss()
                DpConverter.showToast(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
            }
        })
    }
}
