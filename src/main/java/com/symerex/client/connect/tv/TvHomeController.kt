package com.symerex.client.connect.tv

import com.symerex.client.connect.tv.live.LiveFragment

/** Controls the TV home screen; [homeFragment] is the live screen it shows and reloads. */
class TvHomeController {
    lateinit var homeFragment: LiveFragment
}
