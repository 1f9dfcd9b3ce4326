package com.symerex.client.connect.core.log

import com.symerex.client.connect.core.log.event.payload.RetaContextInfo
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.VideoOnDemandData

/**
 * Fills the logger's analytics state (Logger2.analytics) with what the user acted on, before the
 * event about it is logged: the content info and, for a click on content that plays in a
 * provider's own (OTT) app, the referrer the item was shown under (its analytics context, when it
 * has one) and the provider of the click.
 */
class AnalyticsUpdater(private val logger: Logger2) {

    /** The content the user acted on. */
    fun updateContentData(content: ContentData?) {
        logger.contentInfo.updateContentData(content)
    }

    /** An on-demand title of the provider. */
    fun updateOttVODData(vod: VideoOnDemandData?, providerId: String?, context: ReferrerInfo?) {
        logger.contentInfo.update(vod, "VOD")
        updateOttClick(providerId, context)
    }

    /** A program airing on a channel of the lineup; it has no provider. */
    fun updateOttProgramData(program: ProgramData?, context: ReferrerInfo?) {
        logger.contentInfo.update(null, program)
        updateOttClick(null, context)
    }

    /** A series of the provider. */
    fun updateOttSeriesData(series: SeriesData?, providerId: String?, context: ReferrerInfo?) {
        logger.contentInfo.updateContentData(series?.let { ContentDataMapper.fromSeries(it) })
        updateOttClick(providerId, context)
    }

    private fun updateOttClick(providerId: String?, context: ReferrerInfo?) {
        logger.ottClickInfo.OttProviderId = providerId
        if (context != null) {
            logger.referrerInfo.fillWith(context)
        }
    }

    /** The context sent with the events: whether the user is logged in and the zip code of the user's DMA. */
    val retaContext = RetaContextInfo()

    /** The zip code of the user's DMA, as the DMA service answered it; null leaves the context as it was. */
    fun updateZipCode(zipCode: String?) {
        if (zipCode != null) {
            retaContext.setZipCodeContext(zipCode)
        }
    }
}
