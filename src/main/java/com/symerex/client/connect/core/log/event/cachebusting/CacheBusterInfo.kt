package com.symerex.client.connect.core.log.event.cachebusting

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/**
 * One cache-buster instruction as it is reported: the screen shown when it arrived, the
 * instruction's JSON text, the diagnostic (error) code or "NA", and whether it was honoured
 * ("true" or "false").
 */
class CacheBusterInfo : EventInfo() {
    @JvmField
    @SerializedName("screen_name")
    var screenName: String? = null

    @JvmField
    @SerializedName("cache_buster_json")
    var jsonString: String? = null

    @JvmField
    @SerializedName("diagnostic_code")
    var diagnosticCode: String? = null

    @JvmField
    @SerializedName("honouring")
    var honouring: String? = null
}
