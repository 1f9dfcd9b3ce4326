/*
 * Mutable record of the results of one ad loading pass: correlator, loaded, valid, invalid and
 * discarded counts, refresh settings, diagnostics and duration. The Gson SerializedName
 * annotations give the JSON keys. The count fields and the refresh settings start at -1, while
 * iterationCount, adRefreshCount and durationMs start at 0.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

class HPTSuccessInfo : EventInfo() {
    @SerializedName("correlator")
    var hptCorrelator: ULong = 0u
    /**
     * The counts below start at -1, so a count left unset can be told apart from a real zero.
     */
    @SerializedName("loaded_count")
    var adsLoadedCount: Int = -1
    @SerializedName("invalid_count")
    var adsInvalidCount: Int = -1
    @SerializedName("valid_count")
    var adsValidCount: Int = -1
    @SerializedName("discarded_count")
    var adsDiscardedCount: Int = -1
    @SerializedName("iteration_count")
    var iterationCount: Int = 0
    @SerializedName("ad_refresh_count")
    var adRefreshCount: Int = 0
    @SerializedName("cache_max_age")
    var cacheMaxAge: Int = -1
    @SerializedName("ad_refresh_rate")
    var adRefreshRate: Int = -1
    /**
     * This and the two other lateinit strings must be assigned before equals or hashCode runs.
     * Both methods read all three and would throw an UninitializedPropertyAccessException
     * otherwise.
     */
    @SerializedName("diagnostic_code")
    lateinit var diagnosticCode: String
    /**
     * Spelled carousalName in Kotlin but serialized under the key "carousel_name".
     */
    @SerializedName("carousel_name")
    var carousalName: String = ""
    @SerializedName("error_detail")
    lateinit var errorDetail: String
    @SerializedName("error_message")
    lateinit var errorMessage: String
    @SerializedName("duration_ms")
    var durationMs: Long = 0

    /**
     * Compares all fourteen fields. Two records are equal only when every count, setting and
     * message matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HPTSuccessInfo
        if (hptCorrelator != other.hptCorrelator) return false
        if (adsLoadedCount != other.adsLoadedCount) return false
        if (adsInvalidCount != other.adsInvalidCount) return false
        if (adsValidCount != other.adsValidCount) return false
        if (adsDiscardedCount != other.adsDiscardedCount) return false
        if (iterationCount != other.iterationCount) return false
        if (adRefreshCount != other.adRefreshCount) return false
        if (cacheMaxAge != other.cacheMaxAge) return false
        if (adRefreshRate != other.adRefreshRate) return false
        if (diagnosticCode != other.diagnosticCode) return false
        if (carousalName != other.carousalName) return false
        if (errorDetail != other.errorDetail) return false
        if (errorMessage != other.errorMessage) return false
        if (durationMs != other.durationMs) return false
        return true
    }

    /**
     * Folds every field in with the usual multiply-by-31 step, and Int overflow simply wraps. For
     * example, correlator 0u hashes to 0, loaded count -1 then gives 31*0 + -1 = -1, and invalid
     * count -1 gives 31*-1 + -1 = -32.
     */
    override fun hashCode(): Int {
        var result = hptCorrelator.hashCode()
        result = 31 * result + adsLoadedCount
        result = 31 * result + adsInvalidCount
        result = 31 * result + adsValidCount
        result = 31 * result + adsDiscardedCount
        result = 31 * result + iterationCount
        result = 31 * result + adRefreshCount
        result = 31 * result + cacheMaxAge
        result = 31 * result + adRefreshRate
        result = 31 * result + diagnosticCode.hashCode()
        result = 31 * result + carousalName.hashCode()
        result = 31 * result + errorDetail.hashCode()
        result = 31 * result + errorMessage.hashCode()
        result = 31 * result + durationMs.hashCode()
        return result
    }


}
