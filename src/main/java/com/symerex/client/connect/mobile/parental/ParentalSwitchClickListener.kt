/*
 * Handles taps on the parental switch by routing the change through a PIN dialog. For a profile
 * marked migrated, it shows MigrationUpgradeDialog, whose callback opens PinEnforcementCallback,
 * and resets the switch to stored state right away. Otherwise it opens PinEnforcementCallback
 * directly with a SecondaryActionRunnable callback.
 */
package com.symerex.client.connect.mobile.parental

import actions.ActionRunner
import android.view.View
import android.widget.Switch
import com.symerex.client.connect.core.AppManager
import app.playback.BindingRunnable
import app.playback.SecondaryActionRunnable
import app.ui.MigrationUpgradeDialog

class ParentalSwitchClickListener(private val fragment: ParentalControlOptionFragment, private val switchView: Switch)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // The == true check sends a null flag to the else branch, the same as false.
        if (AppManager.appDependencies.getProfileManager().isUnityMigrated == true) {
            // With no attached activity nothing happens in this branch, not even the switch reset.
            fragment.activity?.let { activity ->
                fragment.activity?.let { host ->
                    MigrationUpgradeDialog(host, {
                        val callback = BindingRunnable(3, fragment, switchView)
                        val dialog = PinEnforcementCallback(activity, callback)
                        ActionRunner.showDialog(dialog)
                    }).show()
                }
                // Runs right after show, not after the dialog closes, so the switch shows the
                // stored value while the dialog is up.
                ParentalControlOptionFragment.applyParentalState(switchView)
            }
        } else {
            val callback = SecondaryActionRunnable(3, fragment, switchView)
            // fragment.activity is passed as is here and may be null.
            val dialog = PinEnforcementCallback(fragment.activity, callback)
            ActionRunner.showDialog(dialog)
        }
    }

}
