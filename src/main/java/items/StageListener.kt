package items

import app.chat.ChatMessage2

/** A row of the meeting chat's list: one message. */
class StageListener(val message: ChatMessage2)
