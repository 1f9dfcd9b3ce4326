package com.symerex.client.connect.tv.android

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.net.Uri
import app.personalization.RecentEntry
import app.personalization.RecentsRepository
import app.velvolix.MultiCallback
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import navigation.ModulePathResolver

/**
 * Keeps the Android TV home screen's Watch Next row in step with the viewer's recently watched
 * list: this app's Watch Next programs are replaced by one "continue" program for each recent entry
 * that is not completed, with its position and duration, opening the app's playback link for it.
 * Written through the platform's TvContract.WatchNextPrograms (API 26 and later). A failed sync is
 * logged (MultiCallback kind 15).
 */
class WatchNextSyncer(
    @JvmField val context: Context,
    @JvmField val recentsRepository: RecentsRepository,
) {

    /** Reads the recents and rewrites the Watch Next row from them, off the main thread. */
    fun sync(): Completable =
        recentsRepository.fetchAll()
            .flatMapCompletable { entries -> Completable.fromAction { writeWatchNext(entries) } }
            .subscribeOn(Schedulers.io())

    /** Starts a sync; its failure is logged. */
    fun start(): Disposable =
        sync().subscribe({ Logger2.getInstance().debug(TAG, "Watch Next row synced with recents") }, MultiCallback(this, 15))

    /** Deletes this app's Watch Next programs, then inserts one for each unfinished entry. */
    fun writeWatchNext(entries: List<RecentEntry>) {
        val resolver = context.contentResolver
        resolver.delete(TvContract.WatchNextPrograms.CONTENT_URI, null, null)
        var inserted = 0
        for (entry in entries) {
            val item = entry.item
            if (item.completed || item.ref_id.isNullOrEmpty()) {
                continue
            }
            resolver.insert(TvContract.WatchNextPrograms.CONTENT_URI, toContentValues(entry))
            inserted++
        }
        Logger2.getInstance().debug(TAG, "Watch Next row holds $inserted programs")
    }

    /** The Watch Next program of one recent entry. */
    fun toContentValues(entry: RecentEntry): ContentValues {
        val item = entry.item
        val mediaType = if ("vod".equals(item.ref_type, ignoreCase = true)) {
            MediaConstants.MEDIA_TYPE.VOD
        } else {
            MediaConstants.MEDIA_TYPE.RECORDING
        }
        val positionSeconds = item.current_stream_position?.toLongOrNull() ?: 0L
        val durationSeconds = item.duration?.toLongOrNull() ?: 0L
        val link = ModulePathResolver.buildMediaUri(mediaType, item.ref_id, positionSeconds, false)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
        val values = ContentValues()
        values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, item.ref_id)
        values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
        values.put(TvContract.WatchNextPrograms.COLUMN_TYPE, if (item.series_id.isNullOrEmpty()) {
            TvContract.WatchNextPrograms.TYPE_MOVIE
        } else {
            TvContract.WatchNextPrograms.TYPE_TV_EPISODE
        })
        values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, item.creation_time)
        values.put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, positionSeconds * 1000L)
        values.put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, durationSeconds * 1000L)
        values.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))
        return values
    }

    companion object {
        private const val TAG = "WatchNextSyncer"

        /** Logs that a step of [syncer] failed. */
        @JvmStatic
        fun logFailure(syncer: WatchNextSyncer, message: String, error: Throwable) {
            Logger2.getInstance().error(TAG, "$message (${syncer.context.packageName}): ${error.message}")
        }
    }
}
