/*
 * Routes many unrelated callback interfaces through one class. The kind value chosen at
 * construction picks which branch of each callback method runs, and target is cast to the type
 * that branch needs. Reactive consumers, predicates, listener-set events, leanback item clicks,
 * alert and dialog callbacks, a synchronization critical section and a single-source subscription
 * all land here. Each branch reads or updates state held on its target, such as caches, fragments
 * or session helpers, so the object passed as target must match the kind, or the cast throws when
 * the callback fires. Methods with no when on kind use target directly, whatever kind was given.
 */
package app.dispatch

import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.core.SingleEmitter
import app.ads.EmptyVideoAdPlayer
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import app.loginalert.MobiAlertDialog
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import cache.ListCache
import callbacks.SwitchListener
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreController
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.SearchResultSelectedEvent
import com.symerex.client.connect.core.log.event.context.DeviceInfo
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.profile.ProfileCache
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistration
import com.symerex.client.connect.core.sequencer.tasks.PreInitImaSdkTask
import android.widget.FrameLayout
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment
import com.symerex.client.connect.mobile.recordings.screens.DeletedRecordingFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.CommonUtils
import com.symerex.client.util.TimeUtils
import content.ContentHelper
import app.account.migration.ErrorCodeBuilder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import app.ui.recording.SeriesRecordingDetailsFragment
import recordlist.RetryRefreshListener
import app.tv.rows.PcdRowPresenter
import search.SearchResultsFragment
import session.SessionHelper
import tasks.TaskQueue
import tracking.CountTracker
import tuning.ChannelTuner
import java.util.ArrayList
import java.util.LinkedList

/**
 * Shared callback implementation; [kind] selects the behaviour and [target] is the object it acts on.
 */
