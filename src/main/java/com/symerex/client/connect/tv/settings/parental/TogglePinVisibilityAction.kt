/*
 * Flips the fragment's headerVisible flag and shows its icon or removes it from layout to match.
 */
package com.symerex.client.connect.tv.settings.parental

import android.view.View

class TogglePinVisibilityAction(private val fragment: PINEnforcementFragment) : () -> Unit {

    override fun invoke() {
        val headerVisible = !fragment.headerVisible
        fragment.headerVisible = headerVisible
        fragment.binding.icon.setVisibility(if (headerVisible) View.VISIBLE else View.GONE)
    }

}
