package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.util.AppPreferences
import app.util.AppUtils
import com.galridex.applicationlevel.ApplicationLevel
import backend.Backend
import backend.domain
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Logs a seeded user in through the app's own login screens, as a user does: the launcher, its login screen switched to
 * "Login", "Continue with email", the credentials typed and submitted; the session is what that login stores. The
 * screens it built are closed and the screens it started forgotten, so the caller starts from the signed-in app.
 */
fun loginSeededUser(backend: Backend, email: String = "asha@demo.test", password: String = "secret12", userId: String = "u1") {
    val app = ApplicationLevel.getInstance()
    // Signed in already: signed out first, as the account menu's logout does.
    if (AppPreferences.getInstance(app).isLoggedIn) AppUtils.performLogout(Robolectric.buildActivity(Activity::class.java).get())
    fun next(from: Activity, cls: Class<*>) = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == cls.name }
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    splash.get().settleUntilStarted()
    val signUp = Robolectric.buildActivity(LoginActivity::class.java, next(splash.get(), LoginActivity::class.java)).setup()
    signUp.get().requireViewById<View>(R.id.ll_login_signup_label).performClick()  // "Already have an account? Login"
    val login = Robolectric.buildActivity(LoginActivity::class.java, next(signUp.get(), LoginActivity::class.java)).setup()
    login.get().requireViewById<View>(R.id.btn_login_email_big).performClick()
    val form = Robolectric.buildActivity(EmailPhoneLoginActivity::class.java, next(login.get(), EmailPhoneLoginActivity::class.java)).setup()
    form.get().requireViewById<EditText>(R.id.email_phone_edit_text).setText(email)
    form.get().requireViewById<EditText>(R.id.password_edit_text).setText(password)
    shadowOf(app).clearNextStartedActivities()
    form.get().requireViewById<View>(R.id.login_btn_layout).performClick()
    form.get().settleUntilStarted()  // the login restarts the app through the launcher once the session is kept
    assertEquals("signed in as $email", userId, app.getUserId())
    listOf(form, login, signUp, splash).forEach { it.pause().stop().destroy() }
    shadowOf(app).clearNextStartedActivities()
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
    assertEquals(email, account.requireViewById<android.widget.TextView>(R.id.my_profile_email).text.toString())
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
