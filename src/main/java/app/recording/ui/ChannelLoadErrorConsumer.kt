/*
 * Handles a failed channel load for RecordOptionsFragment: it hides the progress indicator, shows
 * the fragment's info container only for a SimpleException of type CHANNELS_NOT_FOUND_ERROR, logs
 * the message, then hands the error to the fragment's recording action handler.
 */
package app.recording.ui

import android.view.View
import app.dispatch.TaggedRunnable
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import io.reactivex.rxjava3.functions.Consumer

class ChannelLoadErrorConsumer<T>(private val fragment: RecordOptionsFragment) : Consumer<Any> {
    override fun accept(any: Any) {
        // RxJava's error path delivers a Throwable, so this cast holds for the subscription that
        // RecordOptionsFragment sets up.
        val e = any as Throwable
        fragment.tvController.hideProgress()
        // Check if it's explicitly being thrown if there are no channels
        if (e is SimpleException && e.errorType === ErrorType.CHANNELS_NOT_FOUND_ERROR) {
            //Show channels not found message
            fragment.viewHolder?.infoContainer?.visibility = View.VISIBLE
        }
        Logger2.getInstance().error(TAG, "Error retrieving channels for a series", e.message)
        // This runs for every error, including channels not found.
        fragment.recordingActionHandler.handleRecordingError(e, null,
                TaggedRunnable(fragment, 4), null)
    }

    companion object {

        private val TAG = "RecordOptionsFragment"
    }
}
