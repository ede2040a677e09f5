/*
 * Converts between kotlinx.serialization JSON trees and plain Kotlin values (String, Boolean,
 * numbers, Map, List, null), and between JSON trees and UTF-8 okio ByteStrings. toPlainValue walks
 * an element recursively through the object, array and primitive helpers. fromValue walks the
 * other way through the map, list and array builders, each of which calls fromValue for every
 * child. A value that fromValue cannot convert becomes null and is then left out of the enclosing
 * object or array.
 */
package app.util2

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

object JsonConverter {
    /**
     * JsonNull is matched before JsonPrimitive because JsonNull is itself a primitive. Since the
     * when lists every element subtype, it needs no else.
     */
    fun JsonElement.toPlainValue(): Any? =
        when (this) {
            is JsonNull -> null
            is JsonPrimitive -> primitiveToValue()
            is JsonObject -> jsonObjectToMap()
            is JsonArray -> jsonArrayToList()
        }

    fun JsonArray.jsonArrayToList(): List<Any?> = map { it.toPlainValue() }

    /**
     * Keeps the object's entry order, and nested objects and arrays become nested maps and lists.
     */
    fun JsonObject.jsonObjectToMap(): Map<String, Any?> = entries.associate { (key, value) -> key to value.toPlainValue() }

    /** The same conversion, called with the primitive as its argument. */
    @JvmName("primitiveValueOf")
    fun primitiveToValue(primitive: JsonPrimitive): Any? = primitive.primitiveToValue()

    fun JsonPrimitive.primitiveToValue(): Any? {
        // A quoted JSON string returns its text unparsed, so "42" stays the String 42 and never
        // becomes an Int.
        if (isString) return content
        booleanOrNull?.let { return it }

        // Int, then Long, is tried before Double: 42 returns an Int, 42.5 falls through to Double.
        intOrNull?.let { return it }
        longOrNull?.let { return it }
        doubleOrNull?.let { return it.toDouble() }
        floatOrNull?.let { return it.toFloat() }

        // Last attempt as an unsigned value; null when the content does not parse as an Int.
        return try {
            int.toULong()
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Reads the bytes as UTF-8 text, and malformed JSON throws rather than returning null.
     */
    fun Json.decodeJsonElement(byteString: ByteString): JsonElement = parseToJsonElement(byteString.utf8())

    fun Json.encodeToByteString(jsonElement: JsonElement): ByteString =
        this.encodeToString(JsonElement.serializer(), jsonElement).encodeUtf8()

    fun Boolean.booleanToJsonPrimitive() = JsonPrimitive(this)

    fun String.stringToJsonPrimitive() = JsonPrimitive(this)

    fun Number.numberToJsonPrimitive() = JsonPrimitive(this)

    fun Char.charToJsonPrimitive() = JsonPrimitive(this.toString())

    fun Map<*, *>.mapToJsonObject(): JsonObject =
        buildJsonObject {
            this@mapToJsonObject.forEach { (k, value) ->
                if (k !is String) return@forEach
                val jsonElement = value.fromValue() ?: return@forEach
                put(k, jsonElement)
            }
        }

    fun Array<*>.arrayToJsonArray(): JsonArray =
        buildJsonArray {
            this@arrayToJsonArray.forEach { value ->
                val jsonElement = value.fromValue() ?: return@forEach
                add(jsonElement)
            }
        }

    fun List<*>.listToJsonArray(): JsonArray =
        buildJsonArray {
            this@listToJsonArray.forEach { value ->
                val jsonElement = value.fromValue() ?: return@forEach
                add(jsonElement)
            }
        }

    /**
     * Map is tested before List and Array, and a Char becomes a one-character string. Any other
     * type, such as a Set, returns null, and an exception thrown while building also gives null.
     */
    fun Any?.fromValue(): JsonElement? =
        try {
            when (this) {
                null -> JsonNull
                is Map<*, *> -> mapToJsonObject()
                is List<*> -> listToJsonArray()
                is Array<*> -> arrayToJsonArray()
                is Boolean -> booleanToJsonPrimitive()
                is String -> stringToJsonPrimitive()
                is Char -> charToJsonPrimitive()
                is Number -> numberToJsonPrimitive()
                else -> null
            }
        } catch (e: Exception) {
            null
        }
}
