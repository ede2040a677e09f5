/*
 * Defines the session states with their raw string values, plus a lookup from a raw string back to
 * its state.
 */
package com.galridex.reader.home.livesessions

enum class LiveSessionStatus(val value: String) {
    ENDED("ended"),
    LIVE("live"),
    EXPIRED("expired"),
    SCHEDULED("scheduled"),
    NONE("none");

    companion object {

        fun fromValue(value: String?): LiveSessionStatus {
             for (sessionStatus in LiveSessionStatus.values()) {
                 if (sessionStatus.value == value) {
                     return sessionStatus
                 }
             }
            // Null, unmatched or differently cased strings all land here, e.g. "Live" gives NONE
            // because the comparison is exact.
            return NONE
        }
    }
}
