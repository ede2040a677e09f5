/*
 * A bottom sheet that tells the user a login is needed. Its button closes the sheet and opens
 * LoginActivity, and its second text only closes it. All three visible texts come from
 * ApplicationLevel.getLocalizedString, and the "source", "sourceId", "COURSE_WEB_URL" and
 * "GO_TO_TAB" arguments are forwarded unchanged as intent extras.
 */
package app.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ActionButtonsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R

class LoginRequiredDialog : BottomSheetDialogFragment() {

    lateinit var binding: ActionButtonsBinding
    /**
     * Read once when the fragment object is constructed, before any view exists.
     */
    private val applicationLevel = ApplicationLevel.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_login_required, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.firstText.text =
            applicationLevel.getLocalizedString(R.string.login_for_full_access, "login_for_full_access")
        binding.actionButton.text =
            applicationLevel.getLocalizedString(R.string.login_now, "login_now")
        binding.secondText.text =
            applicationLevel.getLocalizedString(R.string.i_ll_login_later, "i_ll_login_later")
        // The sheet is dismissed before the activity starts. IS_CART_READY is sent as the string
        // "false", not a boolean. When arguments are absent, each forwarded extra is put as null.
        binding.actionButton.setOnClickListener {
            dismiss()
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("IS_CART_READY", "false")
            intent.putExtra("source", arguments?.getString("source"))
            intent.putExtra("sourceId", arguments?.getString("sourceId"))
            intent.putExtra("COURSE_WEB_URL", arguments?.getString("COURSE_WEB_URL"))
            intent.putExtra("GO_TO_TAB", arguments?.getString("GO_TO_TAB"))
            requireActivity().startActivity(intent)
        }

        binding.secondText.setOnClickListener {
            dismiss()
        }

        // With no arguments or no "MESSAGE" key, the text is set to null, which leaves the view
        // empty.
        binding.thirdText.text = arguments?.getString("MESSAGE")
    }
}
