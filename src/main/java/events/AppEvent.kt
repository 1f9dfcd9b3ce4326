package events

/** An event of the app that an event emitter passes to its listeners. */
interface AppEvent
