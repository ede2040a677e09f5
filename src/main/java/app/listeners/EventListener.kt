package app.listeners

/** Base of the listeners an EventEmitter hands its events to. */
interface EventListener
