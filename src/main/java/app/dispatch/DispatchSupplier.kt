/*
 * Builds the source for an RxJava chain, choosing by kind what to make from source: recents for an
 * episode list, a season or combined series source, a DMA lookup, recordings for a program,
 * media-class loads, or the selected filter content. The result type differs by kind (Single,
 * Completable, a plain Int, or whatever a loader returns), so callers must know which kind they
 * created. Some branches also store what they build on their source object before returning it.
 */
package app.dispatch

import app.connect.factories.AppDependencies
import functions.CompletableSupplier
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.util.StringUtils
import diagnostics.Tracer
import filters.FilterConfig
import filters.FilterState
import functions.PairDispatchFunction
import app.personalization.RecentEntry
import location.IpLocationManager
import app.media2.MediaUrlLoader
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import schedulers.SchedulerProvider
import app.series.SeriesRequest
import java.util.Collections
import kotlin.jvm.internal.Ref

class DispatchSupplier(val source: Any?, val kind: Int) : CompletableSupplier<Any>
{
    override fun get(): Any
    {
        when (kind) {
            0 -> {
                Logger2.instance().debug("g0", "Loading recents for episode list")

                val handler = RecentsManager.store

                // Content with no entry in the recents store is skipped, so the result may be
                // shorter than the content list, or empty.
                val recents = ArrayList<RecentEntry>()
                for (content in source as List<ContentData>) {
                    val recent = handler.findItem(content.contentId)
                    if (recent != null) {
                        recents.add(recent)
                    }
                }

                // Newest first
                Collections.sort(recents, SortComparator2(0))
                Logger2.instance().debug("g0", "Finished loading recents for episode list")
                return Single.just(recents)
            }
            1 -> {
                val request = source as SeriesRequest

                // A request whose refType is "series" (any case) uses its own refId; any other
                // refType takes the refId of detailsRequest's content and throws
                // NullPointerException if either is null.
                val assetId = if ("series".equals(request.refType, ignoreCase = true))
                    request.refId else request.detailsRequest!!.content!!.refId

                val episodeSource: SeasonSource =
                    if (request.enabled)
                        CombinedSeriesSource(assetId, request.sourceId, false)
                    else
                        SeasonDataSource(assetId, request.sourceId)
                // The source is stored on the request before loading starts, so callers can reach
                // it once details arrive.
                request.episodeSource = episodeSource

                return episodeSource.loadDetails()
            }
            2 -> {
                val adapter = source as IpLocationManager

                Tracer.shared.begin()

                return if (StringUtils.isNotEmpty(null)) adapter.dmaService.lookupDma(null) else adapter.dmaService.lookupDma(null)
            }
            3 -> {
                val programId: String = source as String
                return RecordingManager.api.recordingsForProgram(programId)
            }
            4 -> {
                // Returns the IntRef's element as it is when get() is called, boxed as Int.
                val i: Int = (source as Ref.IntRef).element
                return i
            }
            5 -> {
                val loader = source as MediaUrlLoader
                val otherContent = MediaUrlLoader.collectMediaClasses(loader.config.mediaClassList())

                MediaUrlLoader.log("Channel Dynamic Media Classes: $otherContent")
                // The discovered media classes are kept on the loader before any load starts.
                loader.mediaClasses = otherContent
                val content = ArrayList<Single<*>>()
                for (format in otherContent)
                {
                    // Each class loads on the background scheduler, and its result passes through
                    // PairDispatchFunction kind 3 together with the loader and that class.
                    content.add(loader.loadMediaClass(format).map(PairDispatchFunction(3, loader, format)).subscribeOn(SchedulerProvider.background))
                }
                // The merged Completable completes when every load finishes and fails if any load
                // fails; an empty class list completes at once.
                return Completable.merge(content.map { it.ignoreElement() })
            }
            6 -> {
                // With no selection, NoSuchElementException is thrown from get() itself rather
                // than emitted through a Single.
                return (source as FilterConfig).selectedContent()?.let {
                    Single.just(it)
                } ?: throw NoSuchElementException()
            }
            else -> {
                val filterConfig = (source as FilterState).filterConfig
                // A null selection throws NullPointerException here, before ContentMapper runs.
                return ContentMapper.apply(filterConfig.selectedContent()!!)
            }
        }
    }
}
