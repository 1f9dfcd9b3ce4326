package com.symerex.client.connect.core.recording

/**
 * The step of a permanent delete that applies each answer locally (checkRecordingStates' doOnNext,
 * with the request's id and kind 0): [DeletedRecordingEventLogger], which logs a
 * "Deleted Recording" event for each deleted program the local store holds and then removes those
 * programs from the store.
 */
typealias RecordingCallbackDispatcher = DeletedRecordingEventLogger
