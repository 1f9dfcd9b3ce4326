/*
 * Produces one deferred result per call, chosen by kind. Kind 0 gives the individually scheduled
 * episode recordings of a SeasonCache, and kind 1 gives the first individually scheduled recording
 * of a SeriesContent as content data. Kind 2 gives the details of a newly built series loader, and
 * any other kind gives the launcher apps held by a LaunchItemsManager. Kinds 0 and 1 return an
 * empty Observable when no such recordings exist, so callers see no items rather than an error.
 */
package app.dispatch

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Trace
import app.launcher.LaunchItem
import app.series.SeriesRequest
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.isIndividuallyScheduled
import com.symerex.client.connect.core.recording.getIndividuallyScheduledRecordings
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier
import java.util.Collections

class DeferredSupplier(val source: Any, val kind: Int) : Supplier<Any> {

    override fun get(): Any = when (kind) {
    0 -> run {
            val seasonCache = source as SeasonCache
            val seriesId = seasonCache.seriesId
            // The series recordings are narrowed to the individually scheduled ones before any
            // fetch; when none are left, no request is made.
            val individuallyScheduledRecordings = seasonCache.recordingUtils.getSeriesRecordings(seriesId)
                    .filter { RecordingUtils.isIndividuallyScheduled(it) }

            if (StringUtils.isEmptyList(individuallyScheduledRecordings)) {
                Observable.empty()
            } else seasonCache.recordingManager.fetchEpisodeRecordingsWithSeriesData(individuallyScheduledRecordings)
        }
    1 -> run {
            val recordings = RecordingUtils.getIndividuallyScheduledRecordings((source as SeriesContent).seriesId)

            if (StringUtils.isNotEmptyList(recordings)) {
                Logger2.getInstance().debug("Z",
                        "Series has Individually Scheduled Recordings. Finding first upcoming recording")
                // The list is sorted in place with SortComparator3, and only its first element is
                // mapped to ContentData.
                Collections.sort(recordings, SortComparator3(1))
                Observable.just(ContentDataMapper.fromRecording(recordings[0], null, false))
            } else {
                Observable.empty()
            }
        }
    2 -> run {
            val loader = source as SeriesRequest
            // Both detailsRequest and its content must be set, otherwise the !! operators throw
            // NullPointerException.
            val series = loader.detailsRequest!!.content!!.seriesId

            val userRegion = AppManager.appDependencies.regionSettings().sortedUserRegion
            val options = RecentsManager.store

            // started is reset and the dependencies are attached before loadContent; loader.seriesLoader
            // is set first, so the request already points at this instance while it loads.
            SeriesContent(series, userRegion)
                .also { it.started = false }
                .also { it.seriesOptions = SeriesChannelLoader(AppManager.appDependencies) }
                .also { it.options = options }
                .also { loader.seriesLoader = it }.loadDetails()
        }
    else -> run {
            val appsManager = source as LaunchItemsManager
            // The launcher app list is queried only once and then served from the manager
            if (!appsManager.appListLoaded) {
                Trace.beginSection("updateAppList")
                try {
                    val appList: List<ResolveInfo> = appsManager.packageManager.queryIntentActivities(
                            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER), 0)
                    // A HashSet drops launch items that compare equal, so duplicate resolve
                    // entries yield a single item.
                    val hashSet = HashSet<LaunchItem>(appList.size)
                    for (resolveInfo in appList) {
                        val timestamp = appsManager.getItemTimestamp(resolveInfo)
                        hashSet.add(LaunchItem(appsManager, resolveInfo, timestamp))
                    }
                    appsManager.launchItems = hashSet
                    // The loaded flag is set only after the set is stored, so if the query throws,
                    // the next call tries again; endSection in finally keeps the trace balanced
                    // either way.
                    appsManager.appListLoaded = true
                } finally {
                    Trace.endSection()
                }
            }
            Single.just(appsManager.launchItems)
        }
}
}
