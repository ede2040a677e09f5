/*
 * Shows a bottom sheet that asks the user to confirm deleting their profile, filling its heading,
 * body and two buttons with localized strings. Cancel only closes the sheet, while Delete calls
 * deleteProfile on the hosting SettingsActivity and then closes it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DeleteAccountSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.home.activities.SettingsActivity
import com.targetbatch.courses.R

class DeleteProfileSheet : BottomSheetDialogFragment() {
    lateinit var binding: DeleteAccountSheetBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it to the container, because the fragment manager
        // attaches the returned root view itself.
        binding = DeleteAccountSheetBinding.inflate(inflater,container,false)
        // Each getLocalizedString call passes a resource id together with a key of the same name.
        binding.heading.text = ApplicationLevel.getInstance().getLocalizedString(
            R.string.learner_account_not_exist,
            "learner_account_not_exist"
        )
        binding.description.text = ApplicationLevel.getInstance().getLocalizedString(
            R.string.course_delete_message_body,
            "course_delete_message_body"
        )
        binding.btnCancel.text = ApplicationLevel.getInstance().getLocalizedString(
            R.string.cancel_btn_text,
            "cancel_btn_text"
        )
        binding.btnDelete.text = ApplicationLevel.getInstance().getLocalizedString(
            R.string.delete_profile_btn,
            "delete_profile_btn"
        )
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
        // The cast throws if the sheet is hosted by any activity other than SettingsActivity;
        // deleteProfile runs before dismiss.
        binding.btnDelete.setOnClickListener {
            (activity as SettingsActivity).deleteProfile()
            dismiss()
        }
        return binding.root
    }

}
