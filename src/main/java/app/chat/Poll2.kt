package app.chat

/** A meeting poll as the UI kit's lists and listeners name it. */
typealias Poll2 = Poll
