/*
 * Holds the identifiers and display fields of one details request, plus the loaders the presenter
 * attaches to it (seriesLoader, detailsRequest, episodeSource). createDetailsRequest turns the
 * fields into a CatchupItem for non-series ref types.
 */
package app.series

import app.details.DetailsConfig
import app.dispatch.CatchupItem
import app.dispatch.SeasonSource
import app.dispatch.SeriesLoader
import java.util.ArrayList

class SeriesRequest {
    var refId: String?
    val refType: String?
    val sharedId: String?
    val enabled = true
    val sourceId: String?
    val title: String?
    var requestDisabled: Boolean = false
    var providerId: String? = ""
    var imageUrl: String? = ""
    val badgeList: ArrayList<Any?>?
    var seriesLoader: SeriesLoader? = null
    var episodeSource: SeasonSource? = null
    var detailsRequest: CatchupItem? = null

    val detailsConfig = DetailsConfig()

    /**
     * This form defaults sharedId to "", badgeList to an empty list, requestDisabled to false and
     * providerId and imageUrl to "".
     */
    constructor(refId: String?, refType: String?, sourceId: String?, title: String?) {
        badgeList = ArrayList()
        this.refId = refId
        this.refType = refType
        sharedId = ""
        this.sourceId = sourceId

        this.title = title
    }

    constructor(
        refId: String?,
        refType: String?,
        sharedId: String?,
        sourceId: String?,
        title: String?,
        requestDisabled: Boolean,
        imageUrl: String?,
        providerId: String?,
        badgeList: ArrayList<Any?>?,
    ) {
        this.refId = refId
        this.refType = refType
        this.sharedId = sharedId
        this.sourceId = sourceId

        this.title = title
        this.requestDisabled = requestDisabled
        this.imageUrl = imageUrl
        this.providerId = providerId
        this.badgeList = badgeList
    }

    /**
     * refId, refType, sharedId and providerId must be non-null, or the !! checks throw
     * NullPointerException before any CatchupItem is built.
     */
    fun createDetailsRequest(): CatchupItem {
        val refId = refId!!
        val refType = refType!!
        val sharedId = sharedId!!
        val builder = CatchupItem.Builder(refId, refType, sharedId, true)
        val providerId = providerId
        val list = badgeList
        val requestDisabled = requestDisabled
        val checkedProviderId = providerId!!
        // The builder keeps requestDisabled as hidden and the provider id as label.
        builder.hidden = requestDisabled
        builder.label = checkedProviderId
        // A null badgeList leaves channelIds as the builder sets them.
        if (list != null) {
            // The cast is unchecked, so the elements are not checked to be Strings at this point.
            builder.channelIds = list as List<String>
        }
        return CatchupItem(builder)
    }
}
