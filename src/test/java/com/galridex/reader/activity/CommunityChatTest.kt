/*
 * Drives the community chat screen (MessageActivity) under Robolectric against a local backend,
 * checking what a member sees and what reaches the backend's store. Each test starts the backend
 * and edits its store first, because the screen reads the server only as it opens. It then opens
 * the chat with openChat and usually a channel with openChannel, and acts by clicking real views.
 * After each action it calls settle before asserting on shown text or on store records. Tests that
 * open a channel call SocketManager.disconnect before stopping the backend, so nothing stays
 * connected into the next test.
 */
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.community.activities.ChannelDetailsActivity
import com.community.fragments.AllReactionsSheet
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
    /**
     * Prepares the session in the order the app does: log in the seeded user, load the
     * organisation, keep the community token, then send session data. The activity is built only
     * after that, so it opens with a session already in place.
     */
    private fun openChat(backend: Backend): MessageActivity {
        loginSeededUser(backend)
        loadOrgSettings(backend, "{}") // the organisation, whose community the channels belong to
        ApplicationLevel.getInstance().setCommunityToken("ct-asha") // the login answer's communityToken, kept as the login screens do
        ApplicationLevel.getInstance().sendSessionData() // as HomeActivity does on opening
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's setup() runs the activity through create, start and resume. The trailing
        // settle lets the channel list arrive before the activity is handed back, so callers can
        // read it straight away.
        return Robolectric.buildActivity(MessageActivity::class.java, Intent(app, MessageActivity::class.java)).setup().get().also { settle() }
    }

    @Test
    fun membersChannelsAreListed() {
        val backend = startBackend()
        val screen = openChat(backend)
        // The failure message is the whole shown text, so a missing channel name shows what was on
        // screen instead.
        assertTrue(screen.shownText().toString(), screen.shownText().contains("General"))
        assertEquals("en", AppConfig.locale) // the app's language (the device's, none chosen) reaches the community module
        // This test opens no channel and stops the backend without disconnecting SocketManager.
        backend.stop()
    }

    @Test
    fun pickedChannelShowsItsMessagesAndASentOne() {
        val backend = startBackend()
        val screen = openChat(backend)
        // openChannel taps the first channel row, which in the seed is General.
        val chat = openChannel(screen)
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Welcome to the General channel!") })

        chat.binding.edtMessage.setText("Is the quiz tomorrow?")
        // Clicking btnMenu sends what is in edtMessage; the settle that follows lets the sent
        // message reach the list before the check.
        chat.binding.btnMenu.performClick()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Is the quiz tomorrow?") })
        // Disconnected before the backend stops, as in every test here that opens a channel.
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun suggestionOnAFreeSessionFillsTheMessageBox() {
        val backend = startBackend()
        val chat = openChannel(openChat(backend))
        // The suggestion strip is visible on an empty box and is expected to hide once a
        // suggestion is picked.
        assertTrue(chat.binding.hsvScroll.isShown)
        chat.binding.cardThird.performClick()
        // Clicking cardThird opens the suggestions dialog, which is looked up in the chat's child
        // fragment manager by its tag.
        settle(300)
        val list = (chat.childFragmentManager.findFragmentByTag("message_suggestions") as app.message.MessageSuggestionsDialog).binding.suggestionsList
        // Each row is read through its view holder, so every suggestion has to be laid out; a null
        // holder would fail the cast.
        val rows = (0 until list.adapter!!.itemCount).map { (list.findViewHolderForAdapterPosition(it) as chat.adapters.UpcomingSessionAdapter.UpcomingSessionViewHolder).binding.messageText }
        // the seed's free sessions not yet over (the paid, ended one is left out), the earliest first
        assertEquals(listOf("Algebra live doubt class", "Physics: motion basics").map { "Who is joining the free session \"$it\"?" }, rows.map { it.text.toString() })
        // Index 1 is the later session, so "Physics: motion basics" is the text expected in the
        // box.
        rows[1].performClick()
        assertEquals("Who is joining the free session \"Physics: motion basics\"?", chat.binding.edtMessage.text.toString())
        assertFalse(chat.binding.hsvScroll.isShown)
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun channelWithoutMessagesShowsItsOnboarding() {
        val backend = startBackend()
        backend.store.list("messages").remove(0) // the channel has no messages yet
        backend.store.find("channels", "uuid", "ch1")!!.addProperty("readOnly", true) // only its admins post
        val screen = openChat(backend)
        openChannel(screen)
        // The read-only flag set on ch1 before opening is what brings the "Only admins post here"
        // line into the onboarding.
        assertTrue(screen.shownText().toString(), screen.shownText().containsAll(
            listOf("Welcome to General", "This is the General channel", "Only admins post here; you can read and react")))
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun tappingAMessagesReactionAddsTheMembersOwnAndTakesItBack() {
        val backend = startBackend()
        // The emoji field joins the name and the code point with "^^^", the same way the other
        // reaction fields carry them separately. The single reaction belongs to Ravi (u2), not to
        // the logged-in member.
        backend.store.find("messages", "uuid", "msg1")!!.add("reactions", com.google.gson.JsonParser.parseString("""
            [{"reactionUuid":"re1","messageUuid":"msg1","emoji":"thumbsup^^^1F44D","emojiName":"thumbsup","unicode":"1F44D",
              "member":{"uuid":"m-u2","userId":"u2","firstName":"Ravi","lastName":"Kumar"}}]"""))
        val chat = openChannel(openChat(backend))
        // Looked up again on each call instead of kept, so every check reads the row as it is
        // after the last settle.
        fun reactions() = chat.binding.rvSecond.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.ViewGroup>(app.R.id.flow_reactions)
        assertEquals(listOf("\uD83D\uDC4D", "1"), visibleText(reactions())) // Ravi's thumbs-up
        // The member has no reaction yet, so tapping the existing thumbs-up adds theirs. The count
        // goes from 1 to 2, and u1 is appended after u2 in the stored list.
        reactions().findViewById<android.view.View>(app.R.id.reaction_button).performClick()
        settle()
        assertEquals(listOf("\uD83D\uDC4D", "2"), visibleText(reactions()))
        val stored = backend.store.find("messages", "uuid", "msg1")!!.getAsJsonArray("reactions")
        assertEquals(listOf("u2", "u1"), stored.map { it.asJsonObject.getAsJsonObject("member").get("userId").asString })
        // A second tap on the same chip takes back only the member's own reaction, leaving Ravi's
        // re1.
        reactions().findViewById<android.view.View>(app.R.id.reaction_button).performClick()
        settle()
        assertEquals(listOf("\uD83D\uDC4D", "1"), visibleText(reactions()))
        // The check reuses the array read before the second tap, so it relies on the store
        // changing that array in place.
        assertEquals(listOf("re1"), stored.map { it.asJsonObject.get("reactionUuid").asString })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun messagesReactionsListWhoSentEachEmoji() {
        val backend = startBackend()
        // Builds a member JSON whose uuid is "m-" plus the userId, the same shape the seed uses
        // for Ravi.
        val member = { id: String, first: String, last: String -> """{"uuid":"m-$id","userId":"$id","firstName":"$first","lastName":"$last"}""" }
        // Worked case: thumbs-up from u2 and u1, tada from u2. That gives the tabs "👍 2" and "🎉
        // 1", and the All page lists "Ravi Kumar, Asha Rao" for the thumbs-up and "Ravi Kumar" for
        // the tada.
        backend.store.find("messages", "uuid", "msg1")!!.add("reactions", com.google.gson.JsonParser.parseString("""[
            {"reactionUuid":"re1","messageUuid":"msg1","emoji":"thumbsup^^^1F44D","emojiName":"thumbsup","unicode":"1F44D","member":${member("u2", "Ravi", "Kumar")}},
            {"reactionUuid":"re2","messageUuid":"msg1","emoji":"thumbsup^^^1F44D","emojiName":"thumbsup","unicode":"1F44D","member":${member("u1", "Asha", "Rao")}},
            {"reactionUuid":"re3","messageUuid":"msg1","emoji":"tada^^^1F389","emojiName":"tada","unicode":"1F389","member":${member("u2", "Ravi", "Kumar")}}]"""))
        val chat = openChannel(openChat(backend))
        optionsOfNewest(chat).binding.txtSeeReactions.performClick()
        settle(300)
        // The sheet sits in the chat's child fragment manager under "all_reactions"; its whole
        // view is read, tabs and page together.
        val text = visibleText((chat.childFragmentManager.findFragmentByTag("all_reactions") as AllReactionsSheet).requireView())
        // the tabs (All, then one an emoji with its count) and the All page: each emoji with who sent it
        assertTrue(text.toString(), text.containsAll(listOf("All", "\uD83D\uDC4D 2", "\uD83C\uDF89 1", "Ravi Kumar, Asha Rao", "Ravi Kumar")))
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun blockedMembersMessageIsHiddenUntilUnblockedFromItsRow() {
        val backend = startBackend()
        // A block record has the blocker in "by" and the blocked member in "userId". Added before
        // opening, it hides Ravi's msg1.
        backend.store.add("blocks", com.google.gson.JsonObject().apply { addProperty("by", "u1"); addProperty("userId", "u2") }) // Asha blocked Ravi
        val screen = openChat(backend)
        val chat = openChannel(screen)
        assertFalse(screen.shownText().toString(), screen.shownText().any { it.contains("Welcome to the General channel!") })
        // Even a hidden message keeps its row at position 0, carrying the unblock link.
        chat.binding.rvSecond.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(app.R.id.txt_unblock).performClick()
        settle(300)
        // This sheet is in the activity's fragment manager, while the options sheet under the same
        // tag lives in the chat's child manager.
        val sheet = screen.supportFragmentManager.findFragmentByTag("tag_sheet_transaction_fragment") as com.community.fragments.MessageActionsFragment
        assertEquals("Unblock Ravi Kumar to see their messages?", sheet.requireView().findViewById<android.widget.TextView>(app.R.id.txt_unblock_title).text.toString())
        sheet.requireView().findViewById<android.view.View>(app.R.id.btn_unblock).performClick()
        settle()
        assertTrue(screen.shownText().toString(), screen.shownText().any { it.contains("Welcome to the General channel!") })
        // Unblocking deletes the block record from the store, not just the hidden state on screen.
        assertEquals(0, backend.store.list("blocks").size())
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun memberMentionedWhileTypingGoesWithTheMessage() {
        val backend = startBackend()
        val chat = openChannel(openChat(backend))
        "Hi @Ra".forEach { chat.binding.edtMessage.text!!.append(it.toString()) } // typed a letter at a time
        settle(300)
        // The mention results are shown as the first child of flContainerOne.
        val found = chat.binding.flContainerOne.getChildAt(0) as RecyclerView
        assertEquals(1, found.adapter!!.itemCount) // Ravi; Asha's name has no "ra"
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking a result swaps "@Ra" for the member's first name and adds a space, so the next
        // typing starts a new word.
        assertEquals("Hi @Ravi ", chat.binding.edtMessage.text.toString())
        chat.binding.edtMessage.text!!.append("see the notes")
        chat.binding.btnMenu.performClick()
        settle()
        val sent = backend.store.list("messages").last().asJsonObject
        // Mentions are keyed by the member uuid (m-u2), not the userId (u2); keySet's toString
        // gives "[m-u2]".
        assertEquals(listOf("Hi @Ravi see the notes", "[m-u2]"), listOf(sent.get("message").asString, sent.getAsJsonObject("mentions").keySet().toString()))
        assertTrue(chat.requireActivity().shownText().toString(), chat.requireActivity().shownText().any { it.contains("Hi @Ravi") && it.contains("see the notes") })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun messagesTextIsCopiedFromItsOptions() {
        val backend = startBackend()
        val chat = openChannel(openChat(backend))
        optionsOfNewest(chat).binding.txtCopyText.performClick()
        val clipboard = chat.requireContext().getSystemService(android.content.ClipboardManager::class.java)
        // The copy goes to the system clipboard straight from the click, with no settle needed
        // before reading it.
        assertEquals("Welcome to the General channel!", clipboard.primaryClip!!.getItemAt(0).text.toString())
        SocketManager.disconnect()
        backend.stop()
    }

    /** The open channel's chat, after the channel row is tapped. */
    private fun openChannel(screen: MessageActivity): MessageFragment {
        (screen.binding.frameMain.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Fragment transactions run later, so settle must come first; otherwise the tag lookup
        // finds nothing and the cast fails.
        settle()
        // The chat fragment is registered under "channel_chat" in the activity's fragment manager.
        return screen.supportFragmentManager.findFragmentByTag("channel_chat") as MessageFragment
    }

    /** A long press on the newest message row: its options sheet. */
    private fun optionsOfNewest(chat: MessageFragment): MessageOptionsSheet {
        // Position 0 is the newest message; older ones sit at higher positions, as the file tests
        // scroll to 1.
        chat.binding.rvSecond.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        settle(300)
        // The options sheet is looked up in the chat's child fragment manager.
        return chat.childFragmentManager.findFragmentByTag("tag_sheet_transaction_fragment") as MessageOptionsSheet
    }

    @Test
    fun messageIsReportedFromItsOptions() {
        val backend = startBackend()
        val chat = openChannel(openChat(backend))
        optionsOfNewest(chat).binding.txtReportMessage.performClick()
        settle()
        val sheet = chat.childFragmentManager.findFragmentByTag("report_block") as ReportBlockBottomSheetFragment
        // Submitting with no reason checked is refused with a toast, and no report is stored.
        sheet.binding.btnSubmit.performClick()
        assertEquals("Please select reasons", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        val reasons = sheet.binding.rvReportBlock
        assertEquals(2, reasons.adapter!!.itemCount) // the server's reasons for a message
        // Checking position 1 selects the server's second reason, r2.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(app.R.id.cbReportBlock).performClick()
        sheet.binding.btnSubmit.performClick()
        settle()
        assertEquals("Message reported successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val report = backend.store.list("reports").single().asJsonObject
        // toString on a JSON string keeps its quotes, so trim strips them from kind and targetId.
        // The reasons array keeps its inner quotes and compares as ["r2"].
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
        // The newest message is now the member's own just-sent one, so its options offer delete.
        optionsOfNewest(chat).binding.txtMsgDelete.performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) // the sheet's close, as a user's pause
        (chat.childFragmentManager.findFragmentByTag("message_options") as MessageDeleteBottomSheet).binding.btnDelete.performClick()
        settle()
        assertFalse(screen.shownText().toString(), screen.shownText().any { it.contains("Sent to the wrong channel") })
        assertTrue(screen.shownText().any { it.contains("Welcome to the General channel!") })
        // Only the seeded msg1 remains, so the delete reached the store as well as the list.
        assertEquals(listOf("msg1"), backend.store.list("messages").map { it.asJsonObject.get("uuid").asString })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun channelDetailsListItsMembers() {
        val backend = startBackend()
        val screen = openChat(backend)
        openChannel(screen)
        // mainLeftButton, in the chat's channel header, starts ChannelDetailsActivity, which
        // openStarted then brings up.
        screen.binding.mainLeftButton.performClick()
        val details = openStarted(screen, ChannelDetailsActivity::class.java)
        val text = details.shownText()
        // The details show the channel name with a "#" prefix and its description.
        assertTrue(text.toString(), text.contains("#general") && text.contains("Questions and news for everyone"))
        assertTrue(text.toString(), text.any { it.contains("Asha") } && text.any { it.contains("Ravi") })
        SocketManager.disconnect()
        backend.stop()
    }

    /** The open channel's details, from the chat's channel header. */
    private fun openDetails(backend: Backend): ChannelDetailsActivity {
        // Same steps as channelDetailsListItsMembers, shared by the tests that start from the
        // details.
        val screen = openChat(backend)
        openChannel(screen)
        screen.binding.mainLeftButton.performClick()
        return openStarted(screen, ChannelDetailsActivity::class.java)
    }

    /** Ravi's earlier message with a photo and a PDF attached. */
    private fun sharedFiles(backend: Backend) = backend.store.add("messages", com.google.gson.JsonParser.parseString("""
        {"uuid":"msg0","channelUuid":"ch1","message":"Notes from class","createdAt":"2026-12-13T09:00:00Z",
         "sender":{"uuid":"m-u2","userId":"u2","firstName":"Ravi","lastName":"Kumar"},
         "metadata":{"files":[{"type":"image/png","title":"Board.png","url":"https://${backend.domain}/files/board.png","size":"1024"},
                              {"type":"application/pdf","title":"Syllabus.pdf","url":"https://${backend.domain}/files/syllabus.pdf","size":"2048"}]}}
    """).asJsonObject)

    @Test
    fun channelsFilesAreListedInItsDetailsAndADocumentOpens() {
        val backend = startBackend()
        // sharedFiles adds msg0, older than the welcome, with a photo and a PDF. The store's add
        // returns the added message, which later tests extend with more files.
        sharedFiles(backend)
        val details = openDetails(backend)
        // Page 1 of the details pager holds the recent files; the settle lets that page's fragment
        // be created.
        details.binding.viewPager.currentItem = 1
        settle()
        // single() fails if the files page was not created or was created twice.
        val files = details.supportFragmentManager.fragments.filterIsInstance<app.message.RecentFilesFragment>().single().binding.recyclerView
        assertEquals(listOf("Board.png", "Syllabus.pdf"), (0 until files.adapter!!.itemCount).map {
            (files.findViewHolderForAdapterPosition(it) as chat.adapters.FilesAdapter.FileViewHolder).binding.txtTitle.text.toString()
        })
        // Position 1 is Syllabus.pdf, a document rather than an image.
        files.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val doc = openStarted(details, com.community.activities.ResourceWebViewActivity::class.java)
        // The PDF opens in the Google Docs viewer, with its own URL percent-encoded as the url
        // parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + android.net.Uri.encode("https://${backend.domain}/files/syllabus.pdf"),
            org.robolectric.Shadows.shadowOf(doc.binding.webView).lastLoadedUrl)
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun messagesPhotoAndVideoOpenInTheirViewers() {
        val backend = startBackend()
        // Files become: 0 the photo, 1 the PDF, 2 the video.
        sharedFiles(backend).getAsJsonObject("metadata").getAsJsonArray("files").add(com.google.gson.JsonParser.parseString(
            """{"type":"video/mp4","title":"Demo.mp4","url":"https://${backend.domain}/files/demo.mp4","size":"4096"}"""))
        val chat = openChannel(openChat(backend))
        chat.binding.rvSecond.scrollToPosition(1) // up to the older message, above the welcome
        settle(300)
        // Position 1 is msg0, one above the newest welcome message.
        val row = chat.binding.rvSecond.findViewHolderForAdapterPosition(1)!!.itemView
        val files = row.findViewById<RecyclerView>(app.R.id.rv_files)
        (files.findViewHolderForAdapterPosition(0) as chat.adapters.MessageFilesAdapter.FileViewHolder).binding.ivImage.performClick()
        val viewer = openStarted(chat.requireActivity(), com.community.activities.ImagesActivity::class.java)
        assertEquals("Ravi Kumar", viewer.binding.nameText.text.toString())
        // Checked right after the viewer opens from the photo at index 0.
        assertEquals(1, viewer.binding.pager.adapter!!.count) // the photo alone; the PDF and the video are no images
        (files.findViewHolderForAdapterPosition(2) as chat.adapters.MessageFilesAdapter.FileViewHolder).binding.ivThumbnail.performClick()
        val video = openStarted(chat.requireActivity(), com.community.activities.VideoActivity::class.java)
        // The video's URL reaches the VideoView as it is, with no viewer wrapped around it.
        assertEquals("https://${backend.domain}/files/demo.mp4", org.robolectric.Shadows.shadowOf(video.binding.videoView).videoURIString)
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun messagesAudioShowsItsPlayerAndTheDocumentNone() {
        val backend = startBackend()
        // Files become: 0 the photo, 1 the PDF, 2 the audio.
        sharedFiles(backend).getAsJsonObject("metadata").getAsJsonArray("files").add(com.google.gson.JsonParser.parseString(
            """{"type":"audio/mpeg","title":"Lecture.mp3","url":"https://${backend.domain}/files/lecture.mp3","size":"4096"}"""))
        val chat = openChannel(openChat(backend))
        chat.binding.rvSecond.scrollToPosition(1)
        settle(300)
        val files = chat.binding.rvSecond.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(app.R.id.rv_files)
        // Reads the visibility of one file row's audio card by index.
        fun audioCard(i: Int) = (files.findViewHolderForAdapterPosition(i) as chat.adapters.MessageFilesAdapter.FileViewHolder).binding.cardAudio.visibility
        // Only the audio row at index 2 shows its player; the photo and the PDF hide it.
        assertEquals(listOf(android.view.View.GONE, android.view.View.GONE, android.view.View.VISIBLE), (0..2).map { audioCard(it) })
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun replyFromAMessagesOptionsGoesToItsThread() {
        val backend = startBackend()
        val chat = openChannel(openChat(backend))
        // Choosing reply in thread makes the next message a reply to msg1; no settle is needed
        // before typing.
        optionsOfNewest(chat).binding.llReplyInThread.performClick()
        chat.binding.edtMessage.setText("Thanks, glad to be here")
        chat.binding.btnMenu.performClick()
        settle()
        val reply = backend.store.list("messages").last().asJsonObject
        // The sent reply carries rootMessageUuid msg1 while landing in the same messages list.
        assertEquals(listOf("Thanks, glad to be here", "msg1"), listOf(reply.get("message").asString, reply.get("rootMessageUuid").asString))
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun fileFromTheAttachmentSheetsPickerJoinsTheNextMessage() {
        val backend = startBackend()
        val screen = openChat(backend)
        val chat = openChannel(screen)
        // btnBack opens the attachment sheet, found after settling under "choose_attachment".
        chat.binding.btnBack.performClick()
        settle(300)
        (chat.childFragmentManager.findFragmentByTag("choose_attachment") as app.message.ChooseAttachmentDialogFragment).binding.linearLayoutFourth.performClick()
        // The file is written before the picker's result is delivered, so the returned Uri points
        // at a real file.
        val picked = java.io.File(screen.cacheDir, "board.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker is never run; its started intent is captured and answered by hand.
        val picker = org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The result goes back to the activity, which passes the picked Uri to the chat.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picked)))
        settle(300)
        // The picked file waits in pendingMessages, shown in rvFirst, until the next message is
        // sent.
        assertEquals(listOf(picked.path), chat.pendingMessages.map { it.getPath() })
        assertTrue(chat.binding.rvFirst.isShown)
        SocketManager.disconnect()
        backend.stop()
    }

    @Test
    fun staffOpenAMembersCardFromTheChannelDetails() {
        val backend = startBackend()
        // The role is set before opening, because the details read the member's role as they load.
        backend.store.find("users", "_id", "u1")!!.addProperty("role", "instructor") // Asha teaches in this channel
        val details = openDetails(backend)
        val members = details.supportFragmentManager.fragments.filterIsInstance<app.message.MembersFragment>().single().binding.list
        // Row 1 is Ravi, a member other than the logged-in instructor, so tapping it opens his
        // card.
        members.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(300)
        // The member card shares the sheet tag used elsewhere but lives in the details activity's
        // fragment manager.
        val card = details.supportFragmentManager.findFragmentByTag("tag_sheet_transaction_fragment") as app.message.MemberOptionsSheet
        assertEquals("Ravi Kumar", card.requireView().findViewById<android.widget.TextView>(app.R.id.txt_name).text.toString())
        SocketManager.disconnect()
        backend.stop()
    }
}
