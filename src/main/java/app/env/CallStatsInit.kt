package app.env

/** What call stats are started with: the peer they are reported for. */
data class CallStatsInit(val peerId: String)
