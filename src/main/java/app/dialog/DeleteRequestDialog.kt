/*
 * Shows a full-screen dialog about an account deletion request, with one OK label that dismisses
 * it. The text depends on whether preferences say a deletion was already requested. The dialog is
 * created without a title, and its content is built in onCreateView. onStart runs once the window
 * exists, so it stretches the window to the parent's size and clears its background there.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.FragmentAccountDeletedBinding
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R

class DeleteRequestDialog : DialogFragment() {
    lateinit var binding: FragmentAccountDeletedBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to be called before any content is added to the window, which is why
        // it runs at dialog creation.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAccountDeletedBinding.inflate(layoutInflater, container, false)
        // If a deletion was already requested, the message says a request exists; otherwise it
        // shows the confirmation message.
        binding.descriptionText.text =  if(ApplicationLevel.getInstance().prefs.isDeletionRequested()){
            ApplicationLevel.getInstance().getLocalizedString(R.string.delete_request_exists,"delete_request_exists")
        }else{
        ApplicationLevel.getInstance().getLocalizedString(R.string.delete_request_confirmed_message,"delete_request_confirmed_message")
        }
        binding.cancelText.text = ApplicationLevel.getInstance()
            .getLocalizedString(
                us.zoom.core.R.string.ok,
                "ok"
            )
        binding.cancelText.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(
                MATCH_PARENT,
                MATCH_PARENT
            )
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


}
