package com.symerex.client.connect.core.epg

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs, when the read of the channels stored for [region] is subscribed, that it starts.
 */
class OnSubscribeAction(
    @JvmField val epgRepository: EpgRepository,
    @JvmField val region: String
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        EpgRepository.logMessage("Get stored channels for region: $region")
    }
}
