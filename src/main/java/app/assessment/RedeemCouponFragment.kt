/*
 * Lets the user enter a credit code in a bottom sheet and redeem it. Apply rejects an empty code.
 * Otherwise it turns the button into a disabled spinner and sends the code. If the reply has a
 * true "response" field, the sheet fetches the newest credit record, reads its balance, shows a
 * success toast, passes the balance to the listener and dismisses itself. Every other outcome goes
 * through showMessage, which restores the button so the user can try again.
 */
package app.assessment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import app.api.ApiError
import app.binding.RedeemCreditCodeBinding
import app.util.ApiClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import org.json.JSONObject
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import java.util.HashMap

class RedeemCouponFragment : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): RedeemCouponFragment {
            return RedeemCouponFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Receives the balance read after a successful redemption.
     */
    interface OnBalanceUpdatedListener {
        fun onBalanceUpdated(newBalance: Long)
    }

    private lateinit var binding: RedeemCreditCodeBinding
    /**
     * Stays null unless setListener gets a non-null value; in that case nothing is notified after
     * a redemption.
     */
    private var listener: OnBalanceUpdatedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Runs when the dialog appears, after the view is inflated, so topContainer already
            // has its measured height and the collapsed sheet shows exactly that container.
            behavior.peekHeight = binding.topContainer.height
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RedeemCreditCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.setText(ApplicationLevel.getInstance().getSpString(R.string.redeem_credit_code,"redeem_credit_code"))
        binding.redeemCodeInput.setHint(ApplicationLevel.getInstance().getSpString(R.string.enter_credit_code,"enter_credit_code"))
        binding.applyButton.setText(ApplicationLevel.getInstance().getSpString(R.string.apply,"apply"))
        binding.applyButton.setOnClickListener {
            val code = binding.redeemCodeInput.text.toString()
            // Only a zero-length code is rejected here; a code of spaces is sent as typed.
            if (code.isEmpty()) {
                Toast.makeText(activity, ApplicationLevel.getInstance().getSpString(R.string.enter_credit_code,"enter_credit_code"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The button is disabled while the spinner shows, so further taps cannot send a second
            // request until showMessage re-enables it.
            this@RedeemCouponFragment.bindProgressButton(binding.applyButton)
            binding.applyButton.isPressed = true
            binding.applyButton.showProgress {
                progressColor = Color.WHITE
                gravity = 2
            }
            binding.applyButton.isEnabled = false

            ApiClient.redeemCreditCode(code, object : ApiClient.ResponseCallback {
                override fun onError(error: ApiError) {
                    // getString needs an attached fragment, hence the isAdded check.
                    if (isAdded) showMessage(getString(R.string.somethingwentwrong))
                }

                override fun onSuccess(response: String) {
                    val json = JSONObject(response)
                    // A true "response" keeps the spinner running through the credits fetch.
                    // Otherwise a server "error" string is shown as is, and failing that, a
                    // generic message.
                    if (json.optBoolean("response", false)) {
                        fetchCredits()
                    } else if (json.has("error")) {
                        showMessage(json.getString("error"))
                    } else {
                        if (isAdded) showMessage(getString(R.string.somethingwentwrong))
                    }
                }
            })
        }
    }

    /**
     * Shared by success and failure: it re-enables the button, restores its label and then shows
     * the toast.
     */
    private fun showMessage(msg: String) {
        binding.applyButton.isEnabled = true
        binding.applyButton.hideProgress(ApplicationLevel.getInstance().getSpString(R.string.apply,"apply"))
        android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show()
    }

    private fun fetchCredits() {
        // Asks for a single record from the start of the list; only data[0] is read below.
        val params = HashMap<String, String>().apply {
            put("limit", "1")
            put("skip", "0")
        }

        ApiClient.getUserCredits(params, object : ApiClient.CreditsCallback {
            override fun onSuccess(userCredits: String) {
                val json = JSONObject(userCredits)
                val firstItem = json.getJSONArray("data").getJSONObject(0)
                // The balance defaults to 0 when the record has no "balance" field.
                val balance = firstItem.optLong("balance", 0L)
                showMessage(ApplicationLevel.getInstance().getSpString(R.string.redeem_coupon_success_msg,"redeem_coupon_success_msg"))
                listener?.onBalanceUpdated(balance)
                // Dismisses even if the fragment state has already been saved.
                dismissAllowingStateLoss()
            }

            override fun onError(error: ApiError) {
                if (isAdded) showMessage(getString(R.string.somethingwentwrong))
            }
        })
    }

    /**
     * A null argument is ignored, so once set, the listener cannot be cleared through this method.
     */
    fun setListener(listener: OnBalanceUpdatedListener?) {
        listener?.let {
            this.listener = it
        }
    }
}
