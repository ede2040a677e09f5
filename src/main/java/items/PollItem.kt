package items

import app.chat.Poll

/** A row of the meeting's polls list: one poll. */
class PollItem(val poll: Poll)
