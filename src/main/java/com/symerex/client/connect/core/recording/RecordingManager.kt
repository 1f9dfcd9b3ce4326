/*
 * Keeps the device's store of recordings and series recordings in step with the recording actions
 * sent to the server. The start, delete, update and cancel calls work from a ContentData: they use
 * its program data when there is some, and otherwise its recording. Each call builds a deferred
 * server request and applies the local change only once that request succeeds. It then attaches an
 * error policy and runs on the io scheduler. Series responses are split into channels that
 * succeeded and channels that failed. The successful ones are stored and pushed on contentSubject,
 * and the failed ones are thrown as a RecordingException. The query builders read the category
 * views straight from the database, so [storage] must be a RecordingDatabase before any of them
 * runs.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.Result2
import android.annotation.SuppressLint
import android.widget.Button
import schedulers.SchedulerProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.media.RecordingEvent
import com.symerex.client.connect.core.login.ProgramRecordingRequest
import app.dispatch.AppUtils
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.CreateSeriesChannelInfo
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingMaster
import com.symerex.client.rest.data.RecordingsResponse
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.SeriesRecordingResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.platform.core.dto.ErrorWrapper
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import app.rx.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import programlookup.ProgramLookupCombiner
import app.recordings2.RecordingRepository
import recordingdb.RecordingDatabase
import persistence.RecordingStorage
import app.dispatch.DispatchSupplier
import recordinghelpers.ErrorFallback
import app.dispatch.MappingFunction
import recordinghelpers.QueryExtensions
import com.symerex.client.connect.core.recording.RecordingErrorLogger
import retrofit2.HttpException
import app.velvolix.MultiCallback
import seriessupport.SeriesRecordingSupplier
import app.series.SwitchSupplier
import seriessync.SeriesSyncFunction

/**
 * Covers the unchecked `as Supplier<...>` and `as Function<...>` casts in usageSummary,
 * createSeriesRecording, getProgramData and fetchSeriesForRecordings.
 */
@Suppress("UNCHECKED_CAST")
object RecordingManager {
    var isInitialized = false

    var isSyncing = false

    /**
     * Must be assigned before fetchProgramsForRecordings runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: RecordingRepository

    /**
     * Whether recordings are kept per shared ref (the client configuration's "enable_shared_ref"):
     * the recordings of a shared_ref item are then those of its recordable children.
     */
    val sharedRefEnabled: Boolean
        get() = AppManager.appDependencies.getClientConfig().getBoolean("enable_shared_ref")

    /**
     * Set to true only by loadQuota after a summary arrives; nothing in this object sets it back
     * to false.
     */
    var isQuotaLoaded = false

    /**
     * Must be assigned before refreshEpisodes takes a path that fetches episodes, which happens
     * whenever episode refresh is enabled and repeats are off.
     */
    lateinit var scheduledEpisodeLoader: RecordingSeriesRepository

    /**
     * Resolves to "RecordingManager" and is used as the tag for every log line here.
     */
    val TAG = RecordingManager::class.java.simpleName

    val recordedStatuses =
        setOf("completed", "discontinuity", "partial", "ongoing")

    val providerTypes = listOf("netpvr")

    /** The settings of a series recording that an update sends (UpdateSeriesRecording.update_fields). */
    val updateFields = listOf("allow_repeat_recording", "post_roll_duration", "keep_at_most",
        "is_series_across_all_channels", "channel_id")

    /**
     * Holds ZERO until loadQuota replaces it with getQuotaType of the fetched summary.
     */
    var quotaType = QuotaType.ZERO

    /**
     * A PublishSubject, so a subscriber only gets the configs emitted after it subscribes.
     */
    val changeSubject = PublishSubject.create<FilterConfig>()

    /**
     * The outcome of each recording the viewer starts, with the quota the account has then: the
     * TV screens (RecordingViewModel) show it. A PublishSubject, so only later outcomes are seen.
     */
    val statusUpdates = PublishSubject.create<RecordingStatus>()

    // Emits content data items as modifications are performed on the local database
    val contentSubject = PublishSubject.create<ContentData>()

    // Storage service implementation used to query recordings
    var storage: RecordingStorage = NoOpRecordingStorage()

    /** The recordings of each shared id, looked up in the current [storage]. */
    val sharedIdIndex = SharedIdIndex { storage }

    /**
     * getProgramData asks this source for the recording of a program id before the program details
     * are combined in.
     */
    var programSource: RecordingSource = RecordingLoader()

    /**
     * notifyListeners calls every entry, in the order they were added.
     */
    val listeners = ArrayList<RecordingListener>()

    /**
     * Whether the account was found to hold recordings on the remote (network) recorder of the
     * HTTL and of the FTL kind; cleared on sign-out.
     */
    var hadRemoteHTtlRecordings = false

    /**
     * The FTL counterpart of hadRemoteHTtlRecordings.
     */
    var hadRemoteFtlRecordings = false

