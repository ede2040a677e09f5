package app.util2

import app.util2.JsonConverter.toPlainValue
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

/** The plain values a plugin's custom event and a room message carry on to their listeners. */
class JsonConverterTest {
    @Test
    fun wholeNumbersBeyondIntStayExactLongs() {
        val data = Json.parseToJsonElement("""{"count":42,"id":9007199254740993,"ratio":0.5}""").toPlainValue()
        assertEquals(mapOf("count" to 42, "id" to 9007199254740993L, "ratio" to 0.5), data)
    }
}
