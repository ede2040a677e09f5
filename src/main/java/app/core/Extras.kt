package app.core

import java.io.Serializable

/** Text values attached to a download request. */
open class Extras(val map: Map<String, String>) : Serializable
