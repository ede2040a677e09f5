package com.galridex.reader.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner

/** The account's lists: the purchase history the user's stored order, the wallet its entries with the running balance, the wish list the saved course. */
@RunWith(AndroidHostRunner::class)
class PurchaseHistoryActivityTest {
    @Test
    fun storedOrderIsListed() {
        val backend = startBackend()
        loginSeededUser(backend)
        val screen = Robolectric.buildActivity(PurchaseHistoryActivity::class.java).setup().get()
        settle()
        val text = screen.shownText()
        assertTrue(text.toString(), text.contains("ord1") && text.any { it.endsWith("499") })
        backend.stop()
    }

    @Test
    fun walletEntriesShowTheirRunningBalance() {
        val backend = startBackend()
        loginSeededUser(backend)
        val screen = Robolectric.buildActivity(WalletTransactionsActivity::class.java).setup().get()
        settle()
        val text = screen.shownText().joinToString("\n")
        assertTrue(text, text.contains("-40  Used at checkout  (60)") && text.contains("+100  Referral reward  (100)"))
        backend.stop()
    }

    @Test
    fun wishListShowsTheSavedCourse() {
        val backend = startBackend()
        loginSeededUser(backend)
        val screen = Robolectric.buildActivity(MyWishListActivity::class.java).setup().get()
        settle()
        val text = screen.shownText()
        assertTrue(text.toString(), text.contains("Physics Basics"))
        backend.stop()
    }
}
