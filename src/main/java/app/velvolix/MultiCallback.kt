/*
 * Bundles many unrelated Rx callbacks into one class: kind picks which branch of accept runs, and
 * target holds the object that branch casts to and acts on. The secondary constructors fix both
 * values; a BoxStore gives the FavoriteData box with kind 8, and a kind of 18 alone gives an empty
 * SparseArray that serves as a presenter cache. The class also acts as a Predicate for deeplink
 * content, a CompletableObserver for the profile menu's logout, a SectionsSource forwarding to an
 * aggregator, and a carousel row builder. Each role casts target to its own type, so pairing a
 * role with the wrong kind throws ClassCastException.
 */
package app.velvolix

import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.CompletableObserver


import aggregator.AggregatorSectionsSource

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.widget.LinearLayout
import android.widget.TextView


import carousel.CarouselTypes

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.deeplink.DeeplinkContentFilter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.session.HeartbeatEvent
import com.symerex.client.connect.core.login.tasks.LoginTaskAction
import com.symerex.client.connect.core.media.PlaybackPolicy
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.ott.getProviderRegistry
import com.symerex.client.rest.data.OttProviderData
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.connect.core.pcd.CarouselData
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.core.recording.RecordingChange
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingScheduler
import com.symerex.client.connect.core.recording.RecordingsViewModel
import com.symerex.client.connect.core.sequencer.tasks.NetworkCheckTask
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.mobile.recordings.RecordingsListState
import com.symerex.client.connect.tv.android.WatchNextSyncer
import com.symerex.client.connect.tv.deeplink.PlaybackDeeplinkHandler
import com.symerex.client.connect.tv.multiview.player.MultiviewPlayerController
import app.tv.mainnav.ProfileMenuFragment
import com.symerex.client.connect.tv.settings.legal.DnsSettingsFragment
import com.symerex.client.reta.logger.RetaLogUploader
import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import com.symerex.client.rest.data.SeriesRecordingResponse
import com.symerex.client.util.NetworkUtil
import com.symerex.platform.core.dto.DmaResponse

import dialogs.AlertDialogFragment
import dialogs.DialogBuilder

import dma.DmaRepository

import app.account.migration.ErrorCodeBuilder

import headers.CarouselHeaderItem

import heartbeat.HeartbeatSession

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

import java.util.Arrays
import java.util.Objects



import aggregator.AggregatorModel

import app.recording.ui.RecordingKeyBinder

import queries.QueryBuilderExt

import retrofit2.HttpException

import app.tv.rows.RecordingButtonPresenter
import app.tv.rows.RecordingButtonPresenterConfig
import rows.ExtendedListRow
import rows.PosterListRow

import sections.SectionsSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shared callback implementation; [kind] selects which behaviour is run for [target].
 */
