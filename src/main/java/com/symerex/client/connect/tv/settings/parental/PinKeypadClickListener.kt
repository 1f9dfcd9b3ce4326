/*
 * Handles clicks for two targets, chosen by kind. Kind 0 toggles the enforcement screen's header.
 * Any other kind treats the target as a PinKeypadHelper and edits its PIN text.
 */
package com.symerex.client.connect.tv.settings.parental

import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.util.FeatureFlagsHolder
import app.ui.MigrationDialogs

internal class PinKeypadClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // header toggle of the pin enforcement screen
            0 -> {
                val fragment = target as PINEnforcementFragment
                if (AppManager.profileManager.isUnityMigrated) {
                    val flags = FeatureFlagsHolder.flags
                    MigrationDialogs.showMigrationUpgradeDialog(fragment.activity,
                            flags.unityMigrationV2Enabled || flags.unityMigrationV2Required,
                            TogglePinVisibilityAction(fragment))
                } else {
                    // Flips headerVisible and shows or hides the icon to match.
                    // PinEnforcementCallback reads this flag to choose between toggling and
                    // checking.
                    fragment.headerVisible = !fragment.headerVisible
                    fragment.binding.icon.visibility = if (fragment.headerVisible) View.VISIBLE else View.GONE
                }
            }
            else -> {
                val helper = target as PinKeypadHelper
                val pinEntryView = helper.pinEntryView
                val currentPinDigits = pinEntryView.text.toString()
                // Each key's tag must be a String, otherwise the cast throws.
                val key = view.tag as String
                val numberPattern = Regex("[-+]?\\d*\\.?\\d+")
                // A numeric tag is appended, so "12" with key "3" becomes "123". Any other tag
                // deletes the last digit, turning "12" into "1", and does nothing when the PIN is
                // empty.
                if (numberPattern.matches(key)) {
                    pinEntryView.setText(currentPinDigits + view.tag)
                } else if (currentPinDigits.isNotEmpty()) { // delete
                    pinEntryView.setText(currentPinDigits.substring(0, maxOf(currentPinDigits.length - 1, 0)))
                }
            }
        }
    }
}
