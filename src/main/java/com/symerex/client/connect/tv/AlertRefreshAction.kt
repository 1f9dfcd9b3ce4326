package com.symerex.client.connect.tv

import io.reactivex.rxjava3.functions.Action

/**
 * An alert step of the TV controller that [kind] selects. 0: refreshes the controller's alert
 * poller (the controller runs it on the io scheduler when it starts while signed in).
 */
class AlertRefreshAction(@JvmField val host: TvControllerFragment, @JvmField val kind: Int) : Action {

    override fun run() {
        when (kind) {
            0 -> host.alertPoller?.refresh()
        }
    }
}