    /**
     * Turns one server-side action into a store operation, and ignores a null recording. Both
     * delete kinds remove the recording. "cancel" removes it unless keepRecording is true, in
     * which case it is saved again. "create", "update", "recover" and "soft_delete" save it, so a
     * soft-deleted recording stays stored and the soft-deleted query can find it. Any other action
     * is only logged. For example, "add" would land here and change nothing, which is why
     * modifyLocalRecordings handles "add" itself.
     */
    fun modifyLocalIndividualRecordings(recording: Recording?, action: String, keepRecording: Boolean) {
        if (recording == null) {
            return
        }
        when (action) {
            "permanent_delete", "delete" -> storage.deleteRecording(recording)
            "cancel" -> if (keepRecording) storage.saveRecording(recording) else storage.deleteRecording(recording)
            "create", "update", "recover", "soft_delete" -> storage.saveRecording(recording)
            else -> Logger2.getInstance().log(TAG, "modifyLocalIndividualRecordings {$action} not matched")
        }
    }

    /**
     * Applies changes to the locally stored recordings in order: "add" stores the recording, any
     * other action goes through modifyLocalIndividualRecordings with keepRecording.
     */
    fun modifyLocalRecordings(modifications: List<ModifiedAssets>, keepRecording: Boolean) {
        modifications.forEach { modification ->
            if (modification.action == "add") storage.saveRecording(modification.asset)
            else modifyLocalIndividualRecordings(modification.asset, modification.action, keepRecording)
        }
    }

    /**
     * A scheduled episode is new for a series recording when the series records on the episode's
     * channel (or across all channels) and no recording of the episode's program is stored yet.
     */
    fun isNewScheduledEpisode(seriesRecording: SeriesRecording, episode: ScheduledEpisode): Boolean =
        (seriesRecording.is_series_across_all_channels || seriesRecording.channel_id == episode.channel_id)
                && storage.getRecording(episode.program_id) == null

    /**
     * Locks on the object's monitor, so concurrent series responses cannot interleave their puts
     * and removes. Only this method takes the lock; the other storage writes in this object are
     * not serialized with it.
     */
    @Synchronized
    fun modifyLocalSeriesRecordings(recording: SeriesRecording?, action: String) {
        if (recording == null) {
            return
        }
        // "create" and "update" both replace the stored series recording. "cancel" removes it, and
        // any other action is only logged.
        when (action) {
            "update", "create" -> storage.putSeriesRecording(recording)
            "cancel" -> storage.removeSeriesRecording(recording)
            else -> Logger2.getInstance().log(TAG, "modifyLocalSeriesRecordings {$action} not matched")
        }
    }

    /**
     * The checks run in order. A value of 0 gives ZERO, and -1 or the configured
     * "unlimited_storage_quota" value gives UNLIMITED. Any other positive value, for example 3600,
     * gives FIXED, and any other negative value, for example -5, gives ZERO. Because 0 is checked
     * first, a configured unlimited value of 0 still gives ZERO.
     */
    fun getQuotaType(summary: RecordingUsageSummary) : QuotaType {
        // "time_alloted = 0" means show '0' quota, -1 or the configured unlimited value means unlimited.
        return if (summary.time_alloted == 0L)
            QuotaType.ZERO
        else if (summary.time_alloted == -1L || summary.time_alloted == AppManager.clientConfig.getLong(
                "unlimited_storage_quota"))
            QuotaType.UNLIMITED
        else if (summary.time_alloted > 0 ) QuotaType.FIXED
        else QuotaType.ZERO
    }

    /**
     * The network (cloud) recorder's usage summary of the account, asked for when subscribed
     * (SwitchSupplier kind 3); [storage] keeps it for the recordings screens.
     */
    fun usageSummary(): Single<RecordingUsageSummary> =
        Single.defer(SwitchSupplier("cloud", 3) as Supplier<SingleSource<RecordingUsageSummary>>)
            .doOnSuccess { summary -> storage.saveUsageSummary(summary) }

    /** Loads the account's recording quota, the [usageSummary]: [quotaType] follows it. */
    fun loadQuota(): Completable =
        usageSummary()
            .doOnSuccess { summary ->
                quotaType = getQuotaType(summary)
                // Set only on success. An error leaves quotaType and this flag as they were and
                // reaches the subscriber of the returned Completable.
                isQuotaLoaded = true
            }.ignoreElement().subscribeOn(Schedulers.io())

    /**
     * Every query builder below needs the database-backed storage. With any other implementation
     * this throws IllegalStateException, so those queries must not be built before [storage] has
     * been replaced by the database.
     */
    fun getRecordingDatabase(): RecordingDatabase {
        val store = this.storage
        if (store is RecordingDatabase)
            return store

        throw IllegalStateException("Recording storage implementation should be Recording DB!")
    }

