package com.symerex.client.connect.tv.multiview

import androidx.lifecycle.ViewModelProvider
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.multiview.viewmodel.MultiViewViewModel

/**
 * The multiview screen: up to four channels side by side, picked by [MultiViewViewModel] (the
 * current channel, then recents, then playable regional channels). While it is the current screen
 * the standby and idle timers leave the players alone (StandbyFragment, ActionRunnable3), and the
 * deep link and channel input handlers treat it as a player screen.
 */
open class MultiViewFragment : BaseProfileFragment() {

    /** The channels of this screen, kept across configuration changes. */
    val viewModel: MultiViewViewModel by lazy {
        ViewModelProvider(this)[MultiViewViewModel::class.java]
    }

    /** State shared by the multiview screen and its channel tiles. */
    object State {
        /**
         * While true, a tile that loses focus keeps its info overlay shown instead of hiding it
         * (FocusChangeDispatcher).
         */
        @JvmStatic
        var keepOverlayVisible = false
    }
}
