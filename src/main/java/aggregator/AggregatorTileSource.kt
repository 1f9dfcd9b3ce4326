package aggregator

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import io.reactivex.rxjava3.core.Observable
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.connect.core.util.RequestParams
import app.tv.flow.CompositeCallback

/**
 * The aggregator's tile lists (the rows of the featured screen), loaded a page at a time through
 * [api]; the caller pages on with each page's next_tile_id.
 */
class AggregatorTileSource(val api: AggregatorAPI) {

    /**
     * The tile rows of the tile list [tileListId] (a marketing list, one tile by id): its first
     * page, asked with the defaults of every tile list request. The featured screen pages on
     * through next_tile_id itself (CompositeCallback).
     */
    fun getTile(tileListId: String): Observable<AggregatorTileListResponse.Tiles> {
        val params = RequestParams()
        applyDefaults(params)
        return api.getTileListV2(tileListId, params.toMap())
            .concatMapIterable { page -> page.tiles ?: emptyList() }
    }

    /**
     * Every tile row of the featured screen's tile list ([FEATURED_TILE_LIST]), page after page as
     * the featured screen loads them (CompositeCallback's subscribe: the first-page length, then
     * the next-page length from each page's next_tile_id on) until the last page. subscribe reads
     * no kind: the one given here would only matter to accept, which this stream never calls.
     */
    fun getTiles(): Observable<AggregatorTileListResponse.Tiles> =
        Observable.create(CompositeCallback(RequestParams(), this, FEATURED_TILE_LIST, 1))
            .concatMapIterable { page -> (page as AggregatorTileListResponse).tiles ?: emptyList() }

    companion object {
        /** The tile list of the featured screen, as the featured screens' config is named. */
        const val FEATURED_TILE_LIST = "featured"

        /**
         * Adds what every tile list request is sent with, as a search request's defaults: this
         * device, the parental ratings the profile allows and the user's regions when none are
         * set yet.
         */
        @JvmStatic
        fun applyDefaults(params: RequestParams) {
            params.put("device", AppManager.deviceId(), false)
            params.put("parental_rating", PreferenceUtils.getChildRating(), false)
            if (params.getString("regions") == null) {
                params.put("regions", PreferenceUtils.getRegions()?.joinToString(","), false)
            }
        }
    }
}