    /**
     * Runs the server request for an existing Recording and then updates the local state. The
     * error policy is chosen in a fixed order. When allowIgnoreFailure is true, errors go to the
     * MobiErrorException HTTP translation handler. Otherwise, when channelBasedRecording is true,
     * they go to EMPTY_ERROR_HANDLER. In every other case the error reaches the subscriber.
     * RecordingErrorLogger runs only when the chain completes, not when it ends in an error.
     */
    @SuppressLint("CheckResult")
    fun performRecordingAction(recording: Recording,
                               status: String?,
                               requestedAction: String,
                               allowIgnoreFailure: Boolean = true,
                               channelBasedRecording: Boolean? = null) : Completable {

        // Actions are chained in the following order: REST server -> local update
        val serverApply = ProgramRecordingRequest(recording,
            status,
            channelBasedRecording,
            requestedAction)

        // Receives the server's successful result as a doOnSuccess consumer, so it never runs for
        // a failed request.
        val systemUpdate = RecordingStateUpdater(recording, requestedAction)

        // Single.defer builds nothing until subscription, and doOnSuccess runs the local update only
        // after the server call succeeds. A failed request leaves the local database untouched.
        return Completable.fromSingle(Single.defer(serverApply).doOnSuccess(systemUpdate))
            .let { action ->
                // Attach failure callbacks if necessary
                if (allowIgnoreFailure)
                    action.onErrorResumeNext(MobiErrorException.translateHttpExceptionCompletable3())
                else if (channelBasedRecording == true)
                    // Reached only when failures are not ignored. Because allowIgnoreFailure is
                    // checked first, a channel-based call with allowIgnoreFailure true still uses
                    // the translation handler.
                    action.onErrorResumeNext(ErrorHandlerFactory.EMPTY_ERROR_HANDLER)
                else action
            }
            .subscribeOn(Schedulers.io())
            .doOnComplete(RecordingErrorLogger(recording,
                status,
                requestedAction,
                4))
    }

    /**
     * Does the same job as performRecordingAction, but starts from program data: the recording id
     * is looked up from the store, and the request and local update are built around the program.
     */
    fun performProgramRecordingAction(program: ProgramData,
                                      status: String?, //"soft_delete", etc.
                                      requestedAction: String, //"delete","update", etc.
                                      allowIgnoreFailure: Boolean = true,
                                      channelBasedRecording: Boolean? = null) : Completable {
        // A create has no recording yet, so it sends a null id. Any other action uses the id of
        // the stored recording for this program. When none is stored it uses an empty id: for
        // example, "delete" on a program that was never recorded sends "".
        val recordingId = if (requestedAction ==  "create")
            null
        else
            storage.getRecording(program.id)?.id ?: ""

        val upcomingRecordingSource =
            RecordingRequestSupplier(program,
                channelBasedRecording,
                recordingId,
                status,
                requestedAction)

        val performAction = Single.defer(upcomingRecordingSource)

        val systemUpdate = RecordingFromProgramUpdater(requestedAction, recordingId, program)

        // Single.defer means the request is only built when someone subscribes. The local update
        // is attached with doOnSuccess, so a failed request leaves the store untouched.
        val systemAction = Completable.fromSingle(performAction.doOnSuccess(systemUpdate))

        // Uses the same error-policy order as performRecordingAction. RecordingUpdateAction
        // receives the same five values that built the request.
        return systemAction.let {
                // Attach failure callbacks if necessary
                if (allowIgnoreFailure)
                    it.onErrorResumeNext(
                        MobiErrorException.translateHttpExceptionCompletable3())
                else if (channelBasedRecording == true)
                    it.onErrorResumeNext(
                        ErrorHandlerFactory.EMPTY_ERROR_HANDLER)
                else
                    it
            }
                .subscribeOn(Schedulers.io())
                .doOnComplete(RecordingUpdateAction(program,
                    channelBasedRecording,
                    recordingId,
                    status,
                    requestedAction))
    }

    // Updates a series recording with its locally stored channel selection
    fun updateSeries(seriesId: String) : Completable =
        getSeriesRecording(seriesId)?.let {
            // Resends the channel selection merged from the stored series recordings. When none is
            // stored for the id, it returns an error without making any request.
            updateSeriesChannels(it.seriesId, it.channelIds.toList(), it.acrossAllChannels)
        } ?: Completable.error(IllegalStateException("No Series Recording found for series id: $seriesId"))

    /**
     * Sends the series' channel selection to the server. The responses are passed through
     * SeriesResponseHandlers.completion, and each request's error goes to the HTTP translation
     * handler.
     */
    fun updateSeriesChannels(seriesId: String,
                             channelIds: List<String>,
                             allChannels: Boolean)  : Completable {

        // Across all channels, a single request carries the whole channel list with the
        // all-channels flag set.
        if (allChannels) {
            return Single.defer(CancelSeriesRecordingSupplier(seriesId, channelIds, allChannels))
                .flatMapCompletable(SeriesResponseHandlers.completion)
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompletable3())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
        }

