package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import io.reactivex.rxjava3.functions.Action

/**
 * Tells the user, with a long toast, that a recording was cancelled; episodes get their own text.
 */
class CancelSuccessAction(private val helper: RecordingController, private val isEpisode: Boolean) : Action {
    override fun run() {
        val message = if (isEpisode) R.string.episode_recording_cancelled_message else R.string.recording_cancelled_message
        helper.showMessage(helper.strings.getString(message))
    }
}
