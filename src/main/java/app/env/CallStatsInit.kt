package app.env

/** What the call-stats client starts with: the local peer whose media it reports on. */
data class CallStatsInit(val peerId: String)
