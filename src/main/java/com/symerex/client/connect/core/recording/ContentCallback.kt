package com.symerex.client.connect.core.recording

/**
 * The blackout check's consumer that RecordingActionHandler names:
 * [RecordingRequestHandler]. Built as (handler, content, callback) it takes the check's error
 * (checkAndRecord: an error dialog whose retry checks and records again); built as (handler,
 * callback, content) it takes the check's result (a shared reference's assets: already recording
 * gives a toast, a zero quota the unavailable message, otherwise the recording starts).
 */
typealias ContentCallback = RecordingRequestHandler
