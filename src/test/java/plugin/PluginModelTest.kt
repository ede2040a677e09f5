/*
 * Tests PluginModel against an in-memory PluginsApi that counts authorizePlugin calls and throws
 * for the id "broken". The first test enables, re-enables and disables a plugin, and checks the
 * page address built from the granted token. The second test checks how sendData wraps a payload,
 * depending on the socket server name passed to the model.
 */
package plugin

import app.network.PluginsApi
import io.evbenor.core.network.models.PluginAuthDataResponse
import io.evbenor.core.network.models.PluginAuthResponse
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import dyte.core.DyteResult as Outcome

/** A meeting plugin turned on for this participant: its page address carries the token the API grants. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PluginModelTest {
    /**
     * Counts authorizePlugin calls; a second enable must not raise it.
     */
    private var grants = 0
    private val api = object : PluginsApi {
        override suspend fun getIpDetails(ipAddress: String) = null
        override suspend fun authorizePlugin(pluginId: String): PluginAuthResponse {
            grants++
            if (pluginId == "broken") throw IllegalStateException("not authorised")
            return PluginAuthResponse(PluginAuthDataResponse(token = "tok-$pluginId"))
        }
    }

    /**
     * The server name defaults to "socket-service"; the second test passes "room-node" to get the
     * other wrapping.
     */
    private fun model(id: String, server: String = "socket-service") =
        PluginModel(id, "https://plugins.example/whiteboard", "https://api.example", api, server)

    @Test
    fun enablingBuildsThePageAddressOnceAndDisablingForgetsIt() = runBlocking {
        val whiteboard = model("wb")
        assertEquals(Outcome.Success(Unit), whiteboard.enableLocal("a1"))
        assertEquals("https://plugins.example/whiteboard?auth=tok-wb&pluginId=wb&backend=https%3A%2F%2Fapi.example&parent=*",
            whiteboard.authUrl)
        // A second enable while enabled keeps the first active id and asks the API for no new
        // token.
        whiteboard.enableLocal("a2")
        assertEquals(1, grants)
        assertEquals("a1", whiteboard.activeId)

        whiteboard.disableLocal()
        assertFalse(whiteboard.isEnabled)
        assertNull(whiteboard.authUrl)
        assertTrue(model("broken").enableLocal("a3") is Outcome.Failure)
    }

    @Test
    fun dataIsWrappedForTheSocketServerInUse() {
        val viaService = model("wb").sendData("draw", mapOf("x" to 1))!!.payload
        assertEquals(JsonPrimitive("send-data"), viaService["type"])
        val viaRoomNode = model("wb", "room-node").sendData("draw", mapOf("x" to 1))!!.payload
        assertEquals(JsonPrimitive("wb"), viaRoomNode["payload"]!!.jsonObject["pluginId"])
        // A plain Any() payload gives null instead of a message.
        assertNull(model("wb").sendData("draw", Any()))
    }
}
