/* Part of the server stand-in (see Backend.kt): each part of the app registers the calls it makes. */
package backend

object Routes {
    val all: List<(Backend) -> Unit> = listOf(
        ::coreRoutes,
        ::assessmentRoutes,
        ::loginRoutes,
        ::storeRoutes,
        ::courseRoutes,
        ::communityRoutes,
        ::discussionRoutes,
        ::libraryRoutes,
        ::communityChannelRoutes,
        ::liveSessionRoutes,
        ::meetingRoutes,
        ::paymentRoutes,
        ::downloadRoutes,
        ::profileRoutes,
    )
}
