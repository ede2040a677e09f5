package parsing

import org.json.JSONObject

/** Reads the text of a socket.io event argument: a string as it is, a JSON object as its text. */
object MessageParser {
    fun extractString(arg: Any?): String? = when (arg) {
        null -> null
        is String -> arg
        is JSONObject -> arg.toString()
        is ByteArray -> arg.decodeToString()
        else -> arg.toString()
    }
}
