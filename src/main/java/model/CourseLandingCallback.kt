package model

/** What the course landing page hears from its layout listeners. */
interface CourseLandingCallback {
    fun onKeyboardVisibilityChanged(isVisible: Boolean)
}
