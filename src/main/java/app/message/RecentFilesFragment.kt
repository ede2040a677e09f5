/*
 * Shows a channel's recent files. onViewCreated dispatches LoadRecentFiles with the channel id to
 * the activity-scoped ChannelViewModel, and renderState reacts to the states it emits. A
 * RecentFilesSuccess result dismisses the ProgressDialogHelper dialog, sets a FilesAdapter when
 * results exist, and toggles the empty placeholder. Failure and empty results change nothing on
 * screen.
 */
package app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import app.R
import app.util.ProgressDialogHelper
import app.data.model.Asset
import app.data.model.ChannelModel
import app.databinding.RecyclerBaseBinding
import app.mvi.ChannelAction
import app.mvi.ChannelViewModel
import app.mvi.ChannelViewState
import app.mvi.MviFragment
import app.mvi.RecentFilesResult
import chat.adapters.FilesAdapter

class RecentFilesFragment : MviFragment<ChannelViewState, ChannelAction, ChannelViewModel>() {

    companion object {

        fun newInstance(channelModel: ChannelModel): RecentFilesFragment {
            val fragment = RecentFilesFragment()
            val args = Bundle()
            args.putParcelable("CHANNEL", channelModel)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: RecyclerBaseBinding
    private val channelViewModel by activityViewModels<ChannelViewModel>()

    override fun getViewModel(): ChannelViewModel {
        return channelViewModel
    }

    override fun renderState(viewState: ChannelViewState) {
        // States without a recent-files result are ignored.
        viewState.getRecentFiles()?.let { recentFilesResult ->
            when (recentFilesResult) {
                is RecentFilesResult.RecentFilesSuccess -> {
                    ProgressDialogHelper.dismiss()
                    val response = recentFilesResult.getRecentFilesMainResponse()
                    // A null response or null results keeps whatever adapter was set before, but
                    // the placeholder check below still runs.
                    response?.getResults()?.let {
                        binding.recyclerView.adapter = FilesAdapter(requireActivity() as AppCompatActivity, filesList = it as ArrayList<Asset>)
                    }
                    // The empty placeholder shows when no adapter has been set or it holds no
                    // files. The cast holds because only FilesAdapter is assigned here.
                    binding.container.isVisible = binding.recyclerView.adapter == null ||
                            (binding.recyclerView.adapter as FilesAdapter).filesList.isNullOrEmpty()
                }
                is RecentFilesResult.RecentFilesFailure -> {}
                is RecentFilesResult.RecentFilesEmpty -> {}
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is assigned before super.onCreateView, and its root is returned.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recent_files, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val channelModel = arguments?.getParcelable<ChannelModel>("CHANNEL")
        // A missing argument dispatches a null id; the request is sent on every view creation,
        // including after recreation.
        getViewModel().dispatch(ChannelAction.LoadRecentFiles(channelModel?.getId()))
    }
}
