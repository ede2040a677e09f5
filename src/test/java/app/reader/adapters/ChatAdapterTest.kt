package app.reader.adapters

import androidx.recyclerview.widget.RecyclerView
import com.galridex.reader.entities.ChatMessage
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The course chat's message list (ChatFragment's adapter). */
@RunWith(AndroidHostRunner::class)
class ChatAdapterTest {
    private fun message(id: String) = ChatMessage().apply { setId(id) }

    /** A chat opened on two messages gets the fetched one, then a live one: the list is told of as many rows as the adapter holds. */
    @Test fun fetchedAndLiveMessagesAreNotifiedAsTheRowsTheyAdd() {
        val adapter = ChatAdapter(RuntimeEnvironment.getApplication(), arrayListOf(message("m1"), message("m2")))
        var told = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { told += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { told -= itemCount }
        })
        adapter.submitList(listOf(message("m3")))
        adapter.addMessage(message("m4"))
        assertEquals(4, adapter.itemCount)
        assertEquals(adapter.itemCount, told)
    }
}
