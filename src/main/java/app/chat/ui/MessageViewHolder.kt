/*
 * Base holder that lets the adapter pass any ChatMessage; bindMessage casts it unchecked to the
 * subclass type T and forwards it to bind.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatMessage

abstract class MessageViewHolder<T : ChatMessage>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Suppress("UNCHECKED_CAST")
    fun bindMessage(message: ChatMessage) {
        bind(message as T)
    }

    abstract fun bind(message: T)
}
