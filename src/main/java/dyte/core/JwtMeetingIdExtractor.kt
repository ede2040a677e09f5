/*
 * Reads the meetingId claim from a JWT's payload segment, and returns null for a malformed token
 * or a missing claim.
 */
package dyte.core

import io.ktor.util.decodeBase64String
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * find meetingId from authToken.
 */
object JwtMeetingIdExtractor {

    fun extractMeetingId(authToken: String): String? {
        return try {
            // For a token "h.p.s" the payload is at index 1; a token with no dot makes the index
            // fail, and the catch below handles it.
            val jwt = authToken.split("\\.".toRegex()).toTypedArray()

            val body = jwt[1]

            val jsonBody = body.decodeBase64String()

            val meetingIdObject = Json.parseToJsonElement(jsonBody).jsonObject.toMap()

            if (!meetingIdObject.containsKey("meetingId")) {
                return null
            }

            // A JSON string's toString keeps its quotes, so "abc" would come out quoted, and the
            // replace strips the quotes.
            meetingIdObject["meetingId"].toString().replace("\"", "")
        } catch (ex: Exception) {
            print("Error: ${ex.message}")
            null
        }
    }
}
