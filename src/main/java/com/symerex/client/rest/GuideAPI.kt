package com.symerex.client.rest

import com.symerex.client.rest.data.CancelSeriesRecordingResponse
import com.symerex.client.rest.data.CreateSeriesRecording
import com.symerex.client.rest.data.PermanentDeleteRequest
import com.symerex.client.rest.data.PermanentDeletedRecording
import com.symerex.client.rest.data.PersonsRoot
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.rest.data.RecordingMaster
import com.symerex.client.rest.data.RecordingsResponse
import com.symerex.client.rest.data.RecordingsSummaryResponse
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchSuggestionResponse
import com.symerex.client.rest.data.SearchResponse
import com.symerex.client.rest.data.SeriesRecordingResponse
import com.symerex.client.rest.data.SeriesResponse
import com.symerex.client.rest.data.UpdateSeriesRecording
import com.symerex.client.rest.data.VideoOnDemandResponse
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * The guide service's calls (search, programs and the profile's recordings). Each recording call
 * answers once, so its callers take it with singleOrError. The code holds no REST client definition for it: the
 * requests' paths are not known here, and the implementation is supplied where the service is
 * connected.
 */
interface GuideAPI {

    /** Search hits (references only) and navigators for the query params; cacheTime is the cache lifetime asked for. */
    fun search(cacheTime: String?, params: Map<String, String>?): Observable<SearchResponse>

    /** As search, with hits that share a group folded together. */
    fun searchWithSharedGrouping(cacheTime: String?, params: Map<String, String>?): Observable<SearchResponse>

    /** Search hits with their details for the query params; cacheTime is the cache lifetime asked for. */
    fun searchDetails(cacheTime: String?, params: Map<String, String>?): Observable<SearchDetailsResponse>

    /** As searchDetails, with hits that share a group folded together. */
    fun searchDetailsWithSharedGrouping(cacheTime: String?, params: Map<String, String>?): Observable<SearchDetailsResponse>

    /** The V2 endpoint of searchDetailsWithSharedGrouping. */
    fun searchDetailsWithSharedGroupingV2(cacheTime: String?, params: Map<String, String>?): Observable<SearchDetailsResponse>

    /** At most limit suggestions for the partly typed query, of the comma-separated ref types in filters (null: all). */
    fun searchSuggestions(query: String?, limit: Int, filters: String?): Observable<SearchSuggestionResponse>

    /** Whether the channel is blacked out at any time from startTime to endTime; answered once. */
    fun checkBlackout(channelId: String?, startTime: Long, endTime: Long): Single<Boolean>

    /** Details of the programs of the comma-separated program ids. */
    fun getRecordedProgramDetails(programIds: String): Observable<ProgramResponse>

    /**
     * Applies a single-recording action of the profile ([action]: "create", "cancel", "delete",
     * "update", ...; the program is the input's program_id); answers the recording as stored.
     */
    fun manageSingleRecordings(accountId: String?, profileId: String?, action: String,
                               recordingInput: RecordingInput): Observable<Recording>

    /**
     * The profile's recordings in the comma-separated states. Its one caller leaves the six
     * further filters null and the last flag false; their meaning is not known here.
     */
    fun getListAllRecording(authToken: String?, profileId: String?, status: String,
                            filter1: String?, filter2: String?, filter3: String?,
                            filter4: String?, filter5: String?, filter6: String?,
                            flag: Boolean): Observable<RecordingMaster>

    /**
     * The account's profile's recordings in the comma-separated states that the further filters
     * select, as getListAllRecording's filters: its callers give a program id as the third filter
     * (RecordingFetcher's load) or a content id as the sixth (a shared-ref-less content's
     * recordings), leave the others null and the last flag false.
     */
    fun getListSingleRecording(accountId: String?, profileId: String?, status: String,
                               filter1: String?, filter2: String?, filter3: String?,
                               filter4: String?, filter5: String?, filter6: String?,
                               flag: Boolean): Observable<RecordingsResponse>

    /**
     * One page of the profile's recommendations of the type (recommendation_type), from offset
     * and of length items, for the accountId's profile profileId; facets and regions narrow them
     * (null: not narrowed). Answers with the recommended items as search hits.
     */
    fun getRecommendations(profileId: String?, accountId: String?, type: String?, facets: String?,
                           offset: Int, length: Int, regions: String?): Observable<SearchResponse>

    fun createSeriesRecordings(authToken: String?, profileId: String?,
                               request: CreateSeriesRecording): Observable<SeriesRecordingResponse>

    /** Cancels the series recording on the comma-separated channel ids. */
    fun cancelSeriesRecordings(authToken: String?, profileId: String?, seriesId: String,
                               channelIds: String): Observable<CancelSeriesRecordingResponse>

    fun cancelSeriesRecordingsAcrossAllChannels(authToken: String?, profileId: String?,
                                                seriesId: String): Observable<CancelSeriesRecordingResponse>

    fun deleteAllRecordingsPermanently(authToken: String?, profileId: String?,
                                       request: PermanentDeleteRequest): Observable<PermanentDeletedRecording>

    /** Sends changed settings and channels of an existing series recording; answers per channel as createSeriesRecordings. */
    fun updateSeriesRecordings(authToken: String?, profileId: String?,
                               request: CreateSeriesRecording): Observable<SeriesRecordingResponse>

    /** The profile's series recordings, one entry per channel; a null seriesId asks for every series. */
    fun getSeriesRecordings(authToken: String?, profileId: String?,
                            seriesId: String?): Observable<RecordingMaster.SeriesRecordings>

