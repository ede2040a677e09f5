package com.galridex.reader.activity

import android.content.Intent
import com.community.activities.MessageActivity
import com.galridex.applicationlevel.ApplicationLevel
import host.AndroidHostRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The community chat (HomeActivity's club tab): the member's channels of the organisation, from the server. */
@RunWith(AndroidHostRunner::class)
class CommunityChatTest {
    @Test
    fun membersChannelsAreListed() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, "{}") // the organisation, whose community the channels belong to
        ApplicationLevel.getInstance().setCommunityToken("ct-asha") // the login answer's communityToken, kept as the login screens do
        ApplicationLevel.getInstance().sendSessionData() // as HomeActivity does on opening
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(MessageActivity::class.java, Intent(app, MessageActivity::class.java)).setup().get()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().contains("General"))
        backend.stop()
    }
}
