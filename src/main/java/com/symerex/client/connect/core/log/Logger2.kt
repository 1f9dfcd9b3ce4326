package com.symerex.client.connect.core.log

import android.util.Log
import com.symerex.client.connect.core.log.event.hpt.HPTInfo
import com.symerex.client.connect.core.log.event.performance.DevStartupInfo
import com.symerex.client.connect.core.log.event.hpt.HPTSuccessInfo
import com.symerex.client.connect.core.log.event.payload.AppLaunchInfo
import com.symerex.client.connect.core.log.event.payload.AppUpgradeInfo
import com.symerex.client.connect.core.log.event.payload.EventContextInfo
import com.symerex.client.connect.core.log.event.payload.PinInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.log.event.payload.ScreenInfo
import com.symerex.client.connect.core.log.event.payload.SearchInfo
import com.symerex.client.connect.core.log.event.payload.SessionInfo
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.log.event.payload.OttClickInfo
import com.symerex.client.connect.core.log.event.payload.UserInteractionInfo
import org.slf4j.helpers.MessageFormatter

/**
 * The app's logger. Messages take slf4j-style "{}" placeholders filled from the arguments in
 * order; a Throwable given as the last argument is logged with its stack trace. Analytics events
 * go through [logEvent].
 */
class Logger2 private constructor() : AnalyticsState() {
    /** Results of the latest HPT ad load, sent with the HPT success event. */
    @JvmField
    val hptSuccessInfo = HPTSuccessInfo()

    /** The HPT carousel on screen and when its screen was entered. */
    @JvmField
    val hptInfo = HPTInfo()

    /** How long the app took to launch; the splash screen records it. */
    @JvmField
    val launchTracker = AppLaunchInfo()

    /** The app's version and its upgrade, for the upgrade events. */
    @JvmField
    val appInfo = AppUpgradeInfo()

    /** The latest PIN entry and parental-control change. */
    @JvmField
    val pinInfo = PinInfo()

    /** The latest search text. */
    @JvmField
    val searchInfo = SearchInfo()

    /** The screen the user is on, named by the latest viewed-screen event. */
    @JvmField
    val screenInfo = ScreenInfo()

    /** Where the user came to the current screen or content from; screens fill it before they log. */
    @JvmField
    val referrerInfo = ReferrerInfo()

    /** The context events are logged in: location check result, screen filters, screen visit id. */
    @JvmField
    val eventContext = EventContextInfo()

    /** Whether the screen on view waits for the user to act. */
    @JvmField
    val userInteraction = UserInteractionInfo()

    /** The app session's state: how the user signed in, whether parental controls were shown. */
    @JvmField
    val session = SessionInfo()

    /** This process's startup timings, as the startup performance event reports them. */
    @JvmField
    val devStartupInfo = DevStartupInfo()

    /** The latest click on content that plays in a provider's own (OTT) app. */
    @JvmField
    val ottClickInfo = OttClickInfo()

    /** Fills the analytics state above with what the user acted on. */
    @JvmField
    val analytics = AnalyticsUpdater(this)

    /** The statistics of the playback going on now, sent with playback events; reset per playback session. */
    @JvmField
    val mediaStats = MediaStats()

    fun verbose(tag: String?, message: String?, vararg args: Any?) = write(Log.VERBOSE, tag, message, args)

    fun trace(tag: String?, message: String?, vararg args: Any?) = write(Log.VERBOSE, tag, message, args)

    fun debug(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun log(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun info(tag: String?, message: String?, vararg args: Any?) = write(Log.INFO, tag, message, args)

    fun warn(tag: String?, message: String?, vararg args: Any?) = write(Log.WARN, tag, message, args)

    fun error(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)

    // The same levels under the other names that callers use.

    fun d(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun logDebug(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun debugFormatted(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun sequence(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun logFormat(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun logFormatted(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)

    fun i(tag: String?, message: String?, vararg args: Any?) = write(Log.INFO, tag, message, args)

    fun w(tag: String?, message: String?, vararg args: Any?) = write(Log.WARN, tag, message, args)

    fun warning(tag: String?, message: String?, vararg args: Any?) = write(Log.WARN, tag, message, args)

    fun logError(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)

    fun errorFormat(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)

    fun errorFormatted(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)

    fun errorWithArgs(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)

    /** Reports an analytics event: its name and, when it has one, its Reta payload. */
    fun logEvent(event: LogEvent) {
        val payload = event.retaPayload
        if (payload != null) {
            info(EVENT_TAG, "{}: {}", event.name, payload.invoke())
        } else {
            info(EVENT_TAG, "{}", event.name)
        }
    }

    /** Same as [logEvent]. */
    fun log(event: LogEvent) = logEvent(event)

    /**
     * Marks now (server time) as the moment playback was asked for, in the playback statistics, so
     * the measured start of playback includes the loading of the channel.
     */
    fun markPlaybackStart() = mediaStats.updatePlayStartedTimestamp()

    /**
     * Starts the playback's statistics session on the phone (as [markPlaybackStart]): now is the
     * moment playback was asked for, before the login check and the content's resolution.
     */
    fun startSession() = markPlaybackStart()

    /**
     * Marks the launch checkpoint: the TV resumes its media once the app is up, so the time from
     * the start of the process until now is recorded as the app's launch duration, and logged.
     */
    fun logCheckpoint() {
        launchTracker.setAppLaunchDurationSecs()
        info(DEFAULT_TAG, "Launch checkpoint after {} s", launchTracker.AppLaunchDurationSecs)
    }

    /** Log lines are written at once, so nothing is held back to flush. */
    fun flush() {}

    private fun write(priority: Int, tag: String?, message: String?, args: Array<out Any?>) {
        val formatted = MessageFormatter.arrayFormat(message, args)
        val text = formatted.message ?: "null"
        val throwable = formatted.throwable
        Log.println(priority, tag ?: DEFAULT_TAG, if (throwable == null) text else text + '\n' + Log.getStackTraceString(throwable))
    }

    companion object {
        private const val DEFAULT_TAG = "Logger"
        private const val EVENT_TAG = "Event"

        private val INSTANCE = Logger2()

        @JvmStatic
        fun getInstance(): Logger2 = INSTANCE

        @JvmStatic
        fun get(): Logger2 = INSTANCE

        @JvmStatic
        fun instance(): Logger2 = INSTANCE

        @JvmStatic
        fun logger(): Logger2 = INSTANCE

        @JvmStatic
        fun getLogger(): Logger2 = INSTANCE
    }
}
