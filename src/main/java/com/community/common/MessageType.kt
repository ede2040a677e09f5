package com.community.common

/** What a message list shows: a channel's conversation, or the results of a mention or search lookup. */
enum class MessageType {
    TEXT,
    IMAGE,
    FILE,
    MENTIONS,
    SEARCH
}
