package com.symerex.client.connect.core.log.event.hmm

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/**
 * The programmatic DAI (HMM) state of the current playback, set when a video starts and sent with
 * the playback-started event.
 */
class HmmDaiInfo : EventInfo() {
    @SerializedName("is_pdai_eligible")
    private var isPdaiEligible: String? = null
    @SerializedName("prog_dai_zone_id")
    private var progDaiZoneId: String? = null
    @SerializedName("last_pdai_error_timestamp")
    private var lastPdaiErrorTimestamp: Long? = null

    fun setIsPdaiEligible(isPdaiEligible: Boolean) {
        this.isPdaiEligible = isPdaiEligible.toString()
    }

    fun setProgDaiZoneId(progDaiZoneId: String?) {
        this.progDaiZoneId = progDaiZoneId
    }

    fun setLastPdaiErrorTimestamp(lastPdaiErrorTimestamp: Long?) {
        this.lastPdaiErrorTimestamp = lastPdaiErrorTimestamp
    }
}
