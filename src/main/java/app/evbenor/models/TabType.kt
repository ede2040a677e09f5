package app.evbenor.models

/** What an active spotlight tab shows. */
enum class TabType {
    SCREENSHARE,
    PLUGIN,
}