        // Channels are sent in batches of 20
        return channelIds.chunked(20)
            .map { subset ->
                Single.defer(CancelSeriesRecordingSupplier(seriesId, subset, false))
                    .flatMapCompletable(SeriesResponseHandlers.completion)
                    .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompletable3())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
            }
            .let { Completable.merge(it) }
    }

    // Keeps the locally scheduled episodes of a series in step with its repeat setting
    fun refreshEpisodes(recording: SeriesRecording, status : String) {
        // Does nothing unless episode refresh is enabled. Statuses other than create, cancel and
        // update are ignored.
        if (AppUtils.isEpisodeRefreshEnabled()) {
            when (status) {
                "create",
                "cancel" ->
                    //If repeat is false we need to refresh the episodes
                    if (!recording.allow_repeat_recording) {
                        // Refetches the scheduled episodes of this one series and stores them
                        // through StoreEpisodesFunction. The subscription is fire-and-forget: its
                        // Disposable is dropped, results are ignored and errors go to
                        // EpisodeErrorConsumer.
                        scheduledEpisodeLoader.fetchScheduledEpisodes(listOf(recording.series_id))
                            .flatMap(StoreEpisodesFunction(true, scheduledEpisodeLoader))
                            .map(EpisodeResultMapper.INSTANCE)
                            .subscribeOn(Schedulers.io())
                            .subscribe(RecordingRx.ignoreResult,
                                EpisodeErrorConsumer.INSTANCE)
                    }
                "update" -> {
                    // With repeats allowed, the scheduled episodes stored for the series are
                    // cleared instead of fetched.
                    if (recording.allow_repeat_recording) {
                        storage.clearScheduledEpisodes(recording.series_id)
                    }
                    //If repeat is false we need to refresh the episodes
                    else {
                        scheduledEpisodeLoader.fetchScheduledEpisodes(listOf(recording.series_id))
                            .flatMap(StoreEpisodesFunction(true, scheduledEpisodeLoader))
                            .map(EpisodeResultMapper.INSTANCE)
                            .subscribeOn(Schedulers.io())
                            .subscribe(RecordingRx.ignoreResult,
                                EpisodeErrorConsumer.INSTANCE)
                    }
                }
            }
        }
    }

    /**
     * Sends the series settings through SeriesRecordingSupplier and passes a successful response
     * to MultiCallback. Errors, including any thrown by that callback, go to
     * SeriesResponseHandlers.errorHandler.
     */
    fun syncSeriesRecording(seriesName : String, series: SimplifiedSeriesRecording) : Completable {
        return Completable.fromSingle(Single.defer(SeriesRecordingSupplier<SeriesRecordingResponse>(series, 4))
                .doOnSuccess(MultiCallback(seriesName, 11)))
                .onErrorResumeNext(SeriesResponseHandlers.errorHandler)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Turns an HTTP failure into the most specific error it can. A response that MobiRestUtility
     * does not treat as an error response is returned unchanged.
     */
    fun translateHttpError(error: HttpException): Completable {
        val response = error.response()

        if (!MobiRestUtility.isErrorResponse(response))
            return Completable.error(error)

        val gson = GsonBuilder().create()

        try {
            // A response body can be read only once, so this one string is used for both parses
            // below.
            val errorStr = response?.errorBody()?.string()
            val recordingResponse = gson.fromJson(errorStr, SeriesRecordingResponse::class.java)

            // When the body holds series entries, the first entry's error is reported. Otherwise
            // the same body is parsed as a plain ErrorWrapper. A body that is not valid JSON falls
            // through to convertHttpException.
            return if (StringUtils.isNotEmpty(recordingResponse.series_recording_info))
                Completable.error(MobiErrorException(
                    recordingResponse.series_recording_info[0].error, error))
            else Completable.error(MobiErrorException(gson.fromJson(errorStr, ErrorWrapper::class.java), error))
        } catch (e: JsonSyntaxException) {
            return Completable.error(MobiRestUtility.convertHttpException(error))
        }
    }

    /**
     * Only the message "delete" notifies listeners, with case ignored, so "DELETE" also does.
     * "permanent_delete", "cancel" and every other message notify nobody.
     */
    fun notifyListeners(message: String, recording: Recording?) {
        if ("delete".equals(message, true)) {
            listeners.forEach { listener -> listener.onRecordingChanged() }
        }
    }

    // Stores the series recordings of a response and reports channels that failed
    fun handleSeriesRecordingResponse(response: SeriesRecordingResponse, action: String, seriesName: String?) {
        val seriesId = response.series_id
        val succeeded = ArrayList<SeriesRecording>()
        val successfulChannelIds = ArrayList<String>()
        val failedChannelIds = ArrayList<String>()
        val errors = ArrayList<ErrorWrapper>()
        // Each entry is either a failure, which records its error and channel, or a success, which
        // records its series recording and channel. No entry counts as both.
        for (info in response.series_recording_info) {
            val error = info.error
            if (error != null) {
                errors.add(error)
                failedChannelIds.add(info.channel_id)
                continue
            }
            succeeded.add(info.series_recording)
            successfulChannelIds.add(info.channel_id)
        }

        // The repeat setting stored before this response, for the episode refresh below.
        val previousAllowRepeat = seriesId?.let { getSeriesRecording(it) }?.allowReruns ?: false
        // A create stamps creation_time on each successful recording before it is stored. Every
        // successful recording is then stored and pushed to contentSubject.
        for (recording in succeeded) {
            if (action == "create") {
                recording.creation_time = TimeUtils.now()
            }
            modifyLocalSeriesRecordings(recording, action)
            contentSubject.onNext(ContentDataMapper.fromSeriesRecording(recording))
        }

        // The first successful recording stands for the whole response in the log entry and the
        // episode refresh.
        val recording = succeeded.firstOrNull()
        if (recording != null && successfulChannelIds.isNotEmpty()) {
            Logger2.getInstance().contentInfo
                .update(recording, csv(succeeded.map { it.id }), csv(successfulChannelIds))
            logRecordingInfo(action)
            // Requires response.series_id to be non-null once any channel succeeded, otherwise
            // this throws. The setting compared is the one read before the loop above stored the
            // succeeded recordings.
            val allowRepeat = seriesId!!.let { previousAllowRepeat }
            // Episodes are refreshed after a create, or when the repeat setting changed. For
            // example, if the stored allowReruns was false and the update returns
            // allow_repeat_recording true, refreshEpisodes runs its "update" branch and clears the
            // scheduled episodes. A series with nothing stored counts as false.
            if (action == "create" || allowRepeat != recording.allow_repeat_recording) {
                refreshEpisodes(recording, action)
            }
        }

        // `&&` binds tighter than `||`. The method returns quietly either when there were no
        // errors at all, or when some channel succeeded and the first success covers all channels.
        // For example, two channels with one failure, not across all channels, fall through and
        // throw.
        if (successfulChannelIds.isNotEmpty() && recording?.is_series_across_all_channels == true || errors.isEmpty()) {
            return
        }

        // The code is 0 for a create and 1 for any other action. The third argument tells whether
        // some channel still succeeded.
        val exception = RecordingException(if (action != "create") 1 else 0, errors, succeeded.isNotEmpty())
        exception.seriesName = seriesName
        exception.successfulChannelIds = successfulChannelIds
        exception.failedChannelIds = failedChannelIds
        // Exceptions.propagate rethrows a RuntimeException as it is and wraps a checked one.
        // Inside the doOnSuccess of createSeriesRecording, the throw becomes the chain's error and
        // goes to the error handler.
        throw Exceptions.propagate(exception)
    }

    /**
     * True for every action other than create and the two delete kinds, including "cancel",
     * "update", "soft_delete" and any unknown string.
     */
    fun isExistingRecordingAction(action: String): Boolean =
        action != "create" && action != "permanent_delete" && action != "delete"

    /**
     * Across all channels this gives one entry with a null channel and the flag set. Otherwise it
     * gives one entry per channel with the same settings, and an empty channel list gives an empty
     * result.
     */
    fun buildSeriesChannelInfo(series: SimplifiedSeriesRecording): List<CreateSeriesChannelInfo> {
        if (series.acrossAllChannels) {
            return listOf(CreateSeriesChannelInfo(null, series.allowReruns, series.postRoll, true, series.keepAtMost))
        }
        return series.channelIds.map { channelId ->
            CreateSeriesChannelInfo(channelId, series.allowReruns, series.postRoll, false, series.keepAtMost)
        }
    }

    /**
     * With soft delete off, the flag is ignored and the result is always "delete".
     */
    fun getRecordingKind(permanentDelete: Boolean): String =
        when {
            AppUtils.isSoftDeleteEnabled() -> if (permanentDelete) "permanent_delete" else "soft_delete"
            else -> "delete"
        }

    fun getRecording(recordingId: String) : Recording? = storage.getRecording(recordingId)

    /** Every recording the current [storage] holds. */
    fun getRecordingList(): List<Recording> = storage.getAllRecordings()

    /** The stored recording of the program with this id, if any. */
    @JvmStatic
    fun findRecording(programId: String?): Recording? = storage.findRecording(programId)

    /** Whether the series has a stored series recording; with a channel id, one on that channel or across all channels. */
    fun isSeriesRecorded(seriesId: String?, channelId: String?): Boolean =
        seriesId != null && storage.getSeriesRecordings(seriesId).any {
            // A null seriesId gives false. A null channelId lets any stored series recording of
            // the series count.
            channelId == null || it.channel_id == channelId || it.is_series_across_all_channels
        }

    /** Creates a series recording on the server and stores what it answers, as [syncSeriesRecording] does for updates. */
    fun createSeriesRecording(seriesName: String, series: SimplifiedSeriesRecording): Completable =
        Completable.fromSingle(Single.defer(RecordingSupplier(series, 1) as Supplier<SingleSource<SeriesRecordingResponse>>)
                .doOnSuccess { handleSeriesRecordingResponse(it, "create", seriesName) })
            .onErrorResumeNext(SeriesResponseHandlers.errorHandler)
            .subscribeOn(Schedulers.io())

    /**
     * Program data takes priority. The stored recording is used only when there is no program
     * data, and with neither the result is an error Completable, not a thrown exception.
     */
    fun startRecording(contentData: ContentData): Completable = contentData.programData?.let { program ->
        performProgramRecordingAction(
            program,
            null,
            "create")
    } ?: contentData.recording?.let { recording ->
        performRecordingAction(
            recording,
            null,
            "create")
    } ?: Completable.error(IllegalArgumentException("Can not perform Start Recording Operation"))

    /**
     * restAction chooses permanent deletion (by default not), and failures are ignored only when
     * soft delete is disabled.
     */
    fun deleteRecording(contentData: ContentData, restAction: Boolean = false): Completable = contentData.programData?.let { program ->
        performProgramRecordingAction(
            program,
            null,
            getRecordingKind(restAction),
            !AppUtils.isSoftDeleteEnabled())
    } ?: contentData.recording?.let { recording ->
        performRecordingAction(
            recording,
            null,
            getRecordingKind(restAction),
            !AppUtils.isSoftDeleteEnabled())
    } ?: Completable.error(IllegalArgumentException("Can not perform Delete Recording Operation"))

    /**
     * Failures are never ignored here, and restAction is passed as channelBasedRecording. With
     * restAction true, errors go to EMPTY_ERROR_HANDLER; with false, they reach the subscriber.
     */
    fun updateRecording(contentData: ContentData, restAction: Boolean): Completable =  contentData.programData?.let { program ->

        performProgramRecordingAction(
            program,
            null,
            "update",
            false,
            restAction)
    } ?: contentData.recording?.let { recording ->

        performRecordingAction(
            recording,
            null,
            "update",
            false,
            restAction)
    } ?: Completable.error(IllegalArgumentException("Can not perform Update Recording Operation"))

    /**
     * Makes [button] record [contentData], or cancel its recording when the program is recorded
     * already; [onChanged] runs on the main thread once the change is done. [source] is the kind of
     * screen the button is on (1: a recording tile).
     */
    fun bindRecordButton(button: Button, contentData: ContentData, source: Int, onChanged: () -> Unit) {
        // Each click checks the store again, so the same button cancels once a recording is stored
        // and records again after it is gone. The subscription's Disposable is not kept, and
        // failures are only logged together with source.
        button.setOnClickListener {
            val change = if (findRecording(contentData.programData?.id) != null) cancelRecording(contentData)
                else startRecording(contentData)
            change.observeOn(SchedulerProvider.mainThread()).subscribe({ onChanged() }, { error ->
                Logger2.getInstance().error(TAG, "record button action failed (source {})", source, error)
            })
        }
    }

    /**
     * Works like startRecording but sends "cancel". What the cancel does locally is left to the
     * updaters of the two performing methods.
     */
    fun cancelRecording(contentData: ContentData): Completable = contentData.programData?.let { program ->
        performProgramRecordingAction(
            program,
            null,
            "cancel")
    } ?: contentData.recording?.let { recording ->
        performRecordingAction(
            recording,
            null,
            "cancel")
    } ?: Completable.error(IllegalArgumentException("Can not perform Cancel Recording Operation"))

    /**
     * Zips two lookups: the program details, and a series lookup that runs on io. Only the series
     * lookup has a fallback, ErrorFallback, so a failure there still yields a result, while a
     * failure in the details fails the whole Single. zip emits only after both lookups have
     * succeeded.
     */
    fun getProgramData(programId: String) : Single<ContentData> {
        val detailsSingle = programSource.getRecording(programId)
            .flatMap(ProgramDataCombiner(programId))
            .doOnSuccess(ProgramLookupCombiner(programId, 1))

        val seriesSetup = Single.defer(DispatchSupplier(programId, 3) as Supplier<SingleSource<RecordingsResponse>>)
            .map(SeriesLookupFunction.INSTANCE)
            .subscribeOn(Schedulers.io())
            .onErrorReturn(ErrorFallback(24))

        return Single.zip(detailsSingle, seriesSetup, ProgramIdFilter.INSTANCE)
    }

    /**
     * The program data of the recording of [programId] (as [getProgramData]), as a result: a lookup
     * that fails gives [Result2.Failure] instead of an error.
     */
    @JvmStatic
    fun loadRecording(programId: String): Single<Result2<ContentData>> =
        getProgramData(programId)
            .map<Result2<ContentData>> { Result2.Success(it) }
            .onErrorReturnItem(Result2.Failure)

    /**
     * Merges every stored series recording of the id, one per channel, into a single
     * SimplifiedSeriesRecording through applyRecording, in stored order. For example, entries on
     * channels A and B give one object covering both. A null or empty list gives null.
     */
    fun getSeriesRecording(seriesId: String ): SimplifiedSeriesRecording? {
        val episodes = storage.getSeriesRecordings(seriesId)

        if (StringUtils.isNotEmpty(episodes)) {
            val result = SimplifiedSeriesRecording(episodes!!.first().series_id)
            episodes.forEach { result.applyRecording(it) }
            return result
        }
        return null
    }

    /**
     * Selects recordings whose recording_start_time is before the moment the query is built,
     * ordered with flag 1. With delete-on-hold enabled, recordings on hold are excluded. The
     * cutoff is fixed when the query is built, so a recording that starts afterwards is not
     * matched until a new query is built.
     */
    fun pendingRecordingQuery(id: Long) = if (AppUtils.isDeleteOnHoldEnabled()) {

        val builder = getRecordingDatabase().box.query()

        builder.equal(Recording_.delete_on_hold, false)

        builder.less(Recording_.recording_start_time,
            TimeUtils.now()).order(Recording_.recording_start_time, 1)


        RecordingDatabase.RecordingQuery(builder.build(), id)
    }
    else {

        val builder = getRecordingDatabase().box.query()

        builder.less(Recording_.recording_start_time,
                TimeUtils.now()).order(Recording_.recording_start_time, 1)


        RecordingDatabase.RecordingQuery(builder.build(), id)
    }

    /**
     * Return a query for recordings of kind upcoming, filtered by category.
     */
    fun upcomingRecordingByCategoryQuery(id: Long, categoryId: String) = run {

        // Selects recordings of the category whose start_time is after the moment the query is
        // built. Flag 0 sorts them the opposite way from the flag-1 queries. This query applies no
        // delete-on-hold filter.
        val builder = getRecordingDatabase().box.query()

        // Ensure filtering by category
        builder.let { QueryExtensions.matchValue(it, Recording_._category, categoryId) }

        builder.greater(Recording_.start_time,
                TimeUtils.now()).order(Recording_.start_time, 0)


        RecordingDatabase.RecordingQuery(builder.build(), id)
    }

    // Return a query for recordings filtered by category
    fun recordingByCategoryQuery(id: Long, categoryId: String) = if (AppUtils.isDeleteOnHoldEnabled()) {
        run {

            val builder = getRecordingDatabase().box.query()

            // Ensure filtering by category
            builder.let { QueryExtensions.matchValue(it, Recording_._category, categoryId) }

            builder.equal(Recording_.delete_on_hold, false)

            builder.less(Recording_.recording_start_time,
                TimeUtils.now()).order(Recording_.recording_start_time, 1)


            RecordingDatabase.RecordingQuery(builder.build(), id)
        }


    }
    else {

        run {

            val builder = getRecordingDatabase().box.query()

            // Ensure filtering by category
            QueryExtensions.matchValue(builder, Recording_._category, categoryId)

            builder.less(Recording_.recording_start_time,
                TimeUtils.now()).order(Recording_.recording_start_time, 1)


            RecordingDatabase.RecordingQuery(builder.build(), id)
        }


    }


    /**
     * Selects the category's recordings that are held for deletion, ordered by soft_delete_time,
     * with no time cutoff.
     */
    fun softDeletedRecordingByCategory(id: Long, categoryId: String) = run {

        val builder = getRecordingDatabase().box.query()

        // Ensure filtering by category
        builder.let { QueryExtensions.matchValue(it, Recording_._category, categoryId) }

        builder.equal(Recording_.delete_on_hold, true)

        builder.order(Recording_.soft_delete_time, 1)


        RecordingDatabase.RecordingQuery(builder.build(), id)
    }

    /**
     * Selects the category's recordings marked do_not_delete, whatever their start time or hold
     * state.
     */
    fun undeletableRecordingByCategory(id: Long, categoryId: String) = run {

        val builder = getRecordingDatabase().box.query()

        // Ensure filtering by category
        builder.let { QueryExtensions.matchValue(it, Recording_._category, categoryId) }

        builder.equal(Recording_.do_not_delete, true)

        builder.order(Recording_.recording_start_time, 1)


        RecordingDatabase.RecordingQuery(builder.build(), id)
    }

    /**
     * All recordings of the category, past and upcoming, newest first; [pageSize] recordings a
     * page. Recordings deleted on hold are left out when delete-on-hold is enabled.
     */
    fun allRecordingsFilter(pageSize: Int, categoryId: String) = run {

        val builder = getRecordingDatabase().box.query()

        QueryExtensions.matchValue(builder, Recording_._category, categoryId)

        if (AppUtils.isDeleteOnHoldEnabled()) {
            builder.equal(Recording_.delete_on_hold, false)
        }

        builder.order(Recording_.recording_start_time, 1)

        // pageSize fills the same RecordingQuery slot that the other builders fill with their id.
        RecordingDatabase.RecordingQuery(builder.build(), pageSize.toLong())
    }

    /**
     * The recordings of the category that can be played: those whose recording has started,
     * newest first, as [recordingByCategoryQuery] gives them.
     */
    fun playableRecordingsFilter(pageSize: Int, categoryId: String) =
        recordingByCategoryQuery(pageSize.toLong(), categoryId)

    /**
     * Passing through a buffering Flowable and back keeps every item in its order. As with
     * contentSubject itself, a subscriber sees only items emitted after it subscribes.
     */
    fun contentChangeStream(): Observable<ContentData> {
        return contentSubject.toFlowable(BackpressureStrategy.BUFFER).toObservable()
    }

    /**
     * A null seriesId is passed on to SeriesRecordingSupplier unchanged. Fetch errors are resumed
     * by SeriesErrorResume before SeriesSyncFunction sees them. forceRefresh is handed to that
     * function.
     */
    fun refreshSeriesRecordings(seriesId: String? = null, forceRefresh: Boolean = false): Completable =
        Completable.fromSingle(
            Single.defer(SeriesRecordingSupplier<RecordingMaster.SeriesRecordings>(seriesId, 3))
                .onErrorResumeNext(SeriesErrorResume.INSTANCE)
                .flatMap(SeriesSyncFunction(forceRefresh))
                .doOnSuccess(SeriesResponseConsumer.INSTANCE)
        ).subscribeOn(Schedulers.io())

    /**
     * Maps each action to an analytics event. The four state changes, remove_save, save, recover
     * and soft_delete, share one event name and differ in their detail. Unknown actions are only
     * logged.
     */
    fun logRecordingInfo(action: String) {
        when (action) {
            "permanent_delete", "delete" ->
                Logger2.getInstance().logEvent(RecordingEvent("Deleted Recording"))
            "cancel" -> Logger2.getInstance().logEvent(RecordingEvent("Cancelled Recording"))
            "create" -> Logger2.getInstance().logEvent(RecordingEvent("Scheduled Recording"))
            "update" -> Logger2.getInstance().logEvent(RecordingEvent("Updated Recording"))
            "remove_save" ->
                Logger2.getInstance().logEvent(RecordingEvent("Modify Recording State", "Remove Saved"))
            "save" -> Logger2.getInstance().logEvent(RecordingEvent("Modify Recording State", "Save"))
            "recover" -> Logger2.getInstance().logEvent(RecordingEvent("Modify Recording State", "Undelete"))
            "soft_delete" ->
                Logger2.getInstance().logEvent(RecordingEvent("Modify Recording State", "Soft Delete"))
            else -> Logger2.getInstance().log(TAG, "logRecordingInfo {$action} not matched")
        }
    }

    /** The stored recordings of these ids as content, with their programs' details; ids not stored are skipped. */
    @JvmStatic
    fun getRecordings(recordingIds: List<String>): Observable<ContentData> =
        fetchProgramsForRecordings(recordingIds.mapNotNull { getRecording(it) })

    // Fetches program details for recordings in batches of 50
    fun fetchProgramsForRecordings(recordings: List<Recording>): Observable<ContentData> {
        // An empty list returns at once, with no request.
        if (StringUtils.isEmpty(recordings)) {
            return Observable.empty()
        }
        // For example, 120 recordings give batches of 50, 50 and 20, each a single
        // fetchProgramDetails call with comma-joined program ids. concatMapEager subscribes to all
        // batches eagerly but emits their results in batch order. A failing batch is replaced by
        // EmptyResponseFallback instead of ending the stream.
        return Observable.fromIterable(recordings.chunked(50))
            .concatMapEager { listOfRecording: List<Recording> ->
                val programIds = listOfRecording.map { it.program_id }
                RecordingRx.mapResponse(api.fetchProgramDetails(csv(programIds)).toObservable())
                    .onErrorReturn(EmptyResponseFallback.INSTANCE)
                    .flatMap(ProgramRecordingMerger(listOfRecording))
            }
    }

    /**
     * Series fields are copied onto a recording only when its series was fetched; the others keep
     * what ContentDataMapper gave them. When no recording has a series id, the result is empty,
     * even for recordings without a series.
     */
    fun fetchEpisodeRecordingsWithSeriesData(recordings : List<Recording>) : Observable<ContentData> =
        fetchSeriesForRecordings(recordings) { rec, seriesMap ->
            val seriesData = seriesMap[rec.series_id]
            val contentData = ContentDataMapper.fromRecording(rec)
            if (seriesData != null) {
                contentData.network = seriesData.network
                contentData.images = seriesData.images
                contentData.startOfAvailability = seriesData.start_of_availability
                contentData.seriesData = seriesData
                contentData.metadataRootId = seriesData.metadata_root_id
                contentData.providerNetworks = seriesData.provider_networks
                contentData.genreList = seriesData.genre_list
                contentData.organisation = seriesData.organisation
            }
            contentData
        }

    private fun fetchSeriesForRecordings(recordings: List<Recording>,
                                         mapFetchedData: (Recording, Map<String, SeriesData>) -> ContentData) : Observable<ContentData> {
        // Recordings with an empty series_id are skipped. Ids are not deduplicated, so a series
        // shared by several recordings is listed once per recording.
        val seriesIds = recordings.asSequence()
            .filter { it.series_id.isNotEmpty() }
            .map { it.series_id }
            .toList()

        return if (seriesIds.isNotEmpty())
            // Fetches series data in batches of 30 and collects every result into one list before
            // MappingFunction builds the content. Nothing is emitted until all batches have
            // finished.
            RecordingUtils.splitIntoBatches(30, seriesIds)
                .concatMapEager(SeriesResponseFetcher.INSTANCE)
                .flatMap(SeriesDataExtractor.INSTANCE)
                .toList()
                .toObservable()
                .flatMap(MappingFunction(5, recordings, mapFetchedData) as Function<List<SeriesData>, Observable<ContentData>>)
        else
            Observable.empty()
    }

    /**
     * Joins the values with commas. The result serves both as one request parameter and as a log
     * field.
     */
    private fun csv(values: List<*>): String = StringUtils.join(",", values)
}
