package com.galridex.reader.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.message.MessageFragment
import backend.Backend
import backend.domain
import com.community.activities.MessageActivity
import com.galridex.applicationlevel.ApplicationLevel
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.community.activities.ChannelDetailsActivity
import com.community.fragments.MessageDeleteBottomSheet
import com.community.fragments.MessageOptionsSheet
import com.community.fragments.ReportBlockBottomSheetFragment
import com.galridex.reader.store.openStarted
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
        val chat = openChannel(screen)
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Welcome to the General channel!") })

        chat.binding.edtMessage.setText("Is the quiz tomorrow?")
        chat.binding.btnMenu.performClick()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Is the quiz tomorrow?") })
        SocketManager.disconnect()
        backend.stop()
    }

    /** The open channel's chat, after the channel row is tapped. */
    private fun openChannel(screen: MessageActivity): MessageFragment {
        (screen.binding.frameMain.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        return screen.supportFragmentManager.findFragmentByTag("channel_chat") as MessageFragment
    }

    /** A long press on the newest message row: its options sheet. */
    private fun optionsOfNewest(chat: MessageFragment): MessageOptionsSheet {
        chat.binding.rvSecond.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        settle(300)
        return chat.childFragmentManager.findFragmentByTag("tag_sheet_transaction_fragment") as MessageOptionsSheet
    }

    @Test
    fun messageIsReportedFromItsOptions() {
        val backend = startBackend()
        val chat = openChannel(openChat(backend))
        optionsOfNewest(chat).binding.txtReportMessage.performClick()
        settle()
        val sheet = chat.childFragmentManager.findFragmentByTag("report_block") as ReportBlockBottomSheetFragment
        sheet.binding.btnSubmit.performClick()
        assertEquals("Please select reasons", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        val reasons = sheet.binding.rvReportBlock
        assertEquals(2, reasons.adapter!!.itemCount) // the server's reasons for a message
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(app.R.id.cbReportBlock).performClick()
        sheet.binding.btnSubmit.performClick()
        settle()
        assertEquals("Message reported successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val report = backend.store.list("reports").single().asJsonObject
        assertEquals(listOf("message", "msg1", "[\"r2\"]"), listOf("kind", "targetId", "reasons").map { report.get(it).toString().trim('"') })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun ownMessageIsDeletedFromItsOptions() {
        val backend = startBackend()
        val screen = openChat(backend)
        val chat = openChannel(screen)
        chat.binding.edtMessage.setText("Sent to the wrong channel")
        chat.binding.btnMenu.performClick()
        settle()
        optionsOfNewest(chat).binding.txtMsgDelete.performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) // the sheet's close, as a user's pause
        (chat.childFragmentManager.findFragmentByTag("message_options") as MessageDeleteBottomSheet).binding.btnDelete.performClick()
        settle()
        assertFalse(screen.shownText().toString(), screen.shownText().any { it.contains("Sent to the wrong channel") })
        assertTrue(screen.shownText().any { it.contains("Welcome to the General channel!") })
        assertEquals(listOf("msg1"), backend.store.list("messages").map { it.asJsonObject.get("uuid").asString })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun channelDetailsListItsMembers() {
        val backend = startBackend()
        val screen = openChat(backend)
        openChannel(screen)
        screen.binding.mainLeftButton.performClick()
        val details = openStarted(screen, ChannelDetailsActivity::class.java)
        val text = details.shownText()
        assertTrue(text.toString(), text.contains("#general") && text.contains("Questions and news for everyone"))
        assertTrue(text.toString(), text.any { it.contains("Asha") } && text.any { it.contains("Ravi") })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun channelFilesListTheSharedFilesAndAnImageOpensInTheViewer() {
        val backend = startBackend()
        backend.store.add("messages", com.google.gson.JsonParser.parseString("""{"uuid": "msg2", "channelUuid": "ch1", "message": "Sheets for Friday",
            "createdAt": "2026-12-14T10:00:00Z", "sender": {"uuid": "m-u2", "userId": "u2", "firstName": "Ravi", "lastName": "Kumar"},
            "metadata": {"files": [{"uuid": "f1", "title": "Lab sheet", "type": "image/png", "url": "https://${backend.domain}/files/lab.png"},
            {"uuid": "f2", "title": "Notes.pdf", "type": "application/pdf", "url": "https://${backend.domain}/files/notes.pdf"}]}}""").asJsonObject)
        val screen = openChat(backend)
        openChannel(screen)
        screen.binding.mainLeftButton.performClick()
        val details = openStarted(screen, ChannelDetailsActivity::class.java)
        details.binding.viewPager.currentItem = 1
        settle()
        assertTrue(details.shownText().toString(), details.shownText().containsAll(listOf("Lab sheet", "Notes.pdf")))
        val found = ArrayList<android.view.View>()
        details.window.decorView.findViewsWithText(found, "Lab sheet", android.view.View.FIND_VIEWS_WITH_TEXT)
        var row = found.single()
        while (row.parent !is RecyclerView) row = row.parent as android.view.View
        row.performClick()
        val viewer = org.robolectric.Shadows.shadowOf(details).nextStartedActivity
        assertEquals(com.community.activities.ImagesActivity::class.java.name, viewer.component!!.className)
        assertEquals(listOf("f1"), viewer.getParcelableArrayListExtra<app.data.model.Asset>("ASSETS")!!.map { it.getUuid() })
        SocketManager.disconnect()
        backend.stop()
    }
}
