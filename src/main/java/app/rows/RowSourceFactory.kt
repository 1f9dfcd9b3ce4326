/*
 * Turns a row reference into a MultiTypeTask that pairs a ContentDataSource with the request
 * parameters for that row. createRowSource maps a fixed set of row keys to a source type, and for
 * most keys also to a prebuilt parameter object. resolveSource takes a reference URI: app: URIs
 * are split into a type and a parameter string and handed to createRowSource, while popular.json,
 * search.json and shared.json URIs have their query parsed into parameter objects directly. Both
 * methods return null when no source matches, and both fall back to the source's own
 * createRequest() when no parameters were built.
 */
package app.rows

import android.net.Uri

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.SearchParams
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.datasources.FilterCriteria
import com.symerex.client.connect.core.datasources.RelatedContentParams
import com.symerex.client.connect.core.datasources.RecordingRequestData
import com.symerex.client.connect.core.datasources.ItemKey
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.StringUtils

import app.personalization.RecentsQuery
import app.tasks.MultiTypeTask

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.regex.Pattern

object RowSourceFactory {

    /**
     * Group 1 takes the word characters after "app:", and the optional "?" is then skipped. Group
     * 2 takes everything that remains, or is null when nothing follows. For "app:offers?status=A",
     * group 1 is "offers" and group 2 is "status=A".
     */
    @JvmField
    val appUriPattern: Pattern = Pattern.compile("app:(\\w*+)\\?*(.+)?")

    /**
     * Resolves the row source for the supplied row reference key.
     *
     * @param refKey The row reference key.
     * @param refId The row reference ID or parameter string.
     * @return The [MultiTypeTask] object describing the resolved row source, or null if the
     * row source could not be resolved with the supplied [refKey].
     */
    @JvmStatic
    fun createRowSource(refKey: String, refId: String?): MultiTypeTask? {
        // The value is set in every branch and may be replaced by the source's default request
        // before the task is built.
        var params: Any?
        val source: ContentDataSource<*>?

        when (refKey) {
            "resume_watching" -> {
                // The "vod" tag is requested only while VOD is available, so recordings and
                // programs are always included.
                val list = if (MediaAvailability.isVodAvailable())
                    listOf("vod", "recording", "program") else listOf(
                    "recording",
                    "program"
                )
                // The tags pass through a HashSet before being copied into a list, so duplicates
                // are removed and the order in the list is not fixed.
                val refs = HashSet<String>()

                // The recents query is scoped to RECENTS_SCOPE, asks for items whose watched state
                // is "false", and is capped at 25 results.
                params = RecentsQuery().also {
                    it.category = Constants.RECENTS_SCOPE
                    refs.addAll(list)
                    it.watchedState = false.toString()
                    it.limit = 25
                    it.tags = ArrayList(refs)
                }
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RECENTLY_WATCHED)
            }

            "live_programs" -> {
                source =
                    ContentDataSourceFactory.createSource(ContentDataSource.Type.LIVE)
                params = null
            }

            "offers" -> {
                source =
                    ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER)
                val criteria = FilterCriteria()
                params = criteria

                // With no refId, the offer row keeps an empty FilterCriteria and so applies no
                // status or purchase-type filtering.
                if (!StringUtils.isEmpty(refId)) {
                    val properties = HashMap<String, List<String>?>()

                    // Collect parameters from refId string
                    for (pair in refId!!.split("&").dropLastWhile { it.isEmpty() }) {
                        // Each "&"-separated pair is split on "=", and only the part after the
                        // first "=" is used; it is URL-decoded and split on commas. For
                        // "status=A%2CB&purchase_type=x", status maps to [A, B] and purchase_type
                        // maps to [x].
                        val values = pair.split("=").dropLastWhile { it.isEmpty() }
                        if (values.isNotEmpty()) {
                            // A repeated key takes the value of its last occurrence that has one.
                            // A bare key never erases an earlier value: "a=1&a" keeps a as [1].
                            if (!properties.containsKey(values[0])) {
                                properties[values[0]] = null
                            }
                            if (values.size > 1) {
                                properties[values[0]] = StringUtils.urlDecode(values[1]).split(",")
                            }
                        }
                    }

                    // Only the "status" and "purchase_type" keys are read; any other parsed key is
                    // ignored.
                    if (properties.containsKey("status")) {
                        criteria.states.addAll(properties["status"]!!)
                    }
                    if (properties.containsKey("purchase_type")) {
                        criteria.purchaseTypes.addAll(properties["purchase_type"]!!)
                    }
                }
            }

