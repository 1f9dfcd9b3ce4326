package com.symerex.client.connect.core.epg

import io.reactivex.rxjava3.functions.Action

/**
 * Logs that the read of the channels stored for [region] has completed.
 */
class OnCompleteAction(
    @JvmField val epgRepository: EpgRepository,
    @JvmField val region: String
) : Action {
    override fun run() {
        EpgRepository.logMessage("Stored channels read for region: $region")
    }
}
