package app.data.model

/** The members blocked in the message list (MessageAdapter flags their messages as blocked). */
class EventNames : ArrayList<BlockedUser>()
