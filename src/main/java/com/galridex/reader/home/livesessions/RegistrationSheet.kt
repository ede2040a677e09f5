/*
 * Bottom sheet that offers a signed-out user two ways to sign in, Google or an email code, along
 * with terms and privacy links. newInstance stores the item id and the after-payment flag in the
 * arguments, and onViewCreated reads the flag to pick the title. Each sign-in button dismisses the
 * sheet before calling the listener given to setListener; the links call the listener's openLink.
 * With no listener set, a tap only dismisses the sheet.
 */
package com.galridex.reader.home.livesessions

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.targetbatch.courses.R
import app.util.AppPreferences

/**
 * Asks a signed-out user to sign in before registering for (or, after paying, getting into) a
 * live session: with Google, or with an email code; the terms and privacy links open through
 * the host. The host learns the choice through RegistrationSheetListener.
 */
class RegistrationSheet : BottomSheetDialogFragment() {

    /**
     * What the sheet asks its host to do. The two hosts name the same steps differently (the
     * live-session page: openLoginScreen/openLink/openEmailLogin; the post-payment screen:
     * openLoginActivity/openWebPage/openEmailPhoneLogin), so each name hands on to the other.
     */
    interface RegistrationSheetListener {
        /**
         * Each pair's first method forwards to the second, and the second is empty by default, so
         * a host may override either name. A host that overrides only the first name replaces the
         * forwarding entirely.
         */
        fun openLoginScreen() = openLoginActivity()
        fun openLoginActivity() {}
        fun openLink(url: String, title: String) = openWebPage(url, title)
        fun openWebPage(url: String, title: String) {}
        fun openEmailLogin() = openEmailPhoneLogin()
        fun openEmailPhoneLogin() {}
    }

    /**
     * The listener is not kept in the arguments. A sheet the framework recreates therefore starts
     * without one, and its buttons just dismiss until setListener runs again.
     */
    private var listener: RegistrationSheetListener? = null

    fun setListener(listener: RegistrationSheetListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.p9a_registration_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments and a missing key both read as false, so a sheet built without
        // newInstance shows the normal title.
        val afterPayment = arguments?.getBoolean(ARG_AFTER_PAYMENT) == true
        view.requireViewById<TextView>(R.id.registration_title).setText(
            if (afterPayment) R.string.registration_sheet_title_paid else R.string.registration_sheet_title
        )
        view.requireViewById<View>(R.id.registration_google).setOnClickListener {
            dismiss()
            listener?.openLoginScreen()
        }
        view.requireViewById<View>(R.id.registration_email).setOnClickListener {
            dismiss()
            listener?.openEmailLogin()
        }
        setupTerms(view.requireViewById(R.id.registration_terms))
    }

    private fun setupTerms(textView: TextView) {
        var domain = AppPreferences.getInstance(requireContext()).getOrgDomainName() ?: ""
        if (!domain.startsWith("http")) domain = "https://$domain"
        val terms = getString(R.string.registration_terms_link)
        val privacy = getString(R.string.registration_privacy_link)
        // The two labels are formatted into the sentence, so link() below finds them by searching
        // this formatted text for the same strings.
        val text = getString(R.string.registration_terms_text, terms, privacy)
        val spannable = SpannableString(text)
        fun link(label: String, url: String) {
            // Only the first occurrence of a label is linked. If a translated sentence does not
            // contain the label, that part simply gets no link and no colour.
            val start = text.indexOf(label)
            if (start < 0) return
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.openLink(url, label)
                }
            }, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.BLUE), start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        link(terms, "$domain/termsofuse?mobile")
        link(privacy, "$domain/privacypolicy?mobile")
        textView.text = spannable
        // Without LinkMovementMethod the text view does not pass taps to the ClickableSpans, so
        // the links would show but not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        const val ARG_ITEM_ID = "ITEM_ID"
        const val ARG_AFTER_PAYMENT = "AFTER_PAYMENT"

        /**
         * The arguments bundle survives when the framework recreates the fragment, so the item id
         * and the after-payment flag outlive a recreated sheet, unlike the listener.
         */
        fun newInstance(itemId: String, afterPayment: Boolean) = RegistrationSheet().apply {
            arguments = Bundle().apply {
                putString(ARG_ITEM_ID, itemId)
                putBoolean(ARG_AFTER_PAYMENT, afterPayment)
            }
        }
    }
}