    /** The profile's recordings of the program, on every channel it is recorded on. */
    fun getRecordingsForProgram(authToken: String?, profileId: String?,
                                programId: String): Observable<RecordingsResponse>

    /**
     * Details of the series of the comma-separated seriesIds (the V1 endpoint of
     * getSeriesDetailsV2); cacheTime is the cache lifetime asked for and containsCloux is passed
     * on as given.
     */
    fun getSeriesDetails(cacheTime: String?, seriesIds: String?, containsCloux: Boolean?): Observable<SeriesResponse>

    /**
     * As getSeriesDetails on the default cache time, without the series' video (media) details:
     * the series of the comma-separated seriesIds with their seasons.
     */
    fun getSeriesDetailsVidless(seriesIds: String?): Observable<SeriesResponse>

    /**
     * Details of the shared refs (the titles offered by several providers) of the comma-separated
     * ids, in the region; contentRatings and maxTvRating narrow them to the allowed ratings (null:
     * not narrowed). Its caller (the related-content source) passes the other values null; their
     * meaning is not known here.
     */
    fun getSharedRefDetails(region: String?, first: String?, second: String?, ids: String?,
                            contentRatings: String?, maxTvRating: String?, third: String?): Observable<SharedRefDetailsResponse>

    /**
     * Details of the shared refs of the comma-separated [ids], as [owner] (the account, profile or
     * region that asks) may see them over the [lineups] (comma-separated) and the
     * [secondaryLineup]: the v52 call, which also takes whether geo-targeted offers are asked for
     * ([hasGeoOffers], null: not said) and two values its caller (ContentLoader) passes null.
     */
    fun getSharedRefDetails(owner: String?, ids: String, first: String?, second: String?, lineups: String?,
                            secondaryLineup: String?, hasGeoOffers: Boolean?): Observable<SharedRefDetailsResponse>

    /** As the v52 call, before v52: the shared refs of [ids] for [owner] over the lineups. */
    fun getSharedRefDetails(owner: String?, ids: String, lineups: String?, secondaryLineup: String?): Observable<SharedRefDetailsResponse>

    /** The on-demand items of the comma-separated ids. */
    fun getOnDemand(ids: String): Observable<VideoOnDemandResponse>

    /** The persons (fetchPersons_v5) that the query params ask for; answered once. */
    fun getPersons(params: Map<String, String>): Single<PersonsRoot>

    /**
     * Details of the series of the comma-separated seriesIds. fields names the series fields
     * asked for (null: the default ones), deviceToken is the shared device session's token, and
     * containsCloux is passed on as given. The first two values are passed null by every caller;
     * their meaning is not known here.
     */
    fun getSeriesDetailsV2(first: String?, second: String?, seriesIds: String?, fields: String?,
                           deviceToken: String?, containsCloux: Boolean? = null): Observable<SeriesResponse>

    /**
     * One page of the profile's recording summaries, from the page cursor (null: the first page);
     * the answer carries the next page's cursor.
     */
    fun getAllRecordingsPaginatedV53(accountId: String?, profileId: String?, cursor: String?): Single<RecordingsSummaryResponse>

    /** As getAllRecordingsPaginatedV53, on the V54 endpoint used while soft delete is on. */
    fun getAllRecordingsPaginatedV54(accountId: String?, profileId: String?, cursor: String?): Single<RecordingsSummaryResponse>

    /** One page of the most watched items for the request params (regions, ratings, paging, lineups). */
    fun getPopularityRecommendations(params: Map<String, String>?): Observable<RecommendationsResponse>

    /**
     * One page of the items related to one item, for the profile: the item is named by its key,
     * "series|<id>" or "shared_ref|<id>"; query holds the request params (regions, ratings, paging,
     * lineups), sent with the auth token.
     */
    fun getRelatedContent(profileId: String?, key: String?, authToken: String?,
                          query: Map<String, String?>?): Observable<RecommendationsResponse>

    /**
     * One page of the items related to the item [refId] (one of the comma-separated [refTypes]),
     * of the [recommendationType], narrowed by [facets] and [regions] (null: not narrowed), of
     * [length] items (null: the service's page size): the search service's related content, which
     * RelatedContentDataSource asks when enhanced recommendations are not supported.
     */
    fun getRelatedContent(refTypes: String?, refId: String?, recommendationType: String?, facets: String?,
                          length: Int?, regions: String?): Observable<RecommendationsResponse>

    /** The content of the given ids, by id; ids that no content has are left out of the map. */
    fun getContent(ids: Set<String>): Single<Map<String, ContentData>>

    /**
     * The account's recording quota (allotted, used and available time) as the recordings service
     * reports it, for the recorder the caller names; answered once.
     */
    fun getRecordingUsageSummary(accountId: String?, recorder: String, profileId: String?): Observable<RecordingUsageSummary>

    /**
     * Sends the changed settings (named by the body's update_fields) and rules of an existing
     * series recording of the account's profile; answers per channel as createSeriesRecordings.
     */
    fun updateSeriesRecordings(accountId: String?, profileId: String?,
                               request: UpdateSeriesRecording): Observable<SeriesRecordingResponse>

    /** The profile's recordings of the program (V53 endpoint), with their details; answered once. */
    fun fetchRecordingDetailsByProgramIdV53(accountId: String?, profileId: String?, programId: String): Single<RecordingsResponse>
}
