package items

import app.chat.Poll2

/** A row of the meeting's polls list: one poll. */
class PollItem(val poll: Poll2)
