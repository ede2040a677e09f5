package io.evbenor.core.feat

/** A participant waiting to be let in (the participant list's name for it). */
typealias DyteWaitlistedParticipant = app.chat.WaitlistedParticipant
