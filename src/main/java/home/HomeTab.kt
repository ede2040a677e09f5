package home

/** The home screen tabs that other screens send the user back to (the GO_TO_TAB extra). */
enum class HomeTab {
    STORE,
    REFERRERS
}
