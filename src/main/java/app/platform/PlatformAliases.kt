package app.platform

/** The Android utilities provider under the name the client factory uses. */
typealias f_2 = AndroidUtilsProvider
