/*
 * Shows a post-payment screen that asks the user to sign in and carries the purchased item, the
 * order and the user details on to the chosen login screen. onCreate reads ITEM_ID and USER_JSON
 * from the launching intent and may open a RegistrationSheet. It also builds an agreement line
 * whose two linked ranges open web pages. The sheet calls back through RegistrationSheetListener,
 * and the two login buttons call the same listener methods the sheet uses. Each of those methods
 * starts a login activity and finishes this one.
 */
package com.galridex.reader.home.livesessions

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R

import app.binding.LiveSessionsPostPaymentBinding

import org.json.JSONObject

import com.galridex.reader.home.livesessions.RegistrationSheet

import app.util.AppPreferences
import app.util.AppUtils

class LiveSessionsPostPaymentActivity : AppCompatActivity(), RegistrationSheet.RegistrationSheetListener {
    lateinit var binding: LiveSessionsPostPaymentBinding
    private var userData: JSONObject? = null
    private var itemId: String? = null
    private var email = ""
    private var userName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LiveSessionsPostPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Removing the extra before init() stops a second sheet from being added on top of the one
        // the fragment manager restores after recreation.
        if (savedInstanceState != null) intent.removeExtra("show_bottom_sheet")
        init()
        // A restored RegistrationSheet is a new instance, so each one found in the fragment
        // manager gets this activity set as its listener again. super.onCreate has already
        // restored them by this point.
        supportFragmentManager.fragments.filterIsInstance<RegistrationSheet>().forEach { it.setListener(this) }
        setClickListeners()
        setupTermsText()
    }

    /**
     * Forwards the email, name, item and order held by this screen, plus the raw USER_JSON, to
     * LoginActivity. It then finishes, so back navigation does not return here.
     */
    override fun openLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("IS_CART_READY", "false")
        intent.putExtra("source", "livesession")
        intent.putExtra("sourceId", itemId)
        intent.putExtra("EMAIL_ID", email)
        intent.putExtra("NAME", userName)
        intent.putExtra("ITEM_ID", itemId)
        intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"))
        intent.putExtra("USER_JSON", getIntent().getStringExtra("USER_JSON"))
        intent.putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        startActivity(intent)
        finish()
    }

    /**
     * Prefers a browser custom tab. When AppUtils resolves none, it falls back to the in-app
     * WebviewActivity, which is the only path that uses title.
     */
    override fun openWebPage(url: String, title: String) {
        val customTab = AppUtils.resolveBrowserCustomTab(this)
        if (customTab != null) {
            customTab.launchUrl(this, Uri.parse(url))
        } else {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            startActivity(intent)
        }
    }

    private fun setupTermsText() {
        val appPreferences = AppPreferences.getInstance(this)
        var domainName: String = appPreferences.getOrgDomainName()
        if (!domainName.startsWith("http")) {
            domainName = "https://${appPreferences.getOrgDomainName()}"
        }

        val termsUrl = "$domainName/termsofuse?mobile"
        val privacyUrl = "$domainName/privacypolicy?mobile"
        val fullText = getString(R.string.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy)
        val spannable = SpannableString(fullText)

        val termsClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPage(termsUrl, getString(R.string.termsofuse))
            }
        }

        val privacyClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPage(privacyUrl, getString(R.string.privacypolicy))
            }
        }

        // Fixed character ranges of the two links within the agreement text
        val termsIndex = 32
        val termsEnd = 48

        val privacyIndex = 53
        val privacyEnd = 67

        // The agreement string must be at least 67 characters long in every locale, because
        // setSpan throws when a range runs past the end of the text.
        spannable.setSpan(termsClickable, termsIndex, termsEnd, 0)
        spannable.setSpan(ForegroundColorSpan(Color.BLUE), termsIndex, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), termsIndex, termsEnd, 0)

        spannable.setSpan(privacyClickable, privacyIndex, privacyEnd, 0)
        spannable.setSpan(ForegroundColorSpan(Color.BLUE), privacyIndex, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), privacyIndex, privacyEnd, 0)

        // LinkMovementMethod routes taps to the ClickableSpans. Without it the coloured,
        // underlined ranges would not respond to clicks.
        binding.txtTermsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.txtTermsAndPrivacy.setText(spannable, TextView.BufferType.SPANNABLE)
        binding.txtTermsAndPrivacy.isSelected = true
    }

    /**
     * Nothing is shown when ITEM_ID was absent. The listener is set before show() so the sheet can
     * call back as soon as it appears.
     */
    private fun showBottomSheet() {
        val bottomSheetFragment = itemId?.let {
            RegistrationSheet.newInstance(
                it, true
            )
        }
        bottomSheetFragment?.setListener(this)
        bottomSheetFragment?.show(supportFragmentManager, bottomSheetFragment.tag)
    }

    /**
     * USER_JSON must hold a JSON object. userName stays empty when its key is missing. Email is
     * taken from "email", falling back to "userEmail", and getString throws JSONException if
     * neither key exists.
     */
    fun init() {
        itemId = intent.getStringExtra("ITEM_ID")
        userData = JSONObject(intent.getStringExtra("USER_JSON"))

        if (userData!!.has("userName")) {
            userName = userData!!.getString("userName")
        }

        email = if (userData!!.has("email")) userData!!.getString("email") else userData!!.getString("userEmail")

        // Only the presence of show_bottom_sheet matters, not its value.
        if(intent.hasExtra("show_bottom_sheet")){
            showBottomSheet()
        }
    }

    /**
     * Sends the same extras as openLoginActivity to EmailPhoneLoginActivity, plus
     * is_login_with_email_otp set to true. Finishing here also takes this screen off the back
     * stack.
     */
    override fun openEmailPhoneLogin() {
        val intent = Intent(this, EmailPhoneLoginActivity::class.java)
        intent.putExtra("IS_CART_READY", "false")
        intent.putExtra("source", "livesession")
        intent.putExtra("sourceId", itemId)
        intent.putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        intent.putExtra("EMAIL_ID", email)
        intent.putExtra("NAME", userName)
        intent.putExtra("ITEM_ID", itemId)
        intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"))
        intent.putExtra("USER_JSON", getIntent().getStringExtra("USER_JSON"))
        intent.putExtra("is_login_with_email_otp", true)
        startActivity(intent)
        finish()

    }

    fun setClickListeners() {
        binding.btnLoginGoogle.setOnClickListener {
           openLoginActivity()
        }
        binding.btnLoginEmailOtp.setOnClickListener {
            openEmailPhoneLogin()
        }
    }
}
