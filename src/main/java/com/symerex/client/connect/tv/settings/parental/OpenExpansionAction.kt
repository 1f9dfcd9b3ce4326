/*
 * Pushes a PINEnforcementFragment through the parental options fragment's navigator each time it
 * is invoked.
 */
package com.symerex.client.connect.tv.settings.parental

class OpenExpansionAction(private val fragment: ParentalControlOptionsFragment) : () -> Unit {

    override fun invoke() {
        fragment.navigator.pushUiFragment(PINEnforcementFragment(), true)
    }

}
