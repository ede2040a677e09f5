package waitlist

/** The waiting room's controller under the package the participant controller imports it from. */
typealias WaitlistController = waitingroom.WaitlistController
