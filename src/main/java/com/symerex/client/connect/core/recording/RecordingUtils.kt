package com.symerex.client.connect.core.recording

import app.content.ContentFilter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import navigation.ModulePathResolver
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

/**
 * Helpers over single recordings and programs. Recording statuses are "scheduled", "ongoing",
 * "completed" and "error"; times are epoch seconds.
 */
object RecordingUtils {

    /**
     * The deep link of the recordings screen: the app's base URL with the recordings module path
     * ("<app scheme>://app/recordings").
     */
    @JvmStatic
    fun getRecordingsUri(): String =
        ModulePathResolver.getBaseUrl() + AppManager.context.getString(R.string.recordings_path)

    const val TAG = "RecordingUtils"

    /** The window a recording covers, in epoch seconds. */
    class TimeRange(@JvmField val start: Long, @JvmField val end: Long)

    /** The SKU of a program's recording (catch-up plays under it); empty when it has none. */
    @JvmStatic
    fun getSkuId(program: ProgramData?): String = program?.recording?.sku_id?.firstOrNull() ?: ""

    /** The recorded window of the recording. */
    @JvmStatic
    fun getTimeRange(recording: Recording): TimeRange =
        TimeRange(recording.recording_start_time, recording.recording_end_time)

    /** A season or episode number for sorting; a missing or non-numeric one sorts last. */
    @JvmStatic
    fun sortNumber(number: String?): Int = number?.trim()?.toIntOrNull() ?: Int.MAX_VALUE

    /**
     * The recording carries the details a player reads (its id, its categories and the start of
     * its recorded window), not just the summary of a list entry.
     */
    @JvmStatic
    fun isFullDetails(recording: Recording): Boolean =
        !recording.id.isNullOrEmpty() && recording.category != null && recording.recording_start_time > 0L

    /** A recording is persisted once the local store has given it an id. */
    @JvmStatic
    fun isRecordingPersisted(recording: Recording): Boolean = recording._objectId != 0L

    /** The recording is being recorded right now. */
    @JvmStatic
    fun isInProgress(recording: Recording): Boolean =
        "ongoing".equals(recording.recording_status, ignoreCase = true)

    /** The recording is scheduled or being recorded. */
    @JvmStatic
    fun isActive(recording: Recording): Boolean =
        "scheduled".equals(recording.recording_status, ignoreCase = true) || isInProgress(recording)

    /** The recording has recorded content to play: it is being recorded or has completed. */
    @JvmStatic
    fun isPlayable(recording: Recording): Boolean =
        isInProgress(recording) || "completed".equals(recording.recording_status, ignoreCase = true)

    /** The program is airing now: it has started and not yet ended. */
    @JvmStatic
    fun isProgramOngoing(program: ProgramData): Boolean {
        val now = TimeUtils.currentTime()
        return program.start_time <= now && now < program.end_time
    }

    /** The program is airing live now. */
    @JvmStatic
    fun isLiveProgram(program: ProgramData): Boolean = isProgramOngoing(program)

    /** The program is airing live now. */
    @JvmStatic
    fun isLiveNow(program: ProgramData): Boolean = isProgramOngoing(program)

    /** The recorded window of the recording; the same window as [getTimeRange]. */
    @JvmStatic
    fun getTimeWindow(recording: Recording): TimeRange = getTimeRange(recording)

    /** Seconds from the start of the recording until now. */
    @JvmStatic
    fun getElapsedSeconds(recording: Recording): Long =
        TimeUtils.currentTime() - recording.recording_start_time

    /** The recording has finished recording. */
    @JvmStatic
    fun isCompleted(recording: Recording): Boolean =
        "completed".equals(recording.recording_status, ignoreCase = true)

    /** The recording has finished recording. */
    @JvmStatic
    fun isComplete(recording: Recording): Boolean = isCompleted(recording)

    /** The recording failed. */
    @JvmStatic
    fun isFailed(recording: Recording): Boolean =
        "error".equals(recording.recording_status, ignoreCase = true)

    /** The recording is scheduled and has not started. */
    @JvmStatic
    fun isScheduledState(recording: Recording): Boolean =
        "scheduled".equals(recording.recording_status, ignoreCase = true)

