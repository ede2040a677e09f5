/*
 * Collects the buyer's name, email, phone and, for INR orgs without a recurring plan, a GST state
 * before an order is paid for inside OrderDetailsActivity, which every cast here assumes is the
 * host. onViewCreated reads session data once, then each setup method prefills and locks fields
 * the session already knows and attaches watchers that re-run updateSubmitButtonState to toggle
 * the activity's proceed button. proceedToCheckout runs saveBillingDetails to copy the form into
 * the activity, into the cached profile and into updatedUserData. Logged-in users then have the
 * profile posted by UpdateProfileTask before startPaymentFlow, while guests go straight to
 * payment. validateInputs is a separate public check on email, phone and state.
 */
package app.assessment

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.galridex.reader.activity.OrderDetailsActivity
import com.targetbatch.courses.R
import app.binding.UserDetailsFormBinding
import app.util.AnalyticsTracker
import app.util.AppPreferences
import app.util.AppUtils
import app.util.ProgressDialogHelper
import network.ApiClient
import network.ApiResponse
import org.json.JSONObject
import java.util.HashMap

class OrderBillingDetailsFragment : Fragment() {

    companion object {
        fun newInstance() = OrderBillingDetailsFragment().apply {
            arguments = Bundle()
        }
    }

    private val logTag = "BillingDetailsFragment"
    lateinit var binding: UserDetailsFormBinding
    /**
     * Read from getOrgCountryCode but compared with "INR" in setupStateField, which decides
     * whether the state picker appears.
     */
    private var currencyCode: String? = null
    /**
     * Full cached user JSON, set only when logged in; it stays null for guests, so each safe-call
     * put on it is skipped for them.
     */
    private var userProfile: JSONObject? = null
    /**
     * True when the org string recurSubscriptionPlan2 equals "true" ignoring case; recurring
     * orders hide the state picker and bill as outsideIndiaLabel.
     */
    private var isRecurring: Boolean = false

