/*
 * One object stands in for several single-method callback types, and the constructor's mode
 * chooses what each callback does. invoke, test and accept all read the same mode, so an instance
 * behaves the same wherever it is passed, while apply, onError and the two no-op callbacks ignore
 * it. The EventTime constructors drop their arguments and keep only a mode. Most accept modes log
 * or report a Throwable, but modes 0 to 2 only log a fixed message and never read their argument.
 */
package app.dispatch

import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.TransportScheduleCallback
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.loginalert.ErrorListener
import com.google.common.base.Function
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

class CallbackDispatcher(
    @JvmField val mode: Int
) : Consumer<Any>,
    ListenerSet.Event<Any>,
    Function<Any?, Any?>,
    Transformer<Any?, Any?>,
    RecordingStatusCallback,
    TransportScheduleCallback,
    Predicate<Any>,
    ErrorListener.Callback {

    /**
     * Mode 8, like modes 5 and 3 from the other EventTime constructors, falls into the empty
     * branch of invoke, so listener events dispatched through these instances do nothing.
     */
    constructor(eventTime: AnalyticsListener.EventTime) : this(8)

    constructor(eventTime: AnalyticsListener.EventTime, index: Int) : this(5)

    constructor(eventTime: AnalyticsListener.EventTime, value: Any?, mode: Int) : this(mode)

    constructor(eventTime: AnalyticsListener.EventTime, format: Format, index: Int) : this(3)

    override fun onStatusChanged(code: Int, message: String?, showToast: Boolean) {
        // No-Op
    }

    override fun apply(o: Any?): Any? {
        // Every mode takes the else branch, so the argument must be a Cursor; the result is true
        // only when it has at least one row, e.g. count 0 gives false and count 3 gives true.
        return when (mode) {
            else -> (o as Cursor).count > 0
        }
    }

    override fun onSchedule(exception: Exception?) {
        // No-Op
    }

    override fun invoke(o: Any) {
        // Any mode outside 3 to 8, including 0 to 2, casts the argument to Player.Listener and
        // forwards onRenderedFirstFrame; any other argument type throws ClassCastException.
        when (mode) {
            // Listener callbacks with empty bodies.
            3,
            4,
            5,
            6,
            7,
            8 -> {}
            else -> (o as Player.Listener).onRenderedFirstFrame()
        }
    }

    override fun onError(it: ErrorType) {
        // The error type is not read, so every error goes to the same handler.
        ClientUtils.handleError()
    }

    override fun test(o: Any): Boolean {
        val data = o as ContentData?
        return when (mode) {
            // Mode 24 passes content whose emFormat is anything but "clip" in any letter case, so
            // "CLIP" is rejected too; null content throws here.
            24 -> !"clip".equals(data!!.emFormat, ignoreCase = true)
            else -> {
                // Other modes accept null content or content without a recording, and reject only
                // content whose recording is marked delete_on_hold.
                val recording = data?.recording
                !(recording != null && recording.delete_on_hold)
            }
        }
    }

    override fun accept(o: Any) {
        // Every error mode casts its argument to Throwable, including the final else branch that
        // every unlisted mode such as 3 or 24 reaches, so giving those modes anything else throws
        // ClassCastException.
        when (mode) {
            // Modes 0 to 2 never cast the argument, so they can serve as doOnSubscribe hooks that
            // receive a Disposable.
            0,
            1 -> Logger2.getInstance().debug("Z", "Loading latest available episode.")
            2 -> Logger2.getInstance().debug("Z", "Loading Episode to resume.")
            12 -> {
                val e = o as Throwable
                Logger2.getInstance().error("MobilePlaybackFragment", e.message)
            }
            14 -> {
                val e = o as Throwable
                // Mode 14 is the only branch that hands the Throwable to ErrorListener.Builder and
                // shows it, instead of writing it to the log.
                ErrorListener.Builder(e).show()
            }
            17 -> {
                val e = o as Throwable
                Logger2.getInstance().error("g", "Failed to update EPG Clock with error: $e")
            }
            26 -> {
                val e = o as Throwable
                Logger2.getInstance().errorWithArgs("I",
                        "error from getSyncedChannelsFromAllRegions : {} ",
                        e)
            }
            27 -> {
                val e = o as Throwable
                Logger2.getInstance().error("epg", "Error during fetching channels: $e")
            }
            else -> ProfileManager.logRefreshError(o as Throwable)
        }
    }

    companion object {
        /**
         * The view of layout [layoutId], inflated with the context of [parent] under [root] (laid
         * out for it; added to it only when [attachToRoot]).
         */
        @JvmStatic
        fun inflateLayout(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View =
            LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
    }
}