    /** The recording has recorded content: it is being recorded or has completed. */
    @JvmStatic
    fun hasRecordedContent(recording: Recording): Boolean = isPlayable(recording)

    /** The recorded window runs now: it has started and not yet ended. */
    @JvmStatic
    fun isLiveRecording(recording: Recording): Boolean {
        val now = TimeUtils.currentTime()
        return recording.recording_start_time <= now && now < recording.recording_end_time
    }

    /** The recorded window has ended. */
    @JvmStatic
    fun isPastRecording(recording: Recording): Boolean =
        recording.recording_end_time <= TimeUtils.currentTime()

    /** The program is airing live now. */
    @JvmStatic
    fun isLive(program: ProgramData): Boolean = isProgramOngoing(program)

    /** Emits the items in lists of at most [size], in order. */
    @JvmStatic
    fun <T> splitIntoBatches(size: Int, items: List<T>): Observable<List<T>> =
        Observable.fromIterable(items.chunked(size))

    /** The content carries a recording that has completed. */
    @JvmStatic
    fun isRecordingComplete(content: ContentData): Boolean =
        content.recording?.let { isCompleted(it) } ?: false

    /** The content carries a recording that is being recorded. */
    @JvmStatic
    fun isRecordingInProgress(content: ContentData): Boolean =
        content.recording?.let { isInProgress(it) } ?: false

    /** The content's start time in milliseconds. */
    @JvmStatic
    fun getStartTimeMillis(content: ContentData): Long = TimeUnit.SECONDS.toMillis(content.startTime)

    /** Whether the program carries a recording. */
    @JvmStatic
    fun hasRecording(program: ProgramData?): Boolean = program?.recording != null

    /** Whether the program's recording is scheduled. */
    @JvmStatic
    fun isRecordingScheduled(program: ProgramData?): Boolean = program?.recording?.recording_status == "scheduled"

    /** The programs of a shared reference's assets (its children that carry a program). */
    @JvmStatic
    fun getSharedPrograms(content: ContentData): List<ProgramData> = content.children?.mapNotNull { it.program } ?: emptyList()

    /** Whether a recording is no longer being recorded (none at all counts as stopped). */
    @JvmStatic
    fun isRecordingStopped(recording: Recording?): Boolean = recording?.recording_status != "ongoing"

    /** The status of the program's recording; empty without one. */
    @JvmStatic
    fun getRecordingStatus(program: ProgramData): String = program.recording?.recording_status ?: ""

    /** The recording's status; empty without a recording. */
    @JvmStatic
    fun getRecordingStatus(recording: Recording?): String = recording?.recording_status ?: ""

    /** The recording has been partly recorded (its recording was interrupted). */
    @JvmStatic
    fun isPartial(recording: Recording): Boolean =
        "partial".equals(recording.recording_status, ignoreCase = true)

    /**
     * The recording shown has a DND replay: the client configuration tags do-not-delete
     * recordings ("enable_dnd_tagging"), and this one is tagged and still there to replay.
     */
    @JvmStatic
    fun hasDndReplay(item: com.symerex.client.connect.mobile.recordings.RecordingItem,
                     clientConfig: com.symerex.client.connect.core.util.clientconfig.ClientConfig): Boolean =
        clientConfig.getBoolean("enable_dnd_tagging") && item.recording.do_not_delete == true &&
            isAvailable(item.recording)

    /** The recording has not been deleted: it carries no soft-delete time. */
    @JvmStatic
    fun isAvailable(recording: Recording): Boolean = recording.soft_delete_time == null

    /** The content carries a recording with recorded content to play. */
    @JvmStatic
    fun canPlay(content: ContentData): Boolean = content.recording?.let { isPlayable(it) } ?: false

    /** The program can still be recorded: it has not ended yet. */
    @JvmStatic
    fun isRecordable(program: ProgramData?): Boolean =
        program != null && program.end_time > TimeUtils.currentTime()

    /** The program can be played now: it is airing, or it has started and offers catch-up. */
    @JvmStatic
    fun isProgramPlayable(program: ProgramData?): Boolean =
        program != null && (isProgramOngoing(program) ||
            (program.is_catchup_enabled && program.start_time <= TimeUtils.currentTime()))

