package app.community

/** The store settings the community screens read: the course type names, and whether screens are kept from screenshots. */
object EcommerceTracker {
    const val openCourseType = "open"
    const val membershipCourseType = "membership"
    var isSecureScreen: Boolean? = null
}
