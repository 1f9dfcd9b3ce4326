/*
 * Packs several deferred actions into one Runnable whose run method picks its work from kind and
 * casts target and argument to the types that kind needs. The actions are handing a count to a
 * listener, delivering a login result, announcing text to accessibility services, running a worker
 * task, showing a playback error toast, and, by default, starting inline playback in a
 * PlaybackActivity. The fields are fixed at construction, so each run of one instance repeats the
 * same action. The default path rebinds the activity's playback handler to its views and fragment,
 * then starts playback or throws if a required component is missing.
 */
package app.device

import android.app.Activity
import android.net.Uri
import android.util.TimingLogger
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.RecommendationRequest
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.workerqueue.WorkerQueue
import counting.CountListener
import app.playback3.ContentPlaybackState
import app.handlers.ResultHandler
import screens.PlaybackActivity


/**
 * target and argument are only cast inside run, so a type that does not match kind fails with
 * ClassCastException when the runnable executes, not when it is built.
 */
class SwitchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // count runs on whichever thread executes this runnable, and its result goes
                // straight to the listener.
                val result = (target as CountSource).count()
                (argument as CountListener).onCount(result)
            }
            9 -> LoginController.deliverResult(target as LoginController, argument as ResultHandler?)
            10 -> {
                val root = target as RecommendationRequest
                val description = argument as String
                // Announces the text to accessibility services
                val event = AccessibilityEvent.obtain()
                event.eventType = 16384
                event.text.add(description)
                root.root.sendAccessibilityEventUnchecked(event)
            }
            11 -> {
                val value = argument
                // The argument is passed to the task unchanged.
                WorkerQueue.WorkerTaskWithArg.execute(target as WorkerQueue.TaskCallback, value)
            }
            12 -> {
                val host = target as Activity
                // The message comes from MediaPlaybackUtil for the throwable, which the cast
                // allows to be null, and is shown as a long toast.
                ToastHelper.show(
                    host,
                    MediaPlaybackUtil.getPlaybackErrorMessage(host, argument as Throwable?),
                    ToastHelper.Duration.LONG
                )
            }
            else -> {
                val activity = target as PlaybackActivity
                val contentData = argument as ContentData?
                val request = ContentPlaybackState(contentData)
                activity.preparePlayback()
                val handler = activity.playbackHandler
                val previous = handler.fragment
                // Releases the currently bound fragment's playback before the lookups below
                // overwrite handler.fragment and lose that reference.
                if (previous != null) {
                    previous.releasePlayback()
                }
                val host = handler.activity
                // Views and the fragment are looked up again on every run and stored on the
                // handler. Any of them can come back null, which the checks below handle.
                handler.fullScreenContainer = host.findViewById<FrameLayout>(2131427984)
                handler.fragmentContainer = host.findViewById<FrameLayout>(2131428491)
                // The nullable cast accepts a missing tag, but a fragment of another type under
                // that tag throws.
                handler.fragment = host.supportFragmentManager
                    .findFragmentByTag(host.getString(2132018532)) as MobilePlaybackFragment?
                handler.fragmentContainerParent = host.findViewById<ViewGroup>(2131428492)
                handler.overlayContainer = host.findViewById<ViewGroup>(2131428520)
                val detailsView = host.findViewById<RecyclerView>(2131427745)
                handler.detailsContainer = detailsView
                // The fragment container, fragment, container parent, full-screen container and
                // details view must all be non-null. Otherwise control falls through to the error
                // log and exception. overlayContainer is stored but not checked.
                if (handler.fragmentContainer != null) {
                    val fragment = handler.fragment
                    if (fragment != null && handler.fragmentContainerParent != null &&
                        handler.fullScreenContainer != null && detailsView != null
                    ) {
                        // The fragment is given the handler and its state listener before playback
                        // starts.
                        fragment.playbackHandler = handler
                        fragment.stateListener = handler.stateListener
                        val uri: Uri?
                        try {
                            uri = MediaAvailability.getUri(request)
                        } catch (e: IllegalArgumentException) {
                            Logger2.instance()
                                .error("MobilePlaybackHandler", "exception in getting uri to startPlayback: {}", e)
                            return
                        }
                        // A timing logger already on the request gets a split mark; otherwise a
                        // new one starts timing here.
                        var timingLogger = request.timingLogger
                        if (timingLogger != null) {
                            timingLogger.addSplit("constructed Uri")
                        } else {
                            timingLogger = TimingLogger("PlaybackStartTime", "Mobile Profiling")
                        }
                        // A null URI ends the run quietly: content info is not updated and nothing
                        // plays.
                        if (uri != null) {
                            // Both content-info holders are updated before startPlayback, so log
                            // lines written during startup refer to this content.
                            Logger2.instance().contentInfo.updateContentData(contentData)
                            Logger2.instance().sessionContentInfo.updateContentData(contentData)
                            val playbackFragment = fragment
                            val configuration = PlaybackConfiguration()
                            configuration.timingLogger = timingLogger
                            playbackFragment.startPlayback(uri, configuration)
                        }
                        // Returns whenever the component checks pass, whether or not playback
                        // began, so only missing components reach the exception.
                        return
                    }
                }
                // Logs each component's value so the missing one can be found, then throws.
                Logger2.instance().error(
                    "MobilePlaybackHandler",
                    "Fragment_Container: {}\n Fragment: {}\n Fragment_Container_Parent: {}\n Full_Screen_Container: {}\n Details_Container: {}\n Above components should be present with proper view id to play video in inline/fullscreen mode",
                    handler.fragmentContainer,
                    handler.fragment,
                    handler.fragmentContainerParent,
                    handler.fullScreenContainer,
                    handler.detailsContainer
                )
                throw IllegalStateException("MobilePlaybackHandler Required components should be present with proper view id to play video in inline/fullscreen mode")
            }
        }
    }
}
