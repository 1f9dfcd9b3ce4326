package com.symerex.client.connect.core.media.streammanager

/**
 * What the stream service said of a session in its answer to a play action or a heartbeat, before
 * the tracker turns it into the [StreamManager.SessionResult] its callers get (OutcomeMapper kind
 * 12).
 */
sealed class SessionResult {

    /** The session's state as the service reports it. */
    sealed class Status : SessionResult() {

        /**
         * The session goes on; [encryptionKey] is the ATS URL encryption key in force (the one
         * just received, or the earlier one when none came).
         */
        class Active(@JvmField val encryptionKey: String?) : Status()
    }
}
