/*
 * Runs one standby countdown at a time; when it fires it marks media and player stats as ended by
 * session_expired and pushes a standby fragment over the held playback fragment. startTimer always
 * calls stopTimer first, so calling it again restarts the count from the full timeout, and
 * stopTimer disposes and clears the observer. clientConfig and profileManager are lateinit and
 * must be set before startTimer runs. getInstance lazily creates the shared instance used across
 * callers.
 */
package app.playback

import app.debug.keys.StringKeyLogger
import app.media2.PlaybackController
import app.session.FragmentHolder
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import app.rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class StandbyTimer {

    lateinit var clientConfig: ClientConfig

    lateinit var profileManager: ProfileManager

    /**
     * Non-null only while a countdown is pending; each completion path clears it through
     * stopTimer.
     */
    var standbyObserver: ConsumerSingleObserver<Long>? = null

    var lastActivity: Long = 0

    var fragmentHolder: FragmentHolder? = null

    /**
     * Restarts the standby countdown; when it expires the standby screen is shown.
     * The timeout comes from the profile's "standby_timer" property, else from the client config.
     */
    fun startTimer() {
        stopTimer()

        val standbyEnabled: Boolean = true
        StringKeyLogger.checkStringKey(2132018711)
        // Never true, so the fallback string is never logged
        if (standbyEnabled.equals(null)) {
            StringKeyLogger.checkStringKey(2132018710)
        }

        // A non-empty profile value wins and must parse as an integer, for example 600 gives 600
        // seconds; an empty value falls back to standby_timeout_sec from the client config.
        val standbyProp: String = profileManager.getExtendedProperty("standby_timer")
        val standbyTimeout = if (StringUtils.hasText(standbyProp)) {
            standbyProp.toInt()
        } else {
            clientConfig.getInt("standby_timeout_sec")
        }

        val tag = StandbyTags.tag
        Logger2.getInstance().debug(tag, "StandByTimer re/started with %d seconds", standbyTimeout)
        // Zero or a negative value leaves no timer running, since stopTimer already disposed any
        // earlier one.
        if (standbyTimeout <= 0) {
            Logger2.getInstance().debug(tag, "StandByTimer disabled")
            return
        }

        // The countdown waits on the IO scheduler and delivers on the main thread, where fragment
        // work is done; firstOrError turns the single tick into one success or error.
        standbyObserver = Observable.timer(standbyTimeout.toLong(), TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
            .subscribe(
                { _: Long ->
                    stopTimer()
                    // With no held fragment the timer still stops but nothing is shown; a held
                    // fragment must be a BackgroundPlaybackFragment or the cast throws.
                    val holder = fragmentHolder
                    if (holder != null) {
                        val session = holder.fragment as BackgroundPlaybackFragment

                        Logger2.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "session_expired")
                        PlaybackController.getInstance().session?.player?.let {
                            it.playbackStats.setEndReason(MediaStats.EndReason.USER, "session_expired")
                        }

                        val standby = StandbyFragment().apply {
                            backgroundPlayback = session
                        }
                        // The standby fragment keeps a reference to the playback fragment it
                        // covers and is pushed only if a screen stack exists.
                        session.screenStack?.pushUiFragment(standby, true)
                    }
                },
                { t: Throwable ->
                    stopTimer()
                    Logger2.getInstance().error(StandbyTags.tag, "Error with StandbyTimer", t.message)
                }
            ) as ConsumerSingleObserver<Long>
    }

    /**
     * Disposing and clearing makes repeated calls harmless and lets startTimer begin from a clean
     * slot.
     */
    fun stopTimer() {
        standbyObserver?.let { DisposableHelper.dispose(it) }
        standbyObserver = null
    }

    companion object {
        @JvmField
        var sharedInstance: StandbyTimer? = null

        /**
         * Reads the instance without locking, then rechecks under the companion's lock before
         * creating one, so the lock is only taken while no instance exists yet.
         */
        fun getInstance(): StandbyTimer {
            var timer = sharedInstance
            if (timer == null) {
                synchronized(this) {
                    timer = sharedInstance
                    if (timer == null) {
                        timer = StandbyTimer()
                        sharedInstance = timer
                    }
                }
            }
            return timer!!
        }
    }
}
