package com.symerex.client.connect.core.recording

import android.content.Context

/**
 * Base of the binders that attach recording actions (such as the record key) to on-screen
 * targets: a binder makes the [RecordingActionHandler] that runs those actions.
 */
abstract class RecordingBinderBase {

    /** Makes the handler that runs the recording actions of the bound targets. */
    abstract fun createRecordingHandler(context: Context): RecordingActionHandler
}
