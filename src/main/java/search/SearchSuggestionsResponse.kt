package search

import com.google.gson.annotations.SerializedName

/** The store's search suggestions (bs/organizations/{org}/suggest): a list of matching titles. */
class SearchSuggestionsResponse : ArrayList<SearchSuggestionsResponse.Suggestion>() {
    class Suggestion {
        @SerializedName("_id")
        var id: String? = null
        var title: String? = null
    }
}
