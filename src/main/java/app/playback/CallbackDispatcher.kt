/*
 * Callbacks whose meaning is fixed by the constructor's type code and two untyped arguments, so
 * one instance can serve as an RxJava consumer, a two-argument combining function, a recording
 * status callback or an alert button listener. Each callback casts arg1 and arg2 to the types its
 * caller must have supplied for that use, and a wrong type fails with ClassCastException only when
 * the callback runs. Only accept branches on type. apply, onStatusChanged and onButtonClick ignore
 * it and always read arg1 and arg2 one fixed way.
 */
package app.playback

import android.util.TimingLogger
import android.widget.Button

import app.loginalert.BaseAlert
import harmonic.playback.HarmonicPlaybackSession
import app.seek.SeekHandler
import app.series.SeriesDetailsPresenter
import app.seekthumb.MediaSource
import model.MediaSourceFlow
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.tv.ResumeHelper
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * General buffet of callback handlers.
 *
 * @param type Will indicate the specific operation and functionality
 * @param arg1 Depends on the desired functionality
 * @param arg2 Depends on the desired functionality
 */
class CallbackDispatcher(
    val type: Int,
    val arg1: Any?,
    val arg2: Any?,
) : io.reactivex.rxjava3.functions.Consumer<Any>, RecordingStatusCallback, io.reactivex.rxjava3.functions.BiFunction<Any, Any, Any>,
    BaseAlert.ButtonListener {

  /**
   * Combines a channel and a program into a new media source tagged with the flow's request id,
   * recording one timing split before the work and one after it; both inputs and both arguments
   * must be non-null of the cast types.
   */
  override fun apply(first: Any, second: Any): Any {
    // first: channel, second: program, arg1: SessionModelFactory, arg2: TimingLogger
    val channel = first as ContentData
    val program = second as ContentData
    val factory = arg1 as MediaSourceFlow
    val timingLogger = arg2 as TimingLogger
    timingLogger.addSplit("get channel and program details")
    val session = MediaSource()
    session.requestId = factory.params.id
    session.content = channel
    session.programContent = program
    // The content info update is skipped unless both the channel id and the program id are
    // present.
    if (channel.channelId != null && program.programId != null) {
      Logger2.getInstance().contentInfo.update(channel.channelId, program.programId)
    }
    timingLogger.addSplit("create session model object")
    return session
  }

  override fun accept(arg: Any) {
    when (type) {
      // A failure to fetch the next catchup is logged, then playback falls back to a channel
      // through a new PlaybackHelper built from arg1 and arg2.
      0 -> {
        // arg0 error of fetching the next catchup
        // arg1 UiFragmentNavigator
        // arg2 TvControllerFragment
        val fetchNextOnAirError = arg as Throwable
        val msg = "Error while fetching next catchup " + fetchNextOnAirError.message
        Logger2.getInstance().error("O", msg)

        PlaybackHelper(arg1 as UiFragmentNavigator, arg2 as TvControllerFragment).loadFallbackChannel(false)
      }

      1 -> {
        // arg1 SeriesDetailsPresenter
        // arg2 namespace string
        val seriesDetailsPresenter = arg1 as SeriesDetailsPresenter
        // The season load is requested before dispose, while the presenter is still live.
        seriesDetailsPresenter.loadSeason(arg2 as String)
        seriesDetailsPresenter.dispose()
      }

      6 -> {
        // arg1 RecordingController
        // arg2 status cb
        // arg0 positive button callback
        val positiveButtonCallback = arg as io.reactivex.rxjava3.functions.Action
        val recordingController = arg1 as RecordingController
        // arg2 may be null, and the same nullable callback is passed both to the dialog builder
        // and to the positive action.
        val statusCallback = arg2 as RecordingStatusCallback?
        val builder = recordingController.createDialogBuilder(statusCallback)
        builder.titleResId = 2132018853
        builder.messageResId = 2132018852
        builder.setButtons(2132018777, -1, 2132018771)
        builder.positiveActionEnabled = true
        builder.positiveAction = recordingController.createPositiveAction(positiveButtonCallback, statusCallback)
        builder.cancelable = false
        builder.show()
      }

      // Logs a recording data fetch failure for the content in arg2, ignoring arg itself, then
      // falls back using the navigator and host held by the ResumeHelper in arg1.
      7 -> {
        val resumeHelper = arg1 as ResumeHelper
        Logger2.getInstance().error(
          "c", "Media resume: Error when fetch recording data for content {}, error: {}",
          (arg2 as ContentData).id, "Error to fetch recording data",
        )
        PlaybackHelper(resumeHelper.navigator, resumeHelper.host).loadFallbackChannel(false)
      }

      else -> {
        // Any other type code, including 2 to 5, treats arg as the error from preparing the ad
        // tracker for the manifest URL in arg2 and reports it to the session in arg1.
        val error = (arg as Throwable)
        val harmonicSession = arg1 as HarmonicPlaybackSession
        val manifestUrl = (arg2 as String)
        Logger2.getInstance().error(
          "j",
          "Failed to prepare Harmonic ad tracker for " + manifestUrl + " " + error.message
        )
        // The reported detail joins the exception class string and its message with "::", e.g.
        // "class java.io.IOException::timeout"; a null session manifest URL is sent as an empty
        // string.
        harmonicSession.reportError(
          2147549184L,
          error.javaClass.toString() + "::" + error.message,
          harmonicSession.manifestUrl.orEmpty(),
          true
        )
      }
    }
  }

  /**
   * Makes the button in arg1 clickable again when a recording status arrives, then forwards the
   * same three values to the callback in arg2 if one was given.
   */
  override fun onStatusChanged(rid: Int, message: String?, success: Boolean) {
    val arg = arg1 as Button
    arg.isClickable = true
    (arg2 as RecordingStatusCallback?)?.onStatusChanged(rid, message, success)
  }

  /**
   * Only which == -1 confirms the seek with the content in arg2; any other button value does
   * nothing.
   */
  override fun onButtonClick(which: Int) {
    val seekHandler = arg1 as SeekHandler
    if (which == -1) {
      seekHandler.onConfirmed(arg2 as ContentData)
    }
  }
}
