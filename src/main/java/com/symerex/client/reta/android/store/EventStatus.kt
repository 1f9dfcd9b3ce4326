package com.symerex.client.reta.android.store

/**
 * Where a stored RETA event is on its way out: waiting to be sent, or being sent. [value] is the
 * text kept in the event's status column (RetaEventDao's queries name 'new').
 */
enum class EventStatus(val value: String) {
    NEW("new"),
    PUBLISHING("publishing")
}