open class MultiCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    Consumer<Any>,
    Predicate<Any>,
    CompletableObserver,
    SectionsSource {

    /**
     * The aggregator arguments become an AggregatorSectionsSource target with kind 24, which
     * loadSections forwards to.
     */
    constructor(
        aggregatorModel: AggregatorModel,
        context: Context?,
        offerIds: String,
        serviceRefId: String,
        screenConfig: String
    ) : this(AggregatorSectionsSource(aggregatorModel, context, offerIds, serviceRefId, screenConfig), 24)

    /**
     * Kind 8 keeps the FavoriteData box as target; getFavorites queries it.
     */
    constructor(store: BoxStore) : this(store.boxFor(FavoriteData::class.java), 8)

    /**
     * The layout argument is dropped; only textView becomes the target, with kind 26.
     */
    constructor(layout: LinearLayout?, textView: LocalizedTextView?) : this(textView, 26)

    /**
     * Kind 18 gets a fresh SparseArray that getRowPresenter fills lazily; every other kind gets
     * the login controller as target.
     */
    constructor(kind: Int) : this(
        if (kind == 18) SparseArray<Any>() else AppManager.getLoginController(),
        kind
    )

    /**
     * Each branch casts o to what its stream emits (a Throwable for error branches, a Number for
     * timer ticks) and target to its owner. Any kind without a branch of its own reaches else.
     */
    override fun accept(o: Any) {
        val target = this.target
        when (kind) {
            // Error consumer of the cache-buster poll: logs the failure and records an event
            // carrying a CB error code.
            0 -> {
                val error = o as Throwable
                val handler = target as CacheBusterHandler
                handler.logger.error("Cache Polling: Error in getCacheBusterResponse(): $error")
                val errorCode: String
                // HTTP failures get sub-code 1 plus the HTTP status; any other Throwable gets
                // sub-code 2 and no status.
                if (error is HttpException) {
                    val builder = ErrorCodeBuilder("CB")
                    builder.subCode = 1
                    builder.httpStatus = error.code()
                    errorCode = builder.toDisplayString()
                } else {
                    val builder = ErrorCodeBuilder("CB")
                    builder.subCode = 2
                    errorCode = builder.toDisplayString()
                }
                CacheBusterHandler.logCacheBusterEvent("NA", errorCode, "false")
            }
            // Only the map's values are used, so the provider list follows the map's iteration
            // order and the keys are dropped.
            4 -> {
                val providers = o as Map<*, *>
                Logger2.getInstance().log("OttAppProvider", "Updating Providers list")
                val list = (providers.values as Collection<OttProviderData>).toList()
                OttAppProvider.updateProviders(target as OttAppProvider, list)
                // The registry is notified after updateProviders has run, so listeners it informs
                // can read the new list.
                AppManager.getProviderRegistry().notifyProvidersChanged()
            }
            // Stores the DMA name and zip code on the repository, logs both, then hands the stored
            // zip code to analytics.
            5 -> {
                val response = o as DmaResponse
                val dmaName = response.getDmaName()
                val repository = target as DmaRepository
                repository.dmaName = dmaName
                repository.zipCode = response.getZipCode()
                Logger2.getInstance().log(
                    "g",
                    "DMA response - Name: " + (repository.dmaName as String?) +
                        ", Zip code: " + (repository.zipCode as String?)
                )
                Logger2.getInstance().analytics.updateZipCode(repository.zipCode as String?)
            }
            // Error path of the PIN update: the view's progress indicator is hidden before
            // handleError processes the error.
            9 -> {
                val error = o as Throwable
                Logger2.getInstance().log(
                    "ParentalControlsUseCasePerformer",
                    "Error while performsUpdatePin " + error.localizedMessage
                )
                val performer = target as ParentalControlsUseCasePerformer
                (performer.viewInterface as ParentalControlsView).hideProgress()
                ParentalControlsUseCasePerformer.handleError(performer, error)
            }
            10 -> {
                // Publishes the change first, then a fresh list state built from the current
                // recording list; requireNonNull throws if the view model's recordingId is null.
                val change = o as RecordingChange
                val viewModel = target as RecordingsViewModel
                viewModel.recordingChangeEvents.publish(change)
                viewModel.uiState.publish(
                    RecordingsListState(
                        Objects.requireNonNull(viewModel.recordingId),
                        RecordingManager.getRecordingList()
                    )
                )
            }
            11 -> {
                // target is the optional String given at construction, passed with the "update"
                // action to the series-recording handler.
                val response = o as SeriesRecordingResponse
                RecordingManager.handleSeriesRecordingResponse(
                    response, "update", target as String?
                )
            }
            12 -> {
                o as Disposable
                target as RecordingScheduler
            }
            // Tick of the network-check timer, read as elapsed seconds. When the network is
            // available, the watcher is disposed and internet access is verified. Otherwise, from
            // tick 30 on, the watcher is disposed and the task reports the network as unavailable.
            // Example: tick 12 with no network does nothing; tick 30 with no network calls
            // onNetworkUnavailable.
            13 -> {
                val seconds = (o as Number).toLong()
                val task = target as NetworkCheckTask
                if (NetworkUtil.isNetworkAvailable(task.environment.context)) {
                    Logger2.getInstance().logFormat("Network", "Network available, verify internet access.")
                    val disposable = task.networkWatcher
                    disposable?.dispose()
                    task.verifyInternetAccess()
                } else if (seconds >= 30L) {
                    Logger2.getInstance().logFormat("Network", "Network remains unavailable after 30 seconds.")
                    val disposable = task.networkWatcher
                    disposable?.dispose()
                    NetworkCheckTask.onNetworkUnavailable(task)
                }
            }
            15 -> {
                val error = o as Throwable
                WatchNextSyncer.logFailure(
                    target as WatchNextSyncer,
                    "Syncing Watch Next row with recents failed",
                    error
                )
            }
            // Logs a fixed message and shows a cancelable alert on the handler's activity; its
            // positive button runs LoginTaskAction kind 13 for the same handler.
            16 -> {
                o as Throwable
                val handler = target as PlaybackDeeplinkHandler
                val activity = handler.activity
                val logger = Logger2.getInstance()
                logger.logFormat(handler.logTag, "Playback deeplink failed: ")
                val builder: DialogBuilder = AlertDialogFragment.Builder()
                builder.titleRes = 2132017503
                builder.messageRes = 2132017502
                builder.positiveButtonRes = 2132018333
                builder.cancelable = true
                builder.onPositiveClick = LoginTaskAction(handler, 13)
                builder.show(activity)
            }
            // Whatever the Boolean is, the view model is cleared and the controller reset.
            // Playback restarts only when the weakly held activity is still present and both
            // playerConfig and epgSource are set.
            17 -> {
                val message = "isUserInHome :" + (o as Boolean) + " "
                val controller = target as MultiviewPlayerController
                MultiviewPlayerController.log(message)
                val viewModel = controller.viewModel
                viewModel?.clear()
                controller.reset()
                if (controller.activityWeakReference.get() != null &&
                    controller.playerConfig != null &&
                    controller.epgSource != null
                ) {
                    val activity = controller.activityWeakReference.get() as Activity
                    val playerConfig = controller.playerConfig!!
                    val epgSource = controller.epgSource!!
                    controller.startPlayback(activity, playerConfig, epgSource)
                }
            }
            // Logs a carousel load failure with the carousel's title and the error's message;
            // target must be the CarouselData.
            19 -> {
                val error = o as Throwable
                Logger2.getInstance().logFormat(
                    "PCDCarouselRefresher",
                    "Error while loading data for Carousel:- {}, error:- {}",
                    (target as CarouselData).title,
                    error.localizedMessage
                )
            }
            // After a DNS API failure, both the local and global switch labels show the fragment's
            // off text and an error alert appears in the message display.
            21 -> {
                val error = o as Throwable
                Logger2.getInstance().logFormat("DNS", "Error while calling get DNS API {}", error.cause)
                val fragment = target as DnsSettingsFragment
                val localSwitch: TextView = fragment.localDnsSwitch
                val messageDisplay = fragment.messageDisplay
                localSwitch.text = fragment.textOFF
                val globalSwitch: TextView = fragment.globalDnsSwitch
                globalSwitch.text = fragment.textOFF
                DialogUtils.showErrorAlert(2132017883, error, messageDisplay)
            }
            // Each timer tick flushes the log uploader; the tick value itself is not used.
            22 -> {
                (o as Number).toLong()
                (target as RetaLogUploader).flush()
            }
            // Ends the Single behind the emitter with the received error.
            23 -> {
                val error = o as Throwable
                (target as SingleEmitter<*>).onError(error)
            }
            // Every tick logs a heartbeat event with the session's start time, so all heartbeats
            // of one session carry the same start.
            25 -> {
                (o as Number).toLong()
                val startTime = (target as HeartbeatSession).startTime
                Logger2.getInstance().logEvent(HeartbeatEvent(startTime))
            }
            else -> {
                // Forwards o as an error to target taken as an Observer.
                val error = o as Throwable
                (target as Observer<*>).onError(error)
            }
        }
    }

    /**
     * Forwards a copy of the section names, so the aggregator gets its own array; works only with
     * the kind 24 target.
     */
    override fun loadSections(vararg sections: String): Observable<*> {
        val copy = Arrays.copyOf(sections, sections.size)
        return (target as AggregatorSectionsSource).loadSections(*copy)
    }

    /**
     * Tracks the profile menu's logout: onSubscribe shows the host's loading indicator, and both
     * onComplete and onError hide it, so it is cleared on either outcome.
     */
    override fun onComplete() {
        (target as ProfileMenuFragment).hostActivity.hideLoading()
    }

    override fun onError(e: Throwable) {
        (target as ProfileMenuFragment).hostActivity.hideLoading()
        Logger2.getInstance().logFormat("ProfileMenuFragment", "Failed to logout with error$e")
    }

    override fun onSubscribe(d: Disposable) {
        (target as ProfileMenuFragment).hostActivity.showLoading()
    }

    /**
     * Builds a leanback row for a carousel. Items are added up to max_items_in_featured_row, a See
     * More action follows when enabled and more items exist, and the row class follows the layout:
     * poster rows become PosterListRow, type 9 ExtendedListRow, anything else a plain ListRow.
     * Presenters come from getRowPresenter, so target must be the kind 18 SparseArray.
     */
    fun createCarouselRow(
        carouselData: CarouselData,
        recordButtonPresenter: RecordingKeyBinder
    ): androidx.leanback.widget.ListRow {
        val items = carouselData.items
        val rowType = CarouselTypes.getRowType(carouselData.type)
        var isPosterRow = rowType == 2
        val isExtendedRow = rowType == 9
        var adapter = androidx.leanback.widget.ArrayObjectAdapter(getRowPresenter(rowType, recordButtonPresenter, carouselData))
        val maxItems = AppManager.clientConfig.getInt("max_items_in_featured_row")
        for (data in items as List<ContentData>) {
            // A plain row switches to the poster layout once a poster image is found.
            if (!isPosterRow && rowType == 0 && ImageSelector.getImageUrl(data, "poster") != null) {
                val previous = adapter
                adapter = androidx.leanback.widget.ArrayObjectAdapter(getRowPresenter(2, recordButtonPresenter, carouselData))
                // Items already added are carried over in order to the poster adapter, so none are
                // lost by the switch.
                adapter.addAll(0, previous.unmodifiableList<Any>())
                isPosterRow = true
            }
            adapter.add(data)
            // The cap counts what the adapter holds, so content items are never added beyond
            // max_items_in_featured_row.
            if (adapter.size() >= maxItems) {
                break
            }
        }
        // Compares the full item count with the cap: 15 items and a cap of 10 give 10 cards plus
        // See More, while exactly 10 items give no See More.
        val hasMore = items.size > maxItems
        if (carouselData.seeMoreEnabled && hasMore) {
            adapter.add(
                ContentDataMapper.createActionItem(
                    AppManager.clientDictionary.getString(2132018141),
                    "See More"
                )
            )
        }
        val header: CarouselHeaderItem?
        if (carouselData.headerEnabled) {
            header = CarouselHeaderItem(carouselData.title, 0)
        } else {
            header = null
        }
        // isPosterRow is checked first, so a plain row that switched to posters ends as a
        // PosterListRow.
        return if (isPosterRow) {
            PosterListRow(header, adapter)
        } else if (isExtendedRow) {
            ExtendedListRow(header, adapter)
        } else {
            androidx.leanback.widget.ListRow(header, adapter)
        }
    }

    /**
     * The row of a PCD screen's content [section] (kind 18): its title, its template (which picks
     * the card layout) and its items, built as [createCarouselRow] builds a carousel's row.
     */
    fun createRow(section: PcdSection, recordButtonPresenter: RecordingKeyBinder): androidx.leanback.widget.ListRow =
        createCarouselRow(CarouselData(section.title, section.templateName, section.items), recordButtonPresenter)

    /**
     * Queries the kind 8 FavoriteData box for entries whose profileId equals the given one and
     * returns all matches.
     */
    fun getFavorites(profileId: String?): List<FavoriteData> {
        @Suppress("UNCHECKED_CAST")
        val builder: QueryBuilder<FavoriteData> = (target as Box<FavoriteData>).query()
        val profileIdProperty: Property<FavoriteData> = FavoriteData_.profileId
        QueryBuilderExt.equalTo(builder, profileIdProperty, profileId)
        return builder.build().find()
    }

    /**
     * Caches one RecordingButtonPresenter per row type in the SparseArray target. The first call
     * for a type fixes its config, so a later carousel of that type with a different highlight
     * flag still gets the first presenter. Every presenter shows the record button and uses the
     * key binder passed on that first call.
     */
    fun getRowPresenter(
        rowType: Int,
        recordButtonPresenter: RecordingKeyBinder,
        carouselData: CarouselData
    ): RecordingButtonPresenter {
        @Suppress("UNCHECKED_CAST")
        val presenters = target as SparseArray<Any?>
        if (presenters.get(rowType) == null) {
            val config = RecordingButtonPresenterConfig(rowType)
            if (carouselData.highlight) {
                config.highlightEnabled = true
            }
            config.tvRecordButtonPresenter = recordButtonPresenter
            config.showRecordButton = true
            presenters.put(rowType, RecordingButtonPresenter(config))
        }
        return presenters.get(rowType) as RecordingButtonPresenter
    }

    /**
     * Accepts deeplink content only if it is playable: the restricted checker decides in
     * restricted mode, the default checker otherwise.
     */
    override fun test(o: Any): Boolean {
        val data = o as ContentData
        target as DeeplinkContentFilter
        return if (PlaybackPolicy.isRestrictedMode()) {
            PlaybackPolicy.restrictedChecker.canPlay(data)
        } else {
            PlaybackPolicy.defaultChecker.canPlay(data)
        }
    }

}
