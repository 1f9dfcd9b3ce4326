package com.symerex.client.connect.core.recording

import busy.BusyState
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle2
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import app.rx.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Handles recordings refresh and `polling` lifecycle. It is responsible for:
 *  * Registering for app background and foreground events to pause and resume the recording loaders.
 *  * Starting periodic calls to refresh recordings while the app is in the foreground, every
 *  `recordings_refresh_policy_sec` seconds.
 *  * Refreshing recordings on demand when the last refresh is older than the minimum interval
 *  (`manage_recordings_refresh_policy_sec` when the policy config is used, else 60 seconds).
 *  * Syncing the watched state of recordings from the recently watched list.
 */
class RecordingsRefreshPolicyHandler(
    val recordingManager: RecordingManager,
    private val busyCheck: BusyState,
    private val clientConfig: ClientConfig,
    private val usePolicyConfig: Boolean,
    val loginController: LoginController
) {
    val lifecycle: AppLifecycle2 = AppLifecycle2.getInstance()
    /**
     * This is captured at construction, so the first onForeground compares against the state at
     * creation time.
     */
    var lastLifecycleState: String? = lifecycle.currentState()
    var refreshPending: Boolean = false

    /** Whether the user was already told of a quota upgrade from zero; the flag is then not stored again. */
    var upgradeNotified: Boolean = false

    // The following are tracked so that the timer can be cancelled when the app is backgrounded.
    var pollingSubscription: Disposable? = null
    var recentsSyncSubscription: Disposable? = null
    var refreshObserver: Disposable? = null

    /**
     * With 0, the first refreshIfStale call is always stale.
     */
    var lastRefreshTime: Long = 0L

    /** How the recordings are kept in step with the server, read when the quota changes. */
    val syncConfig = SyncConfig()

    /** The recordings sync on their own while the periodic refresh (polling) runs. */
    inner class SyncConfig {
        fun isAutoSyncEnabled(): Boolean = pollingSubscription?.isDisposed == false
    }

    // Emits whenever recordings may have changed and observers should refresh.
    val refreshEvents: PublishSubject<Unit> = PublishSubject.create<Unit>()

    // Forwards recording changes to the refresh event stream.
    val recordingsListener: Consumer<Any> = Consumer<Any> { refreshEvents.onNext(Unit) }

    // Subscription to the recording changes of the recording manager.
    var recordingsSubscription: Disposable?

    init {
        val p = AppManager.lifecycle
        p.addListener(RecordingsLifecycleListener(this))
        // This is subscribed at construction. onForeground disposes and replaces it.
        recordingsSubscription = recordingManager.changeSubject.subscribe(recordingsListener)
    }

    /**
     * The data is stale when more time has passed than the interval since the last completed
     * refresh. Example: a policy of 300 gives 300000 ms. A fresh or busy state returns an
     * already-completed Completable without loading.
     */
    fun refreshIfStale(seriesId: String? = null, deleteSeriesRecordingsOnRefresh: Boolean): Completable {
        val lastRefreshInterval = when (usePolicyConfig) {
            true -> TimeUtils.now() - lastRefreshTime > clientConfig.getConfig("manage_recordings_refresh_policy_sec") * 1000
            else -> TimeUtils.now() - lastRefreshTime > MIN_REFRESH_INTERVAL
        }

        if (lastRefreshInterval && !busyCheck.isBusy) {
            var programLoad = recordingManager.programSource.start()
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompletable3())
                .subscribeOn(Schedulers.io())


            // mergeWith runs both jobs at once. The result completes only after both finish, and
            // an error from either fails it.
            if (deleteSeriesRecordingsOnRefresh) {
                programLoad = programLoad.mergeWith(recordingManager.refreshSeriesRecordings(seriesId, true))
            }

            // lastRefreshTime moves only on completion, so a failed load leaves the data stale and
            // the next call tries again.
            return programLoad
                .doOnComplete { lastRefreshTime = TimeUtils.now() }
        }
        Logger2.getInstance()
            .debug(TAG, "Refresh wasn't needed, returning complete")
        return Completable.complete()
    }

    /**
     * Kicks off recording refresh calls every `recordings_refresh_policy_sec` seconds.
     */
    fun startPolling() {
        // The config value is in seconds. The initial delay equals the period, so with 120 the
        // first tick comes 120 s after start.
        val pollingInterval = clientConfig.getConfig("recordings_refresh_policy_sec").toLong()

        pollingSubscription = Observable.interval(pollingInterval, pollingInterval, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .subscribe({
                // Each tick still goes through the staleness and busy checks. A tick inside the
                // minimum interval does no load.
                refreshIfStale(null, false)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        RefreshResultLogger.instance,
                        { }
                    )
            }, {
                Logger2.getInstance().error(
                    TAG, "Error while starting polling to refresh recordings "
                            + it.message
                )
            })
    }

    /** Stops the periodic refresh that [startPolling] started (sign-out); the next foreground starts it again. */
    fun stopPolling() {
        pollingSubscription?.dispose()
        pollingSubscription = null
    }

    /**
     * Each recently watched id that matches a local recording is marked watched, and unmatched ids
     * are skipped. One refresh event follows the whole list.
     */
    fun syncWatchedRecents() {
        // Kick off the sync of the latest recently watched included in the events.
        recentsSyncSubscription =
            RecentsManager.store.fetchRecordings().toObservable()
                .flatMap(RecentRefIdsMapper(this))
                .subscribeOn(Schedulers.io())
                .subscribe({ refIdList ->
                    refIdList.forEach { refId ->
                        refId?.let {
                            recordingManager.storage.findRecording(it)?.let { scheduledAsset ->
                                scheduledAsset.is_watched = true
                                recordingManager.modifyLocalIndividualRecordings(scheduledAsset, "update", false)
                            }
                        }
                    }

                    // Update the event observer and issue a refresh call to obtain resultant updates.
                    refreshEvents.onNext(Unit)
                }, { error: Throwable ->
                    Logger2.getInstance().error(
                        TAG, "Recent fetch failed with error: $error"
                    )
                })
    }

    companion object {
        private const val TAG = "RecordingsRefreshPolicyHandler"
        /**
         * This is in milliseconds, like the TimeUtils.now() differences it is compared with.
         */
        private const val MIN_REFRESH_INTERVAL = 60 * 1000 // 60 seconds
    }
}
