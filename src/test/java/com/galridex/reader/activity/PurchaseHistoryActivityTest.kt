/*
 * Robolectric tests of three account-menu screens, each reached through openAccountItem. That
 * helper signs in, loads settings (empty unless given), opens the account menu, taps the entry
 * with the given view id and checks that the started activity has the expected class before
 * building it. The tests then match the screen's shown text against the seeded backend data. The
 * paging test also enlarges the seeded wish list before any screen opens, so the first request
 * already sees all 30 courses.
 */
package com.galridex.reader.activity

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.galridex.reader.store.openStarted
import com.galridex.reader.store.tapText
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.robolectric.Shadows.shadowOf

/** The account's lists: the purchase history the user's stored order (a tap opens its detail), the wallet its entries with the running balance, the wish list the saved course. */
@RunWith(AndroidHostRunner::class)
class PurchaseHistoryActivityTest {
    @Test
    fun storedOrderIsListedAndOpensItsDetail() {
        val backend = startBackend()
        val screen = openAccountItem(backend, R.id.purchase_history_view, PurchaseHistoryActivity::class.java)
        val text = screen.shownText()
        // The amount is matched only by its ending, so any currency prefix is allowed.
        assertTrue(text.toString(), text.contains("ord1") && text.any { it.endsWith("499") })
        screen.window.decorView.tapText("ord1")
        // Tapping the row must start PurchaseTransactionActivity; openStarted builds the activity
        // from that started intent.
        val detail = openStarted(screen, PurchaseTransactionActivity::class.java)
        fun text(id: Int) = detail.requireViewById<TextView>(id).text.toString()
        // For this order the transaction id view shows "NA".
        assertEquals(listOf("ord1", "NA"), listOf(text(R.id.order_id_view), text(R.id.transaction_id_view)))
        assertTrue(text(R.id.amount_view), text(R.id.amount_view).endsWith(" 499"))
        // The date text begins with the date and a space, so a time may follow.
        assertTrue(text(R.id.date_view), text(R.id.date_view).startsWith("01-11-2026 "))
        assertTrue(detail.shownText().toString(), detail.shownText().containsAll(listOf("Physics Basics", "x 1")))
        // No promo code on the order: its two rows are hidden.
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.linear_layout5).visibility)
        backend.stop()
    }

    @Test
    fun walletEntriesShowTheirRunningBalance() {
        val backend = startBackend()
        // The learnerWallet setting is needed here: openAccountItem asserts that the menu entry is
        // shown before tapping it.
        val screen = openAccountItem(backend, R.id.my_wallet_view, WalletTransactionsActivity::class.java, """{"learnerWallet":true}""")
        val text = screen.shownText().joinToString("\n")
        // Each row is sign and amount, description, then the balance after it in brackets, e.g.
        // 100 after the +100 reward, then 100 − 40 = 60 after the −40 use.
        assertTrue(text, text.contains("-40  Used at checkout  (60)") && text.contains("+100  Referral reward  (100)"))
        backend.stop()
    }

    @Test
    fun wishListShowsTheSavedCourse() {
        val backend = startBackend()
        val screen = openAccountItem(backend, R.id.wishlist_container, MyWishListActivity::class.java)
        val text = screen.shownText()
        assertTrue(text.toString(), text.contains("Physics Basics"))
        backend.stop()
    }

    @Test
    fun wishListLoadsEveryPageAsItIsScrolled() {
        val backend = startBackend()
        // 30 saved courses: three pages of 12, the third reached by scrolling to the end twice.
        val course = backend.store.find("storeItems", "_id", "c1")!!
        // The seeded wish list starts with one course; adding w2..w30 makes 1 + 29 = 30.
        val saved = backend.store.find("users", "_id", "u1")!!.getAsJsonArray("wishlist")
        (2..30).forEach { n -> saved.add("w$n"); backend.store.add("storeItems", course.deepCopy().apply { addProperty("_id", "w$n") }) }
        val screen = openAccountItem(backend, R.id.wishlist_container, MyWishListActivity::class.java)
        val list = screen.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Scrolling to the last item loads the next page: 12 grows to 24, then to 30, so two
        // scrolls are enough.
        repeat(2) { list.scrollToPosition(list.adapter!!.itemCount - 1); settle() }
        assertEquals(30, list.adapter!!.itemCount)
        backend.stop()
    }
}
