/*
 * Holds the objects the TV screens need (vending manager, client config, an optional context, the
 * TV controller fragment and the background playback fragment) in read-only properties that init
 * fills once from the constructor arguments.
 */
package com.symerex.client.connect.tv

import android.content.Context
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.vending.VendingManager
import app.playback.BackgroundPlaybackFragment

class TvDependencies(
        vendingManager: VendingManager,
        clientConfig: ClientConfig,
        context: Context?,
        tvController: TvControllerFragment,
        bgPlaybackFragment: BackgroundPlaybackFragment
) {

    val vendingManager: VendingManager
    val clientConfig: ClientConfig

    /**
     * May be null, as passed in.
     */
    val context: Context?
    val tvController: TvControllerFragment
    val bgPlaybackFragment: BackgroundPlaybackFragment

    init {
        this.vendingManager = vendingManager
        this.clientConfig = clientConfig

        this.context = context
        this.tvController = tvController
        this.bgPlaybackFragment = bgPlaybackFragment
    }
}
