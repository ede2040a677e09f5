package app.assessment

/**
 * What the player tells the screens behind it: shouldRefresh is set when a course was found
 * expired while watching, so its course lists are loaded again.
 */
object EventController {
    @JvmField
    var shouldRefresh = false
}
