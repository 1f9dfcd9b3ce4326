/*
 * Builds the selected OTT platform event payload on each call from app launch info and the two
 * provider lists. The lists arrive already joined as strings, and this class does not format them.
 */
package com.symerex.client.connect.core.log.event.ott

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

class PreferredOttPlatformPayload(
    private val selectedProviderList: String,
    private val selectedExternalProviderList: String
) : () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return EventPayload.Builder(RetaEventEnum.SELECTED_OTT_PLATFORM).appLaunchInfo()
            .put("selected_provider_list", selectedProviderList)
            .put("selected_external_provider_list", selectedExternalProviderList)
            .buildRetaPayload()
    }
}
