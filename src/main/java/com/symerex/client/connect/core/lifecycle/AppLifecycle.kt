package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.loginalert.BaseAlert
import app.media2.MediaUrlLoader
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesTask
import com.symerex.client.connect.core.sequencer.tasks.FetchRestDataTask
import com.symerex.client.connect.core.sequencer.tasks.OttProvidersTask
import com.symerex.client.connect.core.sequencer.tasks.SessionInitTask
import com.symerex.client.connect.core.login.tasks.SignInTask
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.connect.core.util.HostUtils
import com.symerex.client.connect.core.util.PreferencesManager
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Follows the app's activities (registered as the application's activity lifecycle callbacks):
 * whether the app is in the foreground, which activity is current, and the startup sequence.
 */
class AppLifecycle : Application.ActivityLifecycleCallbacks {
    enum class State {
        FOREGROUND,
        BACKGROUND
    }

    /** FOREGROUND while at least one activity is started. */
    @JvmField
    var state = State.BACKGROUND

    @JvmField
    val startupSequence = AppStartupSequence()

    /** The activities open now; [ActivityStack.finishAll] closes them. */
    val activityStack = ActivityStack()

    private var startedActivities = 0

    /** Screens viewed since the app started, and in this session (ViewedScreenEvent counts them). */
    @JvmField
    var screenViewCount = 0

    @JvmField
    var sessionScreenCount = 0

    /** Told when the app goes to the background (last activity stopped) and back to the foreground. */
    private val listeners = CopyOnWriteArraySet<AppLifecycleListener>()

    fun addListener(listener: AppLifecycleListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AppLifecycleListener) {
        listeners.remove(listener)
    }

    private var currentActivity: WeakReference<Activity>? = null

    /** The activity last created, started or resumed, or null once it is destroyed. */
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /**
     * Runs the startup sequence from [activity] (the splash screen's). The first task checks Google
     * Play Services and may show its dialog over [activity]; when a task fails for good, the app
     * cannot start and [activity] is closed.
     */
    fun startSequence(activity: Activity) {
        startupSequence.start(startupTasks(activity)) { activity.finish() }
    }

    /**
     * The tasks of the startup sequence, in the order they run: the Play Services check, the
     * client config (loaded before login), the lineup's OTT providers (whose types the client config
     * gives; but for a "bte2" lineup the start goes on while the list loads) and, on a phone while nobody
     * is signed in, the sign-in (the TV app signs in from its controller, TvControllerFragment's
     * StartupController).
     */
    fun startupTasks(activity: Activity): List<SequencerTask> = listOfNotNull(
        PlayServicesTask(activity, DeviceInfo(activity.applicationContext)),
        FetchRestDataTask(activity.applicationContext, AppManager.appDependencies.clientConfig),
        OttProvidersTask(activity.applicationContext, AppManager.appDependencies.ottAppProvider),
        if (AppManager.isTv()) null else SignInTask(activity.applicationContext),
        if (AppManager.isTv()) null else sessionInitTask(activity)
    )

    /**
     * The media session's start once signed in: the player's init parameters (BasePlayer's and the
     * media URL loader's, which requests the stream URL templates of the lineup).
     */
    fun sessionInitTask(activity: Activity): SessionInitTask {
        val context = activity.applicationContext
        val deviceInfo = DeviceInfo(context)
        val dependencies = AppManager.appDependencies
        val params = MediaUrlLoader.TemplateParams(HostUtils.getCarrier(), HostUtils.getProduct(), HostUtils.getVersion(),
            "android", Build.VERSION.RELEASE, AppManager.appInfo.version)
        val loader = MediaUrlLoader(dependencies.epgRepository,
            MediaUrlLoader.TemplateRepository(dependencies.restConnector().coreServices, deviceInfo, params))
        return SessionInitTask(context, AppManager.profileManager, PreferencesManager.getInstance(), loader, deviceInfo, AppManager.appInfo)
    }

    /**
     * Starts the app over: its launcher activity is started in a new task in place of every
     * activity open now, so it goes through the splash screen and sign-in again: the startup
     * sequence is marked not finished, so the splash screen runs it anew.
     */
    fun restartApp() {
        val context = AppManager.context
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        startupSequence.state = AppStartupSequence.SequenceState.NOT_INITIALIZED
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.add(activity)
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = WeakReference(activity)
        startedActivities++
        if (state == State.BACKGROUND) {
            state = State.FOREGROUND
            for (listener in listeners) listener.onForeground(false, true)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
        BaseAlert.showWaiting(activity)
    }

    /**
     * Brings [state] in line with the activities started now (FOREGROUND while one is started)
     * and tells the listeners when that changes it.
     */
    fun update() {
        val now = if (startedActivities > 0) State.FOREGROUND else State.BACKGROUND
        if (now == state) return
        state = now
        for (listener in listeners) {
            if (now == State.FOREGROUND) listener.onForeground(false, true) else listener.onBackground(false)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        if (startedActivities <= 0) {
            startedActivities = 0
            state = State.BACKGROUND
            for (listener in listeners) listener.onBackground(false)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
        if (currentActivity?.get() === activity) {
            currentActivity = null
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): AppLifecycle = AppManager.lifecycle

        /** Leaves the app (the main menu's exit): every activity open in [lifecycle] is closed. */
        @JvmStatic
        fun exit(lifecycle: AppLifecycle) {
            lifecycle.activityStack.finishAll()
        }

        /** Sends the app to the background: the task of the current activity goes behind the others. */
        @JvmStatic
        fun sendToBackground(lifecycle: AppLifecycle) {
            lifecycle.getCurrentActivity()?.moveTaskToBack(true)
        }
    }
}
