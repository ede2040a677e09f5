package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.AppPreferences
import com.galridex.applicationlevel.ApplicationLevel
import backend.Backend
import backend.domain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Logs a seeded user in on the stand-in (the stored password is checked) and keeps the session as the login screens do. */
fun loginSeededUser(backend: Backend, email: String = "asha@demo.test", password: String = "secret12", userId: String = "u1") {
    val app = ApplicationLevel.getInstance()
    val answer = java.net.URL("https://${backend.domain}/readerapi/login?email=$email&password=$password")
        .openConnection().let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST" }
        .inputStream.bufferedReader().readText()
    val token = com.google.gson.JsonParser.parseString(answer).asJsonObject.get("authToken").asString
    app.setUserId(userId); app.setSessionAuthToken(token)
    AppPreferences.getInstance(app).apply {
        saveLoginDetails(email, password, "", "", userId, token)
        setUserJson(answer)
    }
}

/** The organisation's settings on the stand-in, loaded by the launcher as at every start (SplashScreenActivity's OrgConfigTask). */
fun loadOrgSettings(backend: Backend, settings: String) {
    val stored = backend.store.find("orgs", "_id", "org1")!!
    com.google.gson.JsonParser.parseString(settings).asJsonObject.entrySet().forEach { (k, v) -> stored.add(k, v) }
    org.robolectric.Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
    settle(1500)
}

/**
 * Signed in as a seeded user with the organisation's [settings] loaded, the account menu (AccountFragment in
 * ProfileActivity, as the home screen opens it), then the screen that its entry [id] starts, from the Intent it built.
 */
fun <T : Activity> openAccountItem(backend: Backend, id: Int, cls: Class<T>, settings: String = "{}",
                                   email: String = "asha@demo.test", password: String = "secret12", userId: String = "u1"): T {
    loginSeededUser(backend, email, password, userId)
    loadOrgSettings(backend, settings)
    val app = ApplicationLevel.getInstance()
    val account = Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java)).setup().get()
    settle(1000)
    val entry = account.requireViewById<View>(id)
    assertTrue("the account menu shows the entry", entry.isShown)
    entry.performClick()
    val started = shadowOf(account).nextStartedActivity
    assertEquals(cls.name, started.component!!.className)
    return Robolectric.buildActivity(cls, started).setup().get().also { settle() }
}

/** Signed in as the seeded learner, post [postId]'s comment thread, opened with the post as the feed hands it on. */
fun openCommentThread(backend: Backend, postId: String = "p1"): CommentDetailActivity {
    loginSeededUser(backend)
    val post = java.net.URL("https://${backend.domain}/readerapi/activities/$postId").readText()
    val intent = Intent(ApplicationLevel.getInstance(), CommentDetailActivity::class.java)
        .putExtra("comments_data", app.util.AppUtils.parseDiscussion(org.json.JSONObject(post)))
    return Robolectric.buildActivity(CommentDetailActivity::class.java, intent).setup().get().also { settle(1000) }
}
