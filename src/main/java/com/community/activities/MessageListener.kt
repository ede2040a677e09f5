package com.community.activities

/** Told when the user opens a message of a list (to mark it seen). */
interface MessageListener {
    fun onMessageOpened(messageId: String)
}