            "recently_recorded", "recently-recorded" -> {
                // Both spellings of the key resolve to the same recently-recorded source with an
                // INDIVIDUAL_ALL request and empty string arguments.
                params = RecordingRequestData(RecordingRequestType.INDIVIDUAL_ALL, "", "", "")
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RECENTLY_RECORDED)
            }

            "related_titles" -> {
                val data = ItemKey(3, refId)
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RELATED_TO_RECENTS)
                params = data
            }

            "recommendations" -> {
                val data = RelatedContentParams()
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                params = data

                // A recommendation query is parsed only when refId is non-empty and the client
                // supports enhanced recommendations. Otherwise the RelatedContentParams stay at
                // their defaults.
                if (StringUtils.isNotEmpty(refId) && ClientUtils.supportsEnhancedRecommendations()) {
                    data.parseQuery(refId, false)
                }
            }

            "movies_on_now" -> {
                source =
                    ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIES_ON_NOW)
                params = null
            }

            "sports_on_now" -> {
                source =
                    ContentDataSourceFactory.createSource(ContentDataSource.Type.SPORTS_ON_NOW)
                params = null
            }

            "news_on_now" -> {
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.NEWS_ON_NOW)
                params = null
            }

            "networks" -> {
                source =
                    ContentDataSourceFactory.createSource(ContentDataSource.Type.NETWORK)
                // The network row starts from the source's own default request and adds both
                // program and VOD reference types under the same "ref_types" key.
                params = (source.createRequest() as SearchRequest).also {
                    it.addParam("ref_types", SearchRequest.RefType.PROGRAM.value(), true)
                    it.addParam("ref_types", SearchRequest.RefType.VOD.value(), true)
                }
            }

            "related_to_series" -> {
                // The series and movie related rows use the same source type with the same flags
                // and differ only in the first ItemKey argument.
                val data = ItemKey(2, refId)
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RELATED_TO_RECENTS)
                    .apply { setFlags(16) }
                params = data
            }

            "related_to_movies" -> {
                val data = ItemKey(1, refId)
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RELATED_TO_RECENTS)
                    .apply { setFlags(16) }
                params = data
            }

            "recently_recorded_movies" -> {
                val data = RecordingRequestData(RecordingRequestType.INDIVIDUAL_MOVIES, "", "", "")
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RECENTLY_RECORDED)
                params = data
            }

            "recently_recorded_series" -> {
                val data = RecordingRequestData(RecordingRequestType.SERIES, "", "", "")
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.RECENTLY_RECORDED)
                params = data
            }

            "recommended_series" -> {
                val data = RelatedContentParams()
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                // The series and movie recommendation rows differ only in the recommendation_type
                // value put into otherwise default parameters.
                params = data.also {
                    it.putParam(
                        "recommendation_type",
                        SearchRequest.RecommendationType.SERIES.value(), false
                    )
                }
            }

            "recommended_movies" -> {
                val data = RelatedContentParams()
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                params = data.also {
                    it.putParam(
                        "recommendation_type",
                        SearchRequest.RecommendationType.MOVIE.value(), false
                    )
                }
            }

            "available_packages" -> {
                // Available packages are filtered to offers in the MRC_AVAILABLE or
                // TRIAL_AVAILABLE state whose purchase type is "content".
                val list = ArrayList<String>().apply {
                    add("MRC_AVAILABLE")
                    add("TRIAL_AVAILABLE")
                }
                val criteria = FilterCriteria()
                val sources = ArrayList<String>().apply {
                    add("content")
                }
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.OFFER)
                params = criteria.apply {
                    states.addAll(list)
                    purchaseTypes.addAll(sources)
                }
            }

            "my_packages" -> {
                // My packages are filtered by state only (free, prepaid, or active or cancelled
                // subscriptions and trials), with no purchase-type restriction.
                val list = ArrayList<String>().apply {
                    add("FREE")
                    add("MRC_ACTIVE")
                    add("MRC_CANCELED")
                    add("TRIAL_ACTIVE")
                    add("TRIAL_CANCELED")
                    add("PREPAID")
                }
                val criteria = FilterCriteria()
                source = ContentDataSourceFactory
                    .createSource(ContentDataSource.Type.OFFER)
                params = criteria.apply {
                    states.addAll(list)
                }
            }

            else -> {
                source = null
                params = null
            }
        }

        // An unrecognised key reaches this point with a null source and returns null, which
        // resolveSource uses to try its second key.
        if (source == null) {
            return null
        }

        // Use the params object if it is set, otherwise use the default parameters
        // for this source
        if (params == null) {
            // Keys that left params null (such as the on-now rows and live programs) get the
            // source's default request instead.
            params = source.createRequest()
        }

        // Every resolved row uses the same first constructor argument, and only the source and the
        // params vary.
        return MultiTypeTask(2, source, params)
    }

    /**
     * Resolves the row source for the supplied row reference URI.
     *
     * @param refTypeIdentifier The string indicating the row reference type.
     * @param refUri The URI string, either in the app: scheme or pointing at a
     * popular.json, search.json or shared.json request.
     */
    @JvmStatic
    fun resolveSource(refTypeIdentifier: String?, refUri: String?): MultiTypeTask? {
        var params: Any? = null
        var source: ContentDataSource<*>? = null

        // Empty or null URIs return null before any matching is tried.
        if (StringUtils.isEmpty(refUri)) {
            return null
        }

        if (StringUtils.isNotEmpty(refUri) && refUri!!.startsWith("app:")) {
            val matcher = appUriPattern.matcher(refUri)
            if (matcher.find()) {
                // Group 1 is the legacy row type, group 2 the optional parameters
                val refTypeLegacy = when {
                    matcher.groupCount() >= 1 -> matcher.group(1)
                    else -> ""
                }

                val refId = when {
                    matcher.groupCount() >= 2 -> matcher.group(2)
                    else -> ""
                }

                // The caller's type identifier is tried first, and the type named inside the URI
                // is used only when the first yields no source. Both attempts get the same
                // parameter string, which may be null.
                return createRowSource(refTypeIdentifier!!, refId) ?: createRowSource(
                    refTypeLegacy, refId
                )
            }
        } else if (refUri!!.contains("popular.json?")) {
            // The encoded query is passed as it is, without its leading "?", and parseQuery is
            // told to treat it accordingly through its second argument.
            val queryString = Uri.parse(refUri).encodedQuery
            source = ContentDataSourceFactory
                .createSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION)
            params = RelatedContentParams().apply {
                parseQuery(queryString, true)
                includeRegionFilters = false

                // A "region" key from the URI only marks that a region is wanted; its value is
                // replaced with the current region from the EPG DMA manager.
                if (this.params.containsKey("region")) {
                    putParam("region", AppManager.getEpgDmaManager().region, false)
                }
            }
        } else if (refUri.contains("search.json?")) {
            source = ContentDataSourceFactory
                .createSource(ContentDataSource.Type.FULL_SEARCH_QUERY)
            params = SearchParams().apply {
                useSharedGrouping = false
                // Unlike the popular.json branch, the substring passed here still starts with the
                // "?" character.
                parseQuery(refUri.substring(refUri.indexOf('?')), true)
                includeRegionFilters = false
            }
        } else if (refUri.contains("shared.json?")) {
            source = ContentDataSourceFactory
                .createSource(ContentDataSource.Type.FULL_SEARCH_QUERY)
            params = SearchParams().apply {
                // Shared requests differ from search requests by using shared grouping and by
                // always adding the current region under "regions".
                useSharedGrouping = true
                parseQuery(refUri.substring(refUri.indexOf('?')), true)
                putParam("regions", AppManager.getEpgDmaManager().region, false)
                includeRegionFilters = false
            }
        }

        // This point is reached with a null source for app: URIs that do not match the pattern and
        // for URIs that name none of the three endpoints, so those return null.
        if (source == null) {
            return null
        }

        // Use the params object if it is set, otherwise use the default parameters
        // for this source
        if (params == null) {
            params = source.createRequest()
        }

        return MultiTypeTask(2, source, params)
    }
}