    /** The program's channel is part of the guide's lineup. */
    @JvmStatic
    fun isProgramInEpg(program: ProgramData?): Boolean =
        program != null && AppManager.appDependencies.getEpgRepository()?.getChannel(program.channel_id) != null

    /** The guide's listings hold programs of the series (on the channel, when one is given). */
    @JvmStatic
    fun isSeriesInEpg(seriesId: String?, channelId: String?): Boolean =
        AppManager.appDependencies.getEpgRepository()?.hasSeries(seriesId, channelId) ?: false

    /** The account has not bought the content (nor its channel), so recording it needs an upgrade. */
    @JvmStatic
    fun needsUpgrade(content: ContentData): Boolean = !ContentFilter.isAllowed(content)

    /** The recording has not started recording yet. */
    @JvmStatic
    fun isPendingRecording(recording: Recording): Boolean =
        recording.recording_start_time > TimeUtils.currentTime()

    /** The item stands for one recording of its own, not for a series recording. */
    @JvmStatic
    fun isIndividualRecording(content: ContentData): Boolean =
        content.recording != null && content.seriesRecording == null

    /**
     * Whether a recording shows a status line (its expiry, as the content details show it): it
     * expires (an expiry_time is set) and is neither kept for good (do_not_delete) nor on delete
     * hold.
     */
    @JvmStatic
    fun hasStatusText(recording: Recording?): Boolean =
        recording != null && recording.expiry_time != 0L && recording.do_not_delete != true && recording.delete_on_hold != true

    /**
     * The status line of a recording: until when it is saved, for one expiring within a year
     * (expiry_time is in seconds): the time of day when that is today, else the date; "" otherwise.
     */
    @JvmStatic
    fun formatStatus(recording: Recording?): String {
        if (recording == null || recording.expiry_time == 0L) {
            return ""
        }
        val daysLeft = (recording.expiry_time - TimeUtils.now() / 1000) / 86400
        if (daysLeft > 365L) {
            return ""
        }
        val expireTime = java.util.Date(recording.expiry_time * 1000L)
        val dictionary = AppManager.appDependencies.getClientDictionary()
        return if (TimeUtils.isSameDay(java.util.Calendar.getInstance(), TimeUtils.toCalendar(recording.expiry_time * 1000L))) {
            val is24Hour = AppManager.appDependencies.getClientConfig().getBoolean("enable_time_format_24hrs")
            dictionary.format(R.string.recordings__saved_locally,
                TimeUtils.formatTime(expireTime, true, is24Hour, AppManager.localeManager.getLocale()))
        } else {
            dictionary.format(R.string.recordings__saved_until_date, TimeUtils.format("M/d/yy", expireTime))
        }
    }

    /** The stored recording of the id, once; fails with NoSuchElementException when none is stored. */
    @JvmStatic
    fun fetchRecording(recordingId: String?): Single<Recording> = Single.fromCallable {
        recordingId?.let { RecordingManager.getRecording(it) }
            ?: throw NoSuchElementException("No stored recording $recordingId")
    }

    /**
     * True when the recording of [recordingId] ([recording] when given, else the stored one) must
     * be synced before it plays: it isn't stored, or it lacks its full details.
     */
    @JvmStatic
    fun needsSync(recordingId: String?, recording: Recording?): Boolean {
        val known = recording ?: recordingId?.let { RecordingManager.getRecording(it) }
        return known == null || !isFullDetails(known)
    }

    /** The stored recordings (recorded or scheduled episodes) of the series. */
    @JvmStatic
    fun getSeriesRecordings(seriesId: String?): List<Recording> =
        RecordingManager.storage.getRecordingsBySeriesId(seriesId)

    /** The stored series recording of [seriesId]; null when none is stored. */
    @JvmStatic
    fun findSeriesRecording(seriesId: String?): SeriesRecording? =
        RecordingManager.storage.getSeriesRecording(seriesId)

    /** The stored recordings of a shared reference (the same asset under its several sources). */
    @JvmStatic
    fun getRecordings(sharedId: String?): List<Recording> =
        RecordingManager.storage.getRecordingsBySharedId(sharedId)

