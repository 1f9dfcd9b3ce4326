package com.symerex.client.connect.core.recording

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dispatch.DispatchRunnable
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.connect.mobile.recordings.RecordingItem
import com.symerex.client.connect.mobile.recordings.RecordingSummary
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.rest.data.RecordingMaster
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * State of the manage-recordings screens (TV and mobile): the recorded, scheduled, deleted and
 * saved lists taken from [model], the loading status, and the messages the screens show.
 */
class ManageRecordingsViewModel : ViewModel() {

    val model = ManageRecordingsModel()

    init {
        model.recordingSource = RecordingManager.programSource
    }

    @JvmField
    val loadingStatus = MutableLiveData<LoadingStatus>()
    @JvmField
    val recordedState = MutableLiveData<RecordedState>()
    @JvmField
    val scheduledState = MutableLiveData<ScheduledState>()
    @JvmField
    val deletedState = MutableLiveData<DeletedState>()
    @JvmField
    val savedState = MutableLiveData<SavedState>()

    /** The recordings the viewer selected on the screen, for an action on all of them. */
    val selectedItems = MutableLiveData<List<ContentData>>()

    /** The recorded movies alone, for the rows and lists that show only movies. */
    @JvmField
    val recordedMovies = MutableLiveData<List<ContentData>>()

    /** The result of a refresh: "error", "in_progress" or "completed". */
    @JvmField
    val toastStatus = MutableLiveData<String>()
    @JvmField
    val errorEvents = MutableLiveData<LoadError>()
    @JvmField
    val statusEvents = MutableLiveData<Any>()
    /** True when a recording action failed and the screen should say so. */
    @JvmField
    val recordingEvents = MutableLiveData<Boolean>()

    val recordingItem = MutableLiveData<RecordingItem?>()
    val swipeEnabled = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val headerTitle = MutableLiveData<String>()
    val emptyTitle = MutableLiveData<String>()
    val selectedTabId = MutableLiveData<String>()
    val clearedEvent = MutableLiveData<Any>()
    val deletedSummary = MutableLiveData<RecordingSummary>()

    private val disposables = CompositeDisposable()

    /**
     * Marks the lists as loading, refreshes the series recordings, loads the profile's recordings
     * into [model] ([loadRecordings]) and then posts every list of [model], the recorded movies
     * among them; a failure posts ERROR and a [LoadError] whose retry runs this again.
     */
    fun refresh() {
        loadingStatus.value = LoadingStatus.LOADING
        disposables.add(
            RecordingManager.refreshSeriesRecordings(null, true)
                .andThen(Completable.defer { loadRecordings() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ManageRecordingsRefreshAction(this).run()
                    ManageRecordingsRunnable(this, 0).run()
                }) { error: Throwable ->
                    loadingStatus.value = LoadingStatus.ERROR
                    errorEvents.value = LoadError(error.message, DispatchRunnable(this, 12))
                }
        )
    }

    /**
     * Loads all of the profile's recordings (RecordingSupplier's request for every recorded and
     * scheduled state) into the store and hands them to [model] by list: recorded, scheduled and
     * soft-deleted (they carry a soft-delete time, and only the deleted lists hold them), movies apart from
     * episodes, the recorded ones tagged not to be deleted (saved), and the series recordings among
     * the scheduled ones.
     */
    private fun loadRecordings(): Completable {
        val repository = RecordingRepositoryImpl(RecordingManager.api, RecordingManager.storage)
        val request = RecordingSupplier(repository, 0) as Supplier<SingleSource<RecordingMaster>>
        return Single.defer(request).doOnSuccess { master ->
            // As the repository's start does, the recordings fill the store (the series recordings
            // did so in refreshSeriesRecordings).
            master.recordings?.recording?.let { repository.storage.addRecordings(it) }
            val all = master.recordings?.recording.orEmpty().map { ContentDataMapper.fromRecording(it) }
            val (available, deleted) = all.partition { RecordingUtils.isAvailable(it.recording) }
            val recorded = available.filter { it.recording.recording_status in RecordingManager.recordedStatuses }
            val scheduled = all.filter { it.recording.recording_status == "scheduled" }
            val isEpisode = { item: ContentData -> item.contentType == ContentData.ContentType.EPISODE }
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.MOVIES).accept(recorded.filterNot(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.EPISODES).accept(recorded.filter(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.SCHEDULED_MOVIE).accept(scheduled.filterNot(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.SCHEDULED_EPISODES).accept(scheduled.filter(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.DELETED_MOVIE).accept(deleted.filterNot(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.DELETED_EPISODES).accept(deleted.filter(isEpisode))
            val saved = recorded.filter { it.recording.do_not_delete == true }
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.SAVED_MOVIES).accept(saved.filterNot(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.SAVED_EPISODES).accept(saved.filter(isEpisode))
            RecordingListConsumer<ContentData>(model, ManageRecordingsModel.RecordingType.SCHEDULED_SERIES)
                .accept(master.seriesRecordings?.series_recording.orEmpty().map { ContentDataMapper.fromSeriesRecording(it) })
        }.ignoreElement()
    }

    /**
     * After an action on the deleted list (recover, delete for good): the recordings are refreshed
     * and every list, the deleted one among them, is posted again.
     */
    fun reloadDeleted() {
        refresh()
    }

    /** A recording's status changed (recorded, recovered, deleted): the lists are loaded again. */
    fun onChanged() {
        refresh()
    }

    override fun onCleared() {
        disposables.clear()
    }

    /** [forceRefresh] is true after a full load, false after a refresh of the lists only. */
    class RecordedState(@JvmField val movies: List<ContentData>, @JvmField val series: List<ContentData>, @JvmField val forceRefresh: Boolean)

    class ScheduledState(
        @JvmField val movies: List<ContentData>,
        @JvmField val series: List<ContentData>,
        @JvmField val episodes: List<ContentData>
    )

    class DeletedState(val movies: List<ContentData>, val episodes: List<ContentData>)

    class SavedState(val movies: List<ContentData>, val episodes: List<ContentData>)

    class LoadError(@JvmField val message: String?, @JvmField val retryAction: DispatchRunnable)

    companion object {
        /** When the recordings were last refreshed, in ms. */
        @JvmField
        var lastRefreshTime: Long = 0L
    }
}

/** The recordings of a deleted-recordings state, movies first; none for a null state. */
fun RecordingUtils.toContentList(state: ManageRecordingsViewModel.DeletedState?): List<ContentData> =
    if (state == null) emptyList() else state.movies + state.episodes
