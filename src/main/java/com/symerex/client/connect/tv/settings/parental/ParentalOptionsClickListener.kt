/*
 * Routes clicks on the parental options screen. The first option opens PIN enforcement, the second
 * opens change PIN, and the disable option shows the parental control dialog. For unity-migrated
 * profiles the first two options show the migration upgrade dialog instead, passing the screen to
 * open as its action.
 */
package com.symerex.client.connect.tv.settings.parental

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.ParentalControlDialogs
import com.symerex.client.util.FeatureFlagsHolder
import app.ui.MigrationDialogs

internal class ParentalOptionsClickListener(private val fragment: ParentalControlOptionsFragment) : View.OnClickListener {
    override fun onClick(target: View) {
        target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
        // This is recorded for every click before the branch below, including clicks on views that
        // match no option.
        fragment.focusViewId = target.id
        when (target) {
            fragment.binding.firstOption -> {
                if (AppManager.profileManager.isUnityMigrated) {
                    val flags = FeatureFlagsHolder.flags
                    // The boolean is true when either the V2-enabled flag or the V2-required flag
                    // is set.
                    MigrationDialogs.showMigrationUpgradeDialog(fragment.activity,
                            flags.unityMigrationV2Enabled || flags.unityMigrationV2Required,
                            OpenExpansionAction(fragment))
                }
                else {
                    fragment.navigator.pushUiFragment(PINEnforcementFragment(), true)
                }
            }
            fragment.binding.secondOption -> {
                if (AppManager.profileManager.isUnityMigrated) {
                    val flags = FeatureFlagsHolder.flags
                    MigrationDialogs.showMigrationUpgradeDialog(fragment.activity,
                            flags.unityMigrationV2Enabled || flags.unityMigrationV2Required,
                            OpenChangePinAction(fragment))
                }
                else
                    fragment.navigator.pushUiFragment(ChangePinFragment(), true)
            }
            // The dismiss listener deselects this option once the dialog closes.
            fragment.binding.parentalControlOption -> ParentalControlDialogs.show(fragment.activity, ParentalOptionsDismissListener(fragment))
        }
    }

}
