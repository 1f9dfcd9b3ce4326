package com.symerex.client.connect.mobile.parental

import actions.ActionRunner
import androidx.fragment.app.FragmentActivity

/** Opens the change-PIN dialog over the given host activity. */
class ChangePinLauncher(private val host: FragmentActivity) : () -> Unit {

    /**
     * Each call shows a new ChangePinActivity over host.
     */
    override fun invoke() {
        ActionRunner.showDialog(ChangePinActivity(host))
    }

}
