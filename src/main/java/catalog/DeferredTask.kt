/*
 * Runs one of several deferred requests chosen by the integer kind, with target as the object the
 * work belongs to and argument as its input. Each call to get reads both again and builds a new
 * pipeline. It returns that pipeline typed as Any, so callers must know which result type their
 * kind yields. The casts in each branch fix the types target and argument must have, and a
 * mismatch fails only when get runs. Kinds 2 and 3 write state onto target before their request
 * starts.
 */
package catalog

import app.connect.factories.AppDependencies
import app.dispatch.CatchupItem
import app.dispatch.ErrorResumeMapper
import com.symerex.client.connect.core.recording.SearchItemMapper
import app.dispatch.SeriesContent
import app.dispatch.SwitchMapper
import app.media2.MediaUrlLoader
import app.personalization.RecentsQuery
import app.recordings2.FirstRecordingMapper
import app.channel.ChannelInfo
import com.symerex.client.connect.core.recording.SearchItemFilter
import functions.CompletableSupplier
import io.reactivex.rxjava3.core.Single
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.CatchupDataSource
import com.symerex.client.connect.core.datasources.CatchupRequest
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.FallbackDataSource
import com.symerex.client.connect.core.datasources.ValidatedDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.parental.ParentalControlChecker
import com.symerex.client.connect.core.recording.RecordingManager2
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.RequestParams
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.TemplateResponse
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import com.symerex.client.rest.data.UpdatePinPostData
import com.symerex.client.util.StringUtils
import java.util.Collections

/**
 * target and argument are stored untyped and cast only inside get, so one class can carry any of
 * the eight branches.
 */
class DeferredTask(val kind: Int, val target: Any?, val argument: Any?) : CompletableSupplier<Any> {