    private lateinit var sessionUtility: AppPreferences
    /**
     * Holds only the fields sent to the server by UpdateProfileTask, unlike userProfile, which
     * holds the whole profile; it lives as long as the fragment, so later puts overwrite earlier
     * keys.
     */
    private val updatedUserData = JSONObject()
    /**
     * Inserted into the state list at index 1, used as gstState for recurring plans, and mapped to
     * 1 by findStateIndex.
     */
    private val outsideIndiaLabel = "Outside India"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_billing_details_checkout_v2, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as OrderDetailsActivity).binding.secondaryView.visibility =
            View.GONE
        // Session values must be loaded before the setup calls below, since they decide which
        // fields are prefilled, locked or shown.
        sessionUtility = AppPreferences.getInstance(requireActivity())
        currencyCode = sessionUtility.getOrgCountryCode()
        if (sessionUtility.isLoggedIn()) {
            userProfile = JSONObject(sessionUtility.getUserJson())
        }
        isRecurring = sessionUtility.getOrgString("recurSubscriptionPlan2").equals(
            "true",
            ignoreCase = true
        )

        // updateSubmitButtonState runs last so the initial button state sees the prefilled text
        // and the final state picker visibility.
        setupNameField()
        setupEmailField()
        setupStateField()
        setupPhoneField()
        updateSubmitButtonState()
    }

    /**
     * Attaches the validity watcher and localized hint, then, when the session has a first name,
     * fills it in and disables the field so a known name cannot be edited.
     */
    private fun setupNameField() {
        binding.nameInput.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitButtonState()
                }
            })
            hint = AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.enter_name, "enter_name")
        }

        val name = sessionUtility.getUserField("fname")
        if (!name.isNullOrEmpty()) {
            binding.nameInput.apply {
                setText(name)
                isEnabled = false
            }
        }
    }

    /**
     * Same pattern as the name field, using the plain email from the session.
     */
    private fun setupEmailField() {
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })
        binding.emailInput.hint =
            AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.enter_email, "enter_email")
        val email = sessionUtility.getPlainEmail()
        if (!email.isNullOrEmpty()) {
            binding.emailInput.apply {
                setText(email)
                isEnabled = false
            }
        }
    }

    /**
     * Shows a GST state dropdown only for INR orgs on non-recurring plans; otherwise the layout is
     * hidden and stateInput stays empty, and both updateSubmitButtonState and validateInputs skip
     * the state check when the layout is not visible.
     */
    private fun setupStateField() {
        if (isRecurring || currencyCode != "INR") {
            binding.stateLayout.visibility = View.GONE
            return
        }

        binding.stateLayout.visibility = View.VISIBLE

        // Create state list with "Outside India" at index 1
        val stateList = ArrayList<String>()
        // With a state_list of [P, A, B] the list becomes [P, Outside India, A, B]; entry 0 is set
        // as the default below, and validateInputs rejects it because findStateIndex returns 0 for
        // it.
        val indianStates = resources.getStringArray(R.array.state_list)
        stateList.addAll(indianStates)
        stateList.add(1, outsideIndiaLabel)

        val adapter = ArrayAdapter(
            requireActivity(),
            R.layout.item_field_list_item,
            stateList.toTypedArray()
        )

        binding.stateInput?.setAdapter(adapter)
        binding.stateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })

        // The false argument sets the text without filtering, so the default entry does not open
        // the suggestion dropdown.
        binding.stateInput.setText(stateList[0], false) // Set default state

        // Handle pre-filled state for logged in users
        if (userProfile?.has("gstState") == true && !userProfile?.getString("gstState").isNullOrEmpty()) {
            // A non-empty gstState already saved in the profile replaces the default and locks the
            // picker.
            binding.stateInput.apply {
                setText(userProfile!!.getString("gstState"))
                isEnabled = false
            }
        }
    }

    /**
     * Links the phone field to the country code picker and sets the default country from AppUtils
     * first, so selectedCountryCodeWithPlus below reflects that default when the stored number is
     * split.
     */
    private fun setupPhoneField() {
        binding.countryCodePicker.registerCarrierNumberEditText(binding.phoneInput)
        binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(
            AppUtils.getPhoneCountryCode(requireActivity(), null)
        )

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButtonState()
            }
        })

        var phone = sessionUtility.getUserField("phone")
        val ccp = this.binding.countryCodePicker.selectedCountryCodeWithPlus

        // A stored number is shown without its dial code and both the number and the picker are
        // locked; with the picker on "+91", a stored "+919876543210" shows as "9876543210".
        if (phone.isNotEmpty()) {
            // Strip the country code prefix from the stored number
            if (phone.startsWith(ccp, false)) {
                phone = phone.replace(ccp, "", false)
            }
            binding.phoneInput.apply {
                hint =
                    AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.enter_phone_number, "enter_phone_number")
                setText(phone)
                isEnabled = false
            }
            binding.countryCodePicker.isEnabled = false
        }
    }

    /**
     * Rebuilds the phone as dial code plus typed digits, the reverse of the split in
     * setupPhoneField, and pushes name, email, phone and gstState to the activity; name, phone and
     * gstState also go into userProfile and updatedUserData, while email goes only to the
     * activity.
     */
    private fun saveBillingDetails(){
        val ccp = binding.countryCodePicker.selectedCountryCodeWithPlus
        val phone = ccp + binding.phoneInput.text
        (requireActivity() as OrderDetailsActivity).userPhone = phone

        userProfile?.put("phone", phone)
        updatedUserData.put("phone", phone)
        userProfile?.put("fname", binding.nameInput.text.toString())
        updatedUserData.put("fname", binding.nameInput.text.toString())
        (requireActivity() as OrderDetailsActivity).userName = binding.nameInput.text.toString()
        (requireActivity() as OrderDetailsActivity).userEmail = binding.emailInput.text.toString()
        (requireActivity() as OrderDetailsActivity).gstState = if (isRecurring) outsideIndiaLabel else binding.stateInput.text.toString()

        // gstState is empty when the picker was hidden for a non-INR, non-recurring org, so no
        // gstState key is written then; recurring plans always write outsideIndiaLabel.
        if (!(requireActivity() as OrderDetailsActivity).gstState.isNullOrEmpty()) {
            updatedUserData.put(
                "gstState",
                (requireActivity() as OrderDetailsActivity).gstState
            )
            userProfile?.put(
                "gstState",
                (requireActivity() as OrderDetailsActivity).gstState
            )
        }
        // Marks the server update as coming from checkout.
        updatedUserData.put("checkout", true)
    }

    /**
     * Logged-in users get the edited profile saved locally first and then sent by
     * UpdateProfileTask, which starts payment only after a 200 response; guests skip the server
     * call and go straight to startPaymentFlow.
     */
    fun proceedToCheckout() {
        // Handle checkout process
        saveBillingDetails()
        if (sessionUtility.isLoggedIn()) {
            sessionUtility.setUserJson(userProfile.toString())
            UpdateProfileTask().execute()
        }else{
            (requireActivity() as OrderDetailsActivity).startPaymentFlow()
        }
    }

    /**
     * With the state picker visible, the proceed button is disabled when name, phone or state is
     * empty and enabled otherwise. With it hidden, an empty name or phone returns without touching
     * the button, and only the non-empty case enables it. It runs on every text change of each
     * watched field.
     */
    fun updateSubmitButtonState() {
        if (binding.stateLayout.visibility == View.VISIBLE) {
            if (binding.nameInput.text.toString().isEmpty() ||
                binding.phoneInput.text.toString().isEmpty() ||
                binding.phoneInput.text.toString().isEmpty()
            ) {
                (activity as OrderDetailsActivity).setProceedEnabled(false)
                return
            }
            if (binding.stateInput.text.toString().isEmpty()) {
                (activity as OrderDetailsActivity).setProceedEnabled(false)
                return
            }
        } else {
            if (binding.nameInput.text.toString().isEmpty() ||
                binding.phoneInput.text.toString().isEmpty() ||
                binding.phoneInput.text.toString().isEmpty()
            ) {
                return
            }
        }
        (activity as OrderDetailsActivity).setProceedEnabled(true)
    }

    /**
     * Posts updatedUserData as the userData form field to the current user's profile endpoint off
     * the main thread, then reports the outcome as the string "true" or "false".
     */
    inner class UpdateProfileTask : AsyncTask<Void, Void, String>() {
        /**
         * Starts with an empty body and AppUtils.retryCount; if the post throws, this initial
         * value is what the status check below reads.
         */
        private var response: ApiResponse? = ApiResponse(
            "", AppUtils.retryCount
        )

        override fun doInBackground(vararg params: Void?): String {
            try {
                val kvMap = HashMap<String, String>()
                // Re-reads the form so updatedUserData matches the current fields before it is
                // serialised.
                saveBillingDetails()
                kvMap["userData"] = updatedUserData.toString()

                response = ApiClient.post("/users/${AnalyticsTracker.getApplicationLevel().getUserId()}/profile", kvMap)
                Log.d(
                    logTag,
                    "UpdateUserProfile: ${response?.statusCode} : ${response?.body ?: null}"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only an exact 200 status counts as success.
            return if (response!!.statusCode == 200) "true" else "false"
        }

        /**
         * Runs on the main thread: the progress dialog is dismissed in every case, but payment
         * starts only after success, so on failure the user stays on this form.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            ProgressDialogHelper.dismiss()

            if (result == "true") {
                (activity as OrderDetailsActivity).startPaymentFlow()
            }
        }
    }

    /**
     * Maps a state name to its position in the raw state_list resource, not in the displayed list
     * with outsideIndiaLabel inserted. outsideIndiaLabel gives 1, a case-insensitive match gives
     * its array index, and no match gives 0. Because index 0 is also the first array entry, both
     * the default entry and unknown text come back as 0; with [P, A, B], "a" gives 1 and "Z" gives
     * 0.
     */
    private fun findStateIndex(state: String?): Int {
        val stateList = resources.getStringArray(R.array.state_list)
        if(state == outsideIndiaLabel){
            return 1
        }

        for (i in stateList.indices) {
            if (stateList[i].equals(state, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    /**
     * Checks email format, then a phone that is not blank after trimming characters at or below
     * the space character, then, only when the picker is visible, a state that findStateIndex
     * places past index 0. The first failure shows a localized error dialog and returns false.
     */
    fun validateInputs(): Boolean {
        if(!AppUtils.isValidEmail(binding.emailInput.text.toString())){
            AppUtils.showAlertDialog(requireActivity(),
                AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.error, "error")
                , AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"))
            return false
        }else if(binding.phoneInput.text.toString().trim { it <= ' ' }.isEmpty()){
            AppUtils.showAlertDialog(requireActivity(),
                AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.error, "error")
                , AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"))
            return false
        }

        if(binding.stateLayout.visibility == View.VISIBLE ){
            // The empty branch is the accepted case; anything else falls through to the state
            // alert.
            if(binding.stateInput.text.toString().isNotEmpty() && findStateIndex(binding.stateInput.text.toString()) != 0){

            }else{
                AppUtils.showAlertDialog(requireActivity(),
                    AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.error, "error")
                    , AnalyticsTracker.getApplicationLevel().getLocalizedString(R.string.valid_state_alert, "valid_state_alert"))
                return false
            }
        }


        return true
    }
}
