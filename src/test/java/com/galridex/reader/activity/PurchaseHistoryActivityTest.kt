package com.galridex.reader.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.galridex.reader.store.openStarted
import com.galridex.reader.store.tapText
import com.targetbatch.courses.R
import host.AndroidHostRunner

/** The account's lists: the purchase history the user's stored order (and its items on tapping it), the wallet its entries with the running balance, the wish list the saved course. */
@RunWith(AndroidHostRunner::class)
class PurchaseHistoryActivityTest {
    @Test
    fun storedOrderIsListed() {
        val backend = startBackend()
        val screen = openAccountItem(backend, R.id.purchase_history_view, PurchaseHistoryActivity::class.java)
        val text = screen.shownText()
        assertTrue(text.toString(), text.contains("ord1") && text.any { it.endsWith("499") })
        screen.window.decorView.tapText("ord1")
        val order = openStarted(screen, PurchaseTransactionActivity::class.java).shownText()
        assertTrue(order.toString(), order.contains("ord1") && order.contains("Physics Basics"))
        backend.stop()
    }

    @Test
    fun walletEntriesShowTheirRunningBalance() {
        val backend = startBackend()
        val screen = openAccountItem(backend, R.id.my_wallet_view, WalletTransactionsActivity::class.java, """{"learnerWallet":true}""")
        val text = screen.shownText().joinToString("\n")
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
}