    override fun get(): Any {
        // Kinds 0 to 6 have their own branches; every other value, including negatives, falls
        // through to the media URL template load.
        when (kind) {
            0 -> {
                val series = target as SeriesContent
                val content = series.content
                // With content present, the series becomes a CatchupItem whose channel comes from
                // argument, which may be null; without content the series itself is emitted, so
                // subscribers may receive either type.
                val single = if (content != null) {
                    val builder = CatchupItem.Builder(content)
                    builder.setChannel(argument as ChannelInfo?)
                    Single.just(CatchupItem(builder))
                } else {
                    Single.just(series)
                }
                return single
            }
            1 -> {
                val source: ContentDataSource<*> = target as CatchupDataSource
                val catchupRequest = argument as CatchupRequest
                // Channel ids are joined with commas, so ids a and b give "a,b"; an empty list
                // gives an empty string, and the check below then leaves channel_id out.
                val channelIds = StringUtils.join(",", Collections.unmodifiableList(catchupRequest.channelIds))
                val searchRequest = SearchRequest()
                searchRequest.addParam("ref_types", "program", false)
                searchRequest.addParam("sort_by", "start_time", false)
                searchRequest.addParam("sort_direction", "desc", false)
                searchRequest.addParam("is_catchup_enabled", true.toString(), false)
                RequestParams.addIfPresent(searchRequest, "start_time", catchupRequest.startTime)
                RequestParams.addIfPresent(searchRequest, "timeslice", catchupRequest.timeslice)
                if (StringUtils.isNotEmpty(channelIds)) {
                    searchRequest.addParam("channel_id", channelIds, false)
                }
                // The range starts at the source's current offset with 100 as the second argument,
                // so paging follows whatever offset the source holds when get runs.
                searchRequest.setRange(source.offset, 100)
                // SwitchMapper, built with the source and 5, turns the response into hits;
                // SearchItemFilter drops hits and SearchItemMapper maps the rest; errors switch to
                // the stream that ErrorResumeMapper(7) supplies.
                return AppManager.appDependencies.getRestApi()
                    .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, searchRequest.params)
                    .flatMap(SwitchMapper(source, 5) as Function<SearchDetailsResponse, ObservableSource<SearchHitDetails>>)
                    .filter(SearchItemFilter.INSTANCE)
                    .map(SearchItemMapper.INSTANCE)
                    .onErrorResumeNext(ErrorResumeMapper(7))
            }
            2 -> {
                val fallback = target as FallbackDataSource
                // The primary answered nothing, so the fallback takes over. The source and the
                // inner request are recorded on the fallback so later steps know which ones are
                // current.
                val source: ContentDataSource<Any?> = fallback.fallbackSource
                fallback.currentSource = source
                // The composite request may be null; then null is recorded as the active request
                // and passed to the fallback source.
                val compositeRequest = argument as FallbackCompositeRequest?
                val innerRequest = compositeRequest?.fallbackRequest
                fallback.activeRequest = innerRequest
                return source.getContentData(innerRequest)
            }
            3 -> {
                val validated = target as ValidatedDataSource
                val recents = RecentsManager
                val query = argument as RecentsQuery?
                val single = if (query != null) {
                    validated.cursor = query.cursor
                    recents.store.fetchRecents(query)
                } else {
                    recents.store.fetchAll()
                }
                return single
            }
            4 -> return ProfileManager.fetchProfileSetting(target as ProfileManager, argument as String?)
            5 -> {
                val checker = target as ParentalControlChecker
                // The active profile id is read before the post data is built, so the pin update
                // applies to whichever profile is active when get runs; the pin itself may be
                // null.
                val profileId = checker.requireActiveProfileId()
                val data = UpdatePinPostData()
                data.pin = argument as String?
                val accountId = checker.authController.accountId
                return checker.coreApi.updateAccountPin(accountId, profileId, data)
            }
            6 -> {
                val manager = target as RecordingManager2
                // Here argument is cast to a non-null String, so a null program id fails before
                // any request is made.
                val programId = argument as String
                val service = manager.api
                // Account and profile ids are read through the manager's api at call time, and
                // FirstRecordingMapper reduces the details response.
                val accountId = service.authentication.accountId
                val activeProfileId = service.profileManager.activeProfileId
                return service.guideApi.fetchRecordingDetailsByProgramIdV53(accountId, activeProfileId, programId)
                    .map(FirstRecordingMapper)
            }
            else -> {
                val loader = target as MediaUrlLoader
                // The pair's first value is the media class and its second the ads value, both
                // read as strings.
                val pair = argument as Pair<*, *>
                MediaUrlLoader.log(
                    "Load Media Url Template for media class: " + (pair.first as String?) + ", ads: " +
                        (pair.second as String?)
                )
                val mediaClass = pair.first as String?
                val transport: String
                // An empty media class gives an empty transport. A class listed in the config's
                // mediaclass_transport_map uses its sanitized mapped value. Any other class uses
                // the streaming_url_transport default, and that choice is logged.
                if (StringUtils.isEmpty(mediaClass)) {
                    transport = ""
                } else {
                    val transportMap = AppManager.clientConfig.getJSONObject("mediaclass_transport_map")
                    if (transportMap.has(mediaClass)) {
                        transport = MediaPlaybackUtil.getTransportType(ClientUtils.sanitize(transportMap.optString(mediaClass)))
                        Logger2.getInstance().debug("h", "For Media Class {} transport is {}", mediaClass, transport)
                    } else {
                        transport = MediaPlaybackUtil.getTransportType("streaming_url_transport")
                        Logger2.getInstance().debug("h", "For Media Class {} using default transport {}", mediaClass, transport)
                    }
                }
                val repository = loader.templateRepository
                val templateMediaClass = pair.first as String
                val ads = pair.second as String?
                val params = repository.params
                val carrier = params.carrier
                val deviceType = repository.deviceInfo.getDeviceType()
                val appVersion = params.appVersion
                // The raw media class, the resolved transport and ads are sent along with the
                // repository's params and device type, plus the fixed arguments "true", 2 and
                // "launch_sequence".
                val template: Single<TemplateResponse> = repository.api.getTemplate(
                    templateMediaClass, transport, carrier, params.product, params.version, deviceType,
                    params.platform, params.osVersion, appVersion, "true", 2, ads, "launch_sequence"
                )
                return template
            }
        }
    }
}
