package com.community.customeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import community.HeaderType
import app.databinding.SearchHeaderBinding

/**
 * This class provides the functionality to SearchAndMentionHeader. It can be used as xml or programmatically.
 * */
class UnSearchAndMentionHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binding of the search layout
     * */
    private val binding = SearchHeaderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Listener that is invoked when the back button is pressed
     * */
    var onBackClickListener: (() -> Unit)? = null

    /**
     * Instance of the Search EditText to retrieve and set the input text for Search Functionality
     * */
    val searchEditText: EditText = binding.etSearch

    /**
     * Instance of cancel button so that one can programmatically perform an action when it is clicked
     * */
    val cancelBtn: ImageView = binding.icCloseBtn

    /**
     * Listener that is invoked when the cancel button is pressed
     * */
    var onCancelClickListener: (() -> Unit)? = null

    /**
     * This property determines whether the Cancel/Close icon is visible or not
     * */
    var showCancelIcon: Boolean = false
        set(value) {
            // Property initializers don't run the setter, so until this is first assigned the
            // icon's visibility comes from the layout, not from this false default.
            field = value
            binding.icCloseBtn.isVisible = value
        }

    /**
     * This property determines whether the Search Loader is shown or not
     * */
    var showSearchLoader: Boolean = false
        set(value) {
            field = value
            binding.searchProgress.isVisible = value
        }

    /**
     * Subtext that gets displayed beneath the Title of the Header
     * */
    var subtext: String = ""
        set(value) {
            field = value
            // An empty value hides the subtext view and leaves its previous text in place rather
            // than showing a blank line.
            if (value.isEmpty()) {
                binding.txtSubtext.isVisible = false
            } else {
                binding.txtSubtext.isVisible = true
                binding.txtSubtext.text = value
            }
        }

    /**
     * Title that is displayed on the SearchHeader
     * */
    var title = ""
        set(value) {
            field = value
            // An empty title hides the title view; its old text stays until a non-empty title is
            // set.
            if (value.isEmpty()) {
                binding.txtTitle.isVisible = false
            } else {
                binding.txtTitle.isVisible = true
                binding.txtTitle.text = value
            }
        }

    init {
        // Listeners are attached here once, so the callbacks set later are looked up on each click
        // rather than captured.
        binding.ibBack.setOnClickListener { handleBackClick(it) }
        binding.icCloseBtn.setOnClickListener { handleCancelClick(it) }
    }

    private fun handleBackClick(view: View) {
        onBackClickListener?.invoke()
    }

    private fun handleCancelClick(view: View) {
        // The field is cleared before the listener runs, so the listener already sees empty search
        // text.
        binding.etSearch.setText("")
        onCancelClickListener?.invoke()
    }

    /**
     * This method handles the visibility of the search layout
     * */
    fun setContainerVisible(shouldContainerBeShown: Boolean) {
        binding.searchLayout.isVisible = shouldContainerBeShown
    }

    /**
     * This method sets the Header according to which type of fragment it is used in
     * */
    fun setData(headerType: SearchAndMentionHeaderData) {
        // These branches write the views directly and skip the title and subtext setters, so those
        // properties keep their old values. SEARCH shows the subtext view even when subText is
        // empty. Any other type leaves the header unchanged.
        when (headerType.fragmentType) {
            HeaderType.SEARCH -> {
                binding.txtTitle.text = headerType.title
                binding.txtSubtext.isVisible = true
                binding.txtSubtext.text = headerType.subText
                setContainerVisible(true)
            }
            HeaderType.MENTIONS -> {
                binding.txtTitle.text = headerType.title
                binding.txtSubtext.isVisible = false
                setContainerVisible(false)
            }
            else -> {}
        }
    }

    /**
     * Data used to set the appropriate UI of the header
     * */
    data class SearchAndMentionHeaderData(
        val title: String,
        val subText: String = "",
        val fragmentType: HeaderType
    )
}
