package app.message

import app.data.model.Member

/**
 * The mention search of a channel chat: while a mention is active the text typed after "@" filters the channel's
 * members ([MessageFragment.members]) into the mention list, and a picked member replaces the typed "@..." text.
 */
class ThreadFragment(private val messageFragment: MessageFragment) {

    companion object {
        /** Set while the text is changed by code (a mention put in), so the watcher does not search again. */
        @JvmStatic
        var isDisableSearchSD = false
    }

    var isMentionActive = false
    var cursorPosition = 0
    val mentions = ArrayList<Member>()

    /** The members whose name matches the typed "@query" (the "@" left off), shown by the fragment. */
    fun onTextChanged(query: String) {
        val term = query.removePrefix("@").trim()
        messageFragment.showMentionResults(
            ArrayList(messageFragment.members.filter { it.name.contains(term, ignoreCase = true) })
        )
    }

    /** A deletion that reaches back over the "@" ends the mention search. */
    fun onTextDeleted(selectionEnd: Int) {
        if (isMentionActive && selectionEnd <= cursorPosition) {
            isMentionActive = false
            messageFragment.showMentionResults(ArrayList())
        }
    }

    fun onMentionSelected(member: Member) {
        val edit = messageFragment.binding.edtMessage
        val text = edit.text?.toString() ?: ""
        val end = edit.selectionEnd.coerceIn(cursorPosition, text.length)
        isDisableSearchSD = true
        edit.setText(text.substring(0, cursorPosition) + "@" + member.name + " " + text.substring(end))
        edit.setSelection((cursorPosition + member.name.length + 2).coerceAtMost(edit.text?.length ?: 0))
        isDisableSearchSD = false
        isMentionActive = false
        mentions.add(member)
        messageFragment.showMentionResults(ArrayList())
    }

    fun isMention(text: String?): Boolean = mentions.any { text?.contains("@" + it.name) == true }

    fun joinWords(words: ArrayList<String>): String = words.joinToString(" ")
}
