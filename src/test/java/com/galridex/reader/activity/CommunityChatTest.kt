package com.galridex.reader.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.community.AppConfig
import app.message.MessageFragment
import backend.Backend
import backend.domain
import com.community.activities.MessageActivity
import com.galridex.applicationlevel.ApplicationLevel
import host.AndroidHostRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import unnamed.SocketManager

/** The community chat (HomeActivity's club tab): the member's channels of the organisation, from the server. */
@RunWith(AndroidHostRunner::class)
class CommunityChatTest {
    private fun openChat(backend: Backend): MessageActivity {
        loginSeededUser(backend)
        loadOrgSettings(backend, "{}") // the organisation, whose community the channels belong to
        ApplicationLevel.getInstance().setCommunityToken("ct-asha") // the login answer's communityToken, kept as the login screens do
        ApplicationLevel.getInstance().sendSessionData() // as HomeActivity does on opening
        AppConfig.socketUrl = "wss://${backend.domain}" // the community socket's setting, pointed at this machine
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(MessageActivity::class.java, Intent(app, MessageActivity::class.java)).setup().get().also { settle() }
    }

    @Test
    fun membersChannelsAreListed() {
        val backend = startBackend()
        val screen = openChat(backend)
        assertTrue(screen.shownText().toString(), screen.shownText().contains("General"))
        backend.stop()
    }

    @Test
    fun pickedChannelShowsItsMessagesAndASentOne() {
        val backend = startBackend()
        val screen = openChat(backend)
        (screen.binding.frameMain.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Welcome to the General channel!") })

        val chat = screen.supportFragmentManager.findFragmentByTag("channel_chat") as MessageFragment
        chat.binding.edtMessage.setText("Is the quiz tomorrow?")
        chat.binding.btnMenu.performClick()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Is the quiz tomorrow?") })
        SocketManager.disconnect()
        backend.stop()
    }
}
