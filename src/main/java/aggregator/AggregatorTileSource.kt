package aggregator

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.connect.core.util.RequestParams

/**
 * The aggregator's tile lists (the rows of the featured screen), loaded a page at a time through
 * [api]; the caller pages on with each page's next_tile_id.
 */
class AggregatorTileSource(val api: AggregatorAPI) {

    companion object {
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