    /** The series the asset's recording (or scheduled episode) belongs to; empty when none. */
    @JvmStatic
    fun getSeriesKey(assetId: String?): String =
        RecordingManager.findRecording(assetId)?.series_id
            ?: RecordingManager.storage.findScheduledEpisode(assetId)?.series_id ?: ""

    /** A channel recording needs the channel's name and the program's key (see ContentData.programKey). */
    @JvmStatic
    fun canRecordChannel(channelName: String?, programKey: String?): Boolean =
        !channelName.isNullOrEmpty() && !programKey.isNullOrEmpty()

    /** "N recordings, H hours" of a recordings list, the hours with one decimal. */
    @JvmStatic
    fun formatCountAndHours(count: Int, hours: Double): String =
        AppManager.clientDictionary.getFormatted(
            R.string.recordings_count_and_hours,
            mapOf("{COUNT}" to count.toString(), "{HOURS}" to String.format(java.util.Locale.US, "%.1f", hours))
        )

    /**
     * The usage line of the scheduled tab: how many recordings are scheduled and the recording
     * time still available (a negative availability reads 0). Without a summary only the count is
     * told.
     */
    @JvmStatic
    fun formatScheduledUsage(scheduledCount: Int, summary: com.symerex.client.rest.data.RecordingUsageSummary?): String {
        val dictionary = AppManager.clientDictionary
        if (summary == null) {
            return dictionary.format(R.string.recording_scheduled_count, mapOf("{COUNT}" to scheduledCount.toString()))
        }
        return dictionary.format(R.string.recording_scheduled_usage, mapOf(
            "{COUNT}" to scheduledCount.toString(),
            "{TIME_AVAILABLE}" to Math.max(summary.time_available, 0L).toString()
        ))
    }

    /**
     * The usage line of the recorded tab: how many recordings are kept and the recording time used
     * of the time allotted. Without a summary only the count is told.
     */
    @JvmStatic
    fun formatRecordedUsage(recordedCount: Int, summary: com.symerex.client.rest.data.RecordingUsageSummary?): String {
        val dictionary = AppManager.clientDictionary
        if (summary == null) {
            return dictionary.format(R.string.recording_recorded_count, mapOf("{COUNT}" to recordedCount.toString()))
        }
        return dictionary.format(R.string.recording_recorded_usage, mapOf(
            "{COUNT}" to recordedCount.toString(),
            "{TIME_USED}" to summary.time_used.toString(),
            "{TIME_ALLOTTED}" to summary.time_alloted.toString()
        ))
    }

    /**
     * The saved tab's order: like the deleted tab (recently deleted first), the most recent
     * recordings come first, by when their recording started; items without a recording go last.
     */
    @JvmStatic
    fun sortSavedRecordings(saved: List<ContentData>): ArrayList<ContentData> =
        ArrayList(saved.sortedByDescending { it.recording?.recording_start_time ?: 0L })

    /**
     * The title row of the saved tab: the usage line of [formatScheduledUsage], the line that
     * RecordingObserver puts in the same place when the usage changes while the saved tab shows.
     */
    @JvmStatic
    fun buildSavedTitle(savedCount: Int, summary: com.symerex.client.rest.data.RecordingUsageSummary?): String =
        formatScheduledUsage(savedCount, summary)

    /** The deleted tab's recordings (of [toContentList]) as a list of its own; none for a null state. */
    @JvmStatic
    fun toDeleteList(state: ManageRecordingsViewModel.DeletedState?): ArrayList<ContentData> =
        ArrayList(toContentList(state))

    /** The saved tab's recordings: the state's movies and then its episodes; none for a null state. */
    @JvmStatic
    fun toSavedList(state: ManageRecordingsViewModel.SavedState?): ArrayList<ContentData> =
        if (state == null) ArrayList() else ArrayList(state.movies + state.episodes)

    /**
     * Whether the recorded tab offers the save recordings action: the account's recording storage
     * (the usage summary the tab model holds) still has recording time available. The tab model is
     * taken as the snapshot it is (RecordingsTabModel is one).
     */
    @JvmStatic
    fun canAddRecordingAction(
        tabModel: com.symerex.client.connect.mobile.recordings.RecordingsSnapshot,
        config: com.symerex.client.connect.core.util.clientconfig.ClientConfig
    ): Boolean = tabModel.usageSummary.time_available > 0L
}
