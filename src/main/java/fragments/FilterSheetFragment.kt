/*
 * Bottom sheet that lists library filters received through its arguments and lets the user clear
 * or apply them through the parent fragment. newInstance stores the list in a Bundle.
 * onViewCreated reads it back, builds the adapter via showFilters, then sets localized labels and
 * the click and touch handlers. Both buttons cast parentFragment to MyCoursesFragment, so the
 * sheet must be shown as a child of that fragment. Applying does not hand over a selection; it
 * only calls the parent's applySelectedFilters.
 */
package fragments

import app.assessment.MyCoursesFragment
import app.reader.adapters.FilterAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.VerticalFilter
import com.targetbatch.courses.R
import app.binding.FiltersBinding
import app.util.StoreKeys

class FilterSheetFragment
        : BottomSheetDialogFragment() {



    // Stays null until showFilters runs; while it is null, the apply button does nothing.
    private var adapter: FilterAdapter? = null


    private val appLevel: ApplicationLevel = ApplicationLevel.getInstance()


    // Set in onCreateView, so any access before that throws.
    lateinit var binding : FiltersBinding

    companion object Factory {

        @JvmStatic
        fun newInstance(libraryFilters: ArrayList<VerticalFilter>): FilterSheetFragment {

            val fragment = FilterSheetFragment()
            val bundle = Bundle()
            // Must use the same key that onViewCreated reads.
            bundle.putParcelableArrayList(StoreKeys.INSTANCE.filtersListKey,libraryFilters)


            fragment.arguments = bundle

            return fragment
        }
    }


    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottomsheet_library_filter,container,false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment was created without the arguments that newInstance
        // supplies.
        val filters = arguments?.getParcelableArrayList<VerticalFilter>(StoreKeys.INSTANCE.filtersListKey)!!

        showFilters(filters)

        binding.applyFiltersLabel.text = appLevel.getLocalizedString(R.string.apply_filters,"apply_filters")
        binding.cancelButton.text = appLevel.getLocalizedString(R.string.clear_filters,"clear_filters")
        binding.applyButton.text = appLevel.getLocalizedString(R.string.apply,"apply")


        binding.cancelButton.setOnClickListener { onClearClick(it) }
        binding.applyButton.setOnClickListener { onApplyClick(it) }

        binding.filtersList.setOnTouchListener { v, event -> onListTouch(v,event) }

    }

    private fun onClearClick(view: View) {
        // The cast throws if there is no parent or the parent is not a MyCoursesFragment.
        val parent : MyCoursesFragment = parentFragment as MyCoursesFragment
        parent.clearFilters()
        this.dismiss()
    }

    private fun onApplyClick(view: View) {
        // let runs only when both adapter and its filters are non-null; otherwise the click is
        // ignored and the sheet stays open.
        adapter?.filters?.let {
            val parent : MyCoursesFragment = parentFragment as MyCoursesFragment
            parent.applySelectedFilters()
            dismiss()
        }
    }

    // Keeps the parent sheet from intercepting the list's touch gestures
    private fun onListTouch(view: View, event: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        // Forwarding the event keeps the list scrolling, and returning true marks the event as
        // consumed.
        view.onTouchEvent(event)
        return true
    }

    fun showFilters(filters: ArrayList<VerticalFilter>) {
        // The progress bar is hidden before the list is built, even when the filtered list ends up
        // empty.
        binding.progressBar.visibility = View.GONE
        val activity = requireActivity()
        val filteredList = ArrayList<VerticalFilter>()
        // Filters whose id has a null or empty galridexResourceGalridexFilter1 are dropped. For
        // example, 5 filters with 2 lacking it show 3 rows.
        for (filter in filters) {
            val filter_ = filter.id?.galridexResourceGalridexFilter1
            if (!filter_.isNullOrEmpty()) {
                filteredList.add(filter)
            }
        }

        // The adapter gets the filtered list, so adapter positions refer to filteredList and not
        // to the original filters.
        adapter = FilterAdapter(activity,filteredList)

        binding.filtersList.layoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.VERTICAL,false)


        binding.filtersList.adapter = adapter

    }

}
