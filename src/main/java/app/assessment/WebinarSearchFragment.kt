/*
 * Runs a live-session search and shows either the matching sessions or a message inside a
 * list-with-progress layout. searchWebinars hides the message container, shows the list and
 * spinner, builds one request and passes it to ApiClient.searchLiveSessions. Its callback either
 * fills a newly created adapter, shows a no-results message, or shows an error title. clearResults
 * hides the message and empties whatever adapter the last successful search created. Both
 * callbacks return early once the fragment is no longer added, so the binding is not touched after
 * detach.
 */
package app.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import torvobex.LiveSessionAdapter
import app.api.ApiError
import app.base.BaseFragment
import app.binding.ListProgressBinding
import app.util.ApiClient
import app.util.ExtrasKeys
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.LiveSessionsListResponse
import com.targetbatch.courses.R

class WebinarSearchFragment : BaseFragment() {
    private var queryArg: String? = null

    /**
     * Inflated in onCreateView; searchWebinars and clearResults need it to be set already.
     */
    lateinit var binding: ListProgressBinding
    /**
     * Stays null until a search returns data, and a new instance replaces it after every non-empty
     * result.
     */
    var adapter: LiveSessionAdapter? = null

    /**
     * Before any search has returned results the adapter is null, so only the container gets
     * hidden.
     */
    fun clearResults() {
        binding.includedLayout.container.setVisibility(View.GONE)
        adapter?.items?.clear()
        adapter?.notifyDataSetChanged()
    }

    fun searchWebinars(searchQuery: String) {
        binding.includedLayout.container.setVisibility(View.GONE)
        binding.recyclerView.setVisibility(View.VISIBLE)
        binding.progressBar.setVisibility(View.VISIBLE)

        // A single past-session filter is built from the operator EQUALS and the value false.
        val pastSession = livesessions.PastSession("EQUALS", false)
        val pastSessionList = arrayListOf<livesessions.PastSession?>(pastSession)

        val filters = livesessions.Filters()
        filters.pastSessions = pastSessionList

        val sort = livesessions.Sort("startTime", "descend")
        val request = livesessions.LiveSessionApiModel()
        request.filters = filters
        request.sort = sort
        // Only page 0 with up to 500 sessions is requested, and nothing here asks for further
        // pages.
        request.page = 0
        request.pageSize = 500
        request.query = searchQuery

        ApiClient.searchLiveSessions(request, object : ApiClient.LiveSessionsCallback {
            override fun onSuccess(liveSessionsListResponse: LiveSessionsListResponse) {
                if (!isAdded) return
                binding.progressBar.visibility = View.GONE

                val liveSessions = liveSessionsListResponse.data
                // A null list and an empty list both take the no-results path.
                if (liveSessions.isNullOrEmpty()) {
                    binding.includedLayout.titleText.text = applicationLevel.getLocalizedString(R.string.no_results_found, "no_results_found")
                    binding.includedLayout.messageText.text = applicationLevel.getLocalizedString(R.string.we_couldnt_find_what_youre_looking_for, "we_couldnt_find_what_youre_looking_for")
                    binding.includedLayout.container.setVisibility(View.VISIBLE)
                    binding.recyclerView.setVisibility(View.GONE)
                } else {
                    val layoutManager = WrapContentLinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                    // A fresh adapter with an empty list is attached for each result, and the
                    // sessions are then appended to it.
                    adapter = LiveSessionAdapter(activity as BaseActivity, ArrayList(), true, false, false)
                    binding.recyclerView.apply {
                        this.layoutManager = layoutManager
                        this.adapter = this@WebinarSearchFragment.adapter
                    }
                    liveSessionsListResponse.data?.let { adapter!!.appendItems(it) }
                }
            }

            // On failure the spinner and list are hidden, a generic error title is shown, and the
            // message line is cleared.
            override fun onError(apiError: ApiError) {
                if (!isAdded) return
                binding.progressBar.visibility = View.GONE
                binding.includedLayout.titleText.text = applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                binding.includedLayout.messageText.text = ""
                binding.includedLayout.container.setVisibility(View.VISIBLE)
                binding.recyclerView.setVisibility(View.GONE)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webinar_search, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays null when the fragment has no arguments bundle or no ARG_QUERY entry.
        queryArg = arguments?.getString(ExtrasKeys.ARG_QUERY)
    }

    companion object
}
