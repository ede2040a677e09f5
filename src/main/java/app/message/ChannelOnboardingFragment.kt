/*
 * Shows a welcome screen for one channel. newInstance stores a ChannelModel under "CHANNEL", and
 * onViewCreated reads it back to set the title and to fill the list with an IconLabelAdapter built
 * from ChannelUtils.channelToMap. The ChannelViewModel is shared at activity scope, but
 * renderState ignores every state, so the screen is built once, from the arguments alone.
 */
package app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import app.R
import app.community.ChannelUtils
import app.data.model.ChannelModel
import app.databinding.ChannelBinding
import app.mvi.ChannelAction
import app.mvi.ChannelViewModel
import app.mvi.ChannelViewState
import app.mvi.MviFragment
import chat.adapters.IconLabelAdapter

class ChannelOnboardingFragment : MviFragment<ChannelViewState, ChannelAction, ChannelViewModel>() {

    companion object {

        fun newInstance(channelModel: ChannelModel): ChannelOnboardingFragment {
            val fragment = ChannelOnboardingFragment()
            val args = Bundle()
            args.putParcelable("CHANNEL", channelModel)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: ChannelBinding
    /**
     * activityViewModels returns the ChannelViewModel of the host activity, so every fragment of
     * that activity using it gets the same instance.
     */
    private val channelViewModel by activityViewModels<ChannelViewModel>()

    override fun getViewModel(): ChannelViewModel {
        return channelViewModel
    }

    /**
     * No state changes this screen; all its content comes from the fragment arguments.
     */
    override fun renderState(viewState: ChannelViewState) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is assigned before super.onCreateView runs, and its root is returned instead
        // of the super result.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_channels_onboarding, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val channelModel = arguments?.getParcelable<ChannelModel>("CHANNEL")
        // When the argument is missing, channelModel is null and the template prints "Welcome to
        // null".
        binding.titleText.text = "Welcome to ${channelModel?.getName()}"
        // requireActivity throws if the fragment is detached, and the cast throws if the host is
        // not an AppCompatActivity.
        val activity = requireActivity() as AppCompatActivity
        val iconItem = ChannelUtils.channelToMap(channelModel)
        binding.recyclerView.adapter = IconLabelAdapter(activity, iconItem)
    }
}
