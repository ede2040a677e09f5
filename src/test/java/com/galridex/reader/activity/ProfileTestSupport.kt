package com.galridex.reader.activity

import com.galridex.applicationlevel.ApplicationLevel
import backend.Backend
import backend.domain

/** Logs the seeded user in on the stand-in (the stored password is checked) and keeps the session as the login screens do. */
fun loginSeededUser(backend: Backend) {
    val app = ApplicationLevel.getInstance()
    val token = com.google.gson.JsonParser.parseString(
        java.net.URL("https://${backend.domain}/readerapi/login?email=asha@demo.test&password=secret12")
            .openConnection().let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST" }
            .inputStream.bufferedReader().readText()
    ).asJsonObject.get("authToken").asString
    app.setUserId("u1"); app.setSessionAuthToken(token)
}
