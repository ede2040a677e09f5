package com.galridex.reader.models

/** Whether the learner already holds the item being bought, and until when (epoch millis). */
class AlreadyEnrolled(
    var isEnrolled: Boolean? = null,
    var validTill: Long? = null,
    var timeRemaining: Long? = null
)