class SwitchCallback(
    val target: Any,
    val kind: Int
) : Consumer<Any>,
    Predicate<Any>,
    ListenerSet.Event<Any>,
    BaseOnItemViewClickedListener<Any?>,
    BaseAlert.DialogCallback,
    SynchronizationGuard.CriticalSection<Any?>,
    SingleOnSubscribe<Any>,
    BaseAlert.OnOptionSelectedListener,
    ErrorListener.Callback,
    BaseAlert.OnShowFailedListener,
    RecordingStatusCallback,
    BaseAlert.Callback {

    /**
     * Listener-set event: every kind falls to the one branch, which casts target to metadata and
     * hands it to whichever player listener the set passes in.
     */
    override fun invoke(listener: Any) {
        when (kind) {
            else -> {
                val receiver = listener as Player.Listener
                val callback = target as Metadata
                receiver.onMetadata(callback)
            }
        }
    }

    /**
     * Consumer entry point. The kind value picks the branch, and both value and target are cast to
     * that branch's types. Any kind not listed falls to the profile-cache branch at the end.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val receiver = value as ContentData
                // Kind 0 files each incoming content item under its program's season number in the
                // target's per-season map, creating the season's list the first time that season
                // appears. Items whose program is null, or whose season has no text, are dropped.
                val callback = target as SeasonCache
                val programData = receiver.program
                if (programData != null) {
                    val season = programData.season_number
                    if (CommonUtils.hasText(season)) {
                        val episodes = callback.episodesBySeason
                        if (!CommonUtils.isBlank(season) && !episodes.containsKey(season)) {
                            episodes[season] = ArrayList()
                        }
                        (episodes[season] as MutableList<ContentData>).add(receiver)
                    }
                }
            }
            // Kind 3 ignores the emitted value and only refreshes the live fragment.
            3 -> {
                val callback = target as LiveFragment
                callback.refresh()
            }
            // Kind 2 marks the series as started only when the emitted list has elements, so an
            // empty channel list leaves started false.
            2 -> {
                val receiver = value as List<*>
                val callback = target as SeriesContent
                val arg1 = CommonUtils.hasElements(receiver)
                callback.started = arg1
                Logger2.getInstance().debug("Z", "Finished validating channels availability for series recording")
            }
            // Kind 5 stores the emitted list as the list cache's items.
            5 -> {
                val receiver = value as List<Nothing>
                val callback = target as ListCache
                callback.items = receiver
            }
            6 -> {
                val receiver = value as String
                val callback = target as ChannelTuner
                val sb = StringBuilder()
                var leading = true
                // Drop leading zeros from the typed channel number
                for (c in receiver.toCharArray()) {
                    // Once a non-zero digit is seen, every later character is kept. So "007" tunes
                    // with "7", while "100" keeps its inner zeros. The raw typed text goes along
                    // as the second argument.
                    if (c != '0' || !leading) {
                        sb.append(c)
                        leading = false
                    }
                }
                callback.tuneToChannel(sb.toString(), receiver)
            }
            // Kind 8 handles a load failure. It hides the spinner and closes any alert already
            // showing, then opens an error dialog whose retry refreshes the same fragment.
            8 -> {
                val receiver = value as Throwable
                val callback = target as SeriesRecordingDetailsFragment
                val progressView = callback.loadingIndicator
                progressView.hide()
                Logger2.getInstance().debug("c", "Error loading content data: $receiver")
                BaseAlert.dismissCurrent()
                val message = "Refresh recordings failed with error: " + receiver.message
                val code = RestUtil.diagnosticCode(receiver)
                // The diagnostic line is blank when the error yields no diagnostic code. Otherwise
                // it is built from the "NET" builder with that sub-code and the error recorded.
                val diagnostic =
                    if (code == null) ""
                    else ErrorCodeBuilder("NET").also { it.subCode = code; it.recordError(receiver) }.toDisplayString()
                val dialog = ErrorListener.Builder(message)
                dialog.setDiagnostic(diagnostic)
                dialog.setRetryListener(RetryRefreshListener(callback))
                dialog.show()
            }
            // Kind 9 ignores the emitted value and restarts playback with the URI and
            // configuration already stored on the fragment.
            9 -> {
                val callback = target as MobilePlaybackFragment
                callback.startPlayback(callback.playbackUri, callback.playbackConfiguration)
            }
            12 -> {
                val callback = target as SessionHelper
                // syncStarted is set before the queue starts, so a later emission while still
                // logged in does not queue a second sync.
                if (LoginStatus.LoggedIn.equals(callback.loginController.loginStatus) && !callback.syncStarted) {
                    callback.syncStarted = true
                    val task = TaskQueue(8)
                    val syncTask = callback.SyncTask()
                    (task.tasks as LinkedList<Any?>).add(syncTask)
                    SessionHelper.prepare()
                    task.onFinished = SwitchListener(callback, 1)
                    task.start()
                }
            }
            14 -> {
                val callback = target as FeaturedFragment
                // Kind 14 acts only on a visible fragment. It saves the list's scroll state before
                // refreshing, skips the refresh call when one is already running, and stamps the
                // refresh time in both cases.
                if (callback.isVisible) {
                    callback.layoutState = callback.recyclerView.layoutManager!!.onSaveInstanceState()
                    callback.needsRefresh = false
                    if (!callback.isRefreshing) {
                        callback.refresh()
                    }
                    callback.lastRefreshTime = TimeUtils.now()
                }
            }
            15 -> {
                val receiver = value as Int
                val callback = target as CountTracker
                // Only changes are forwarded. With current 3, a value of 3 does nothing. A value
                // of 4 calls onCountChanged(4) first and only then sets current to 4, so the
                // handler still sees 3 on current.
                if (receiver != callback.current) {
                    callback.onCountChanged(receiver)
                    callback.current = receiver
                }
            }
            // Kind 20 applies the advertising id info to the device info held in target.
            20 -> {
                EventContext.applyAdvertisingInfo(target as DeviceInfo, value as AdvertisingIdClient.Info)
            }
            // Kind 21 hands the emitted string to the controller's static value handler.
            21 -> {
                CoreController.onValueReceived(target as CoreController, value as String)
            }
            else -> {
                // Any other kind stores the emitted list as the profile cache's profiles.
                val receiver = value as List<Nothing>
                val callback = target as ProfileCache
                callback.profiles = receiver
            }
        }
    }

    /**
     * Keeps a content item when its program's season number equals target, ignoring case. An empty
     * target keeps every item; target "2" keeps only season "2" items.
     */
    override fun test(value: Any): Boolean {
        val data = value as ContentData
        val season = target as String
        return if (season.isNotEmpty()) season.equals(data.program.season_number, ignoreCase = true) else true
    }

    /**
     * Critical section run under the synchronization guard. It returns whatever the event store's
     * clean-up returns.
     */
    override fun execute(): Any? {
        return (target as EventStore).cleanUp()
    }

    /**
     * Recording-status callback: in both branches only a successful status acts, and failures
     * change nothing here.
     */
    override fun onStatusChanged(code: Int, message: String?, success: Boolean) {
        when (kind) {
            28 -> {
                val callback = target as SeriesRecordingsListFragment
                if (success) {
                    // On success with status code 6 on a single-series screen, the hosting
                    // activity is closed. Otherwise the list refreshes and, when a series is set,
                    // its presenter reloads as well.
                    if (code == 6 && callback.isSingleSeries) {
                        callback.requireActivity().finish()
                    } else {
                        callback.refresh()
                        if (callback.series != null) {
                            val presenter = callback.seriesRecordingsListPresenter
                            presenter.reload()
                        }
                    }
                }
            }
            else -> {
                // Any kind other than 28 reloads the deleted-recordings list after a successful
                // status.
                val callback = target as DeletedRecordingFragment
                if (success) {
                    val viewModel = callback.manageRecordingsViewModel
                    viewModel.reloadDeleted()
                }
            }
        }
    }

    /**
     * Click handler for search results. A content item is stored as the selection and logged, then
     * either opened through the deeplink handler when it maps to media data, or played inline
     * through the preview controller. Non-content items are only logged.
     */
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Any?
    ) {
        val data = row as Row?
        val callback = target as SearchResultsFragment
        if (item is ContentData) {
            SearchResultsFragment.debugLog("onItemViewClicked(): ${item.name}")
            val selectedRow = data as ListRow?
            callback.selectedRow = selectedRow
            val adapter = callback.rowsAdapter
            // The row's position in the rows adapter is stored and passed on with the item and
            // row.
            val index = adapter.indexOf(data)
            callback.selectedIndex = index
            callback.onResultSelected(item, selectedRow, index)
            Logger2.getInstance().logEvent(SearchResultSelectedEvent())
            val mediaData = ContentHelper.toMediaData(item)
            // Deeplinking needs an attached activity; when the fragment has none, the click does
            // nothing further.
            if (mediaData != null) {
                val activity = callback.activity
                if (activity != null) {
                    AppManager.appDependencies.ottDeeplinkHandler.launchDeeplink(activity, mediaData, item)
                }
            } else {
                val presenterRef = callback.previewController
                if (presenterRef != null) {
                    // Only a PcdRowPresenter holder supplies an inline container; any other holder
                    // passes null to play.
                    val inlineHolder = rowViewHolder as? PcdRowPresenter.ViewHolder
                    presenterRef.play(inlineHolder?.inlineContainer, item, itemViewHolder.view)
                }
            }
        } else {
            SearchResultsFragment.debugLog("onItemViewClicked() item: $item")
        }
    }

    /**
     * Updates the stored home-DMA flags by switch direction. IM_TO_OOM clears the toast flag.
     * OOM_TO_IM marks both the alert and the toast as shown, and records the current region when
     * it has text. Any other switch value writes nothing.
     */
    override fun onDmaSwitch(dialog: MobiAlertDialog?) {
        val preferences = PreferencesManager.getInstance()
        val switchType = target as EpgDmaManager.EpgDmaSwitch
        if (EpgDmaManager.EpgDmaSwitch.IM_TO_OOM.equals(switchType)) {
            val scope = preferences.editor
            scope.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", false)
            scope.apply()
        } else if (EpgDmaManager.EpgDmaSwitch.OOM_TO_IM.equals(switchType)) {
            val scope = preferences.editor
            scope.putBoolean("IS_IN_HOME_DMA_ALERT_SHOWN", true)
            scope.apply()
            // Each put takes its own editor from the preferences manager and is applied
            // separately.
            val scope2 = preferences.editor
            scope2.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", true)
            scope2.apply()
            val dma = AppManager.getEpgDmaManager().region
            if (CommonUtils.hasText(dma)) {
                val scope3 = preferences.editor
                scope3.putString("LAST_ALERT_SHOWN_DMA", dma)
                scope3.apply()
            }
        }
    }

    /**
     * Any error type returns the main activity's pager to its first page with smooth scrolling.
     */
    override fun onError(type: ErrorType) {
        val target = target as MainActivity
        target.viewPager.setCurrentItem(0, true)
    }

    /**
     * Kind 13 logs the failure and asks location detection to check again; any other kind retries
     * device registration.
     */
    override fun onShowFailed() {
        when (kind) {
            13 -> {
                Logger2.getInstance().debug("LocationChecker", "Failed to show blocking alert!")
                LocationDetectionManager.recheck()
            }
            else -> {
                val registration = target as DeviceRegistration
                registration.retry()
            }
        }
    }

    /**
     * Single source for the IMA pre-init task. The task's context backs both the detached
     * FrameLayout used as the ad container and the ads loader.
     */
    override fun subscribe(emitter: SingleEmitter<Any>) {
        val task = target as PreInitImaSdkTask
        val instance = ImaSdkFactory.getInstance()
        val context = task.context
        // Create and release a throwaway ads loader so the IMA SDK is initialised ahead of playback
        val container: AdDisplayContainer = ImaSdkFactory.createAdDisplayContainer(
            FrameLayout(context),
            EmptyVideoAdPlayer()
        )
        val settings: ImaSdkSettings = instance.createImaSdkSettings()
        val loader: AdsLoader = instance.createAdsLoader(task.context, settings, container)
        loader.release()
    }

    /**
     * Passes the chosen option index to the menu's static selection handler.
     */
    override fun onOptionSelected(index: Int) {
        MenuLayout.selectItem(target as MenuLayout, index)
    }

    /** Kind 27: the button pressed on the menu's logout confirmation. */
    override fun onAlertAction(actionCodeRef: Int) {
        MenuLayout.onLogoutConfirmed(target as MenuLayout, actionCodeRef)
    }
}
