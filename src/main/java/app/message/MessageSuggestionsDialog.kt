/*
 * Bottom sheet that lists suggestion strings passed in through its arguments. newInstance stores
 * the list in the bundle, onCreateView inflates the layout, and onViewCreated reads the list back
 * and binds it to an adapter with the activity, the parent MessageFragment and the dialog itself.
 */
package app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.MessageSuggestionsListBinding
import chat.adapters.UpcomingSessionAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.targetbatch.courses.R

/**
 * Bottom sheet listing message suggestions for #MessageFragment
 */
class MessageSuggestionsDialog : BottomSheetDialogFragment() {

    lateinit var binding: MessageSuggestionsListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.dialog_message_suggestions,
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messageSuggestions = arguments?.getStringArrayList("MESSAGE_SUGGESTIONS")

        // With a missing or empty list no adapter is set, so the sheet stays blank.
        if (!messageSuggestions.isNullOrEmpty()) {

            // These casts throw unless the host is an AppCompatActivity and the sheet is a child
            // of MessageFragment.
            binding.suggestionsList.adapter = UpcomingSessionAdapter(
                requireActivity() as AppCompatActivity,
                (parentFragment as MessageFragment),
                this@MessageSuggestionsDialog,
                messageSuggestions
            )

        }
    }

    companion object {

        /**
         * The list travels in the arguments bundle, so it survives the fragment being recreated.
         */
        fun newInstance(messageSuggestions: ArrayList<String>) = MessageSuggestionsDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList("MESSAGE_SUGGESTIONS", messageSuggestions)
            }
        }
    }
}
