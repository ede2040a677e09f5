/*
 * A bottom sheet that asks for marketing consent with one checkbox. Creating its view first sets
 * the marketing-consent-required flag in AppPreferences. Pressing Continue reads the checkbox once
 * for analytics and once for a profile update sent through the API, then dismisses the sheet. The
 * source values live in the fragment arguments, so the getters read them again on every access.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.api.ApiClient
import app.api.ApiService
import app.binding.ConsentBaseBinding
import app.util.AnalyticsTracker
import app.util.AppPreferences
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketingConsentDialog() : BottomSheetDialogFragment() {

    /**
     * Storing the values in arguments instead of fields lets them survive recreation, because the
     * framework rebuilds fragments through the no-argument constructor and restores their
     * arguments.
     */
    constructor(source: String?, sourceId: String?) : this() {
        arguments = Bundle().apply { putString("source", source); putString("sourceId", sourceId) }
    }

    /**
     * Both getters return null when arguments are missing or the key was put as null.
     */
    private val source get() = arguments?.getString("source")
    private val sourceId get() = arguments?.getString("sourceId")

    lateinit var binding: ConsentBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_marketing_consent,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appPreferences = AppPreferences.getInstance(requireActivity())
        // Set on every view creation, before the user makes any choice.
        appPreferences.setMarketingConsentRequired(true)
        binding.continueButton.setOnClickListener {
            // submit consent
            AnalyticsTracker.trackMarketingConsent(
                source, sourceId,
                binding.consentCheckBox.isChecked
            )
            // Both the tracking call and submitConsent read isChecked at click time, before
            // dismiss() runs.
            submitConsent()
            dismiss()
        }

        populateTexts()
    }

    private fun populateTexts() {
        val applicationLevel = ApplicationLevel.getInstance()
        binding.titleText.text = applicationLevel.getLocalizedString(
            R.string.never_miss_an_update,
            "never_miss_an_update"
        )
        binding.consentCheckBox.text = applicationLevel.getLocalizedString(
            R.string.provide_marketing_consent,
            "provide_marketing_consent"
        )
        binding.continueButton.text = applicationLevel.getLocalizedString(
            R.string.continue_label,
            "continue_label"
        )
    }

    private fun submitConsent() {
        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val requestObj = JSONObject()
        // The request body is a JSON string with this single boolean key, for example
        // {"provideMarketingConsent":true}.
        requestObj.put("provideMarketingConsent", binding.consentCheckBox.isChecked)

        val call =
            apiService.updateUserProfile(
                ApplicationLevel.getInstance().userId,
                requestObj.toString()
            )
        // The call runs asynchronously and both callbacks are empty, so the result changes nothing
        // in the UI or in preferences.
        call.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {

            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {

            }
        })
    }
}
