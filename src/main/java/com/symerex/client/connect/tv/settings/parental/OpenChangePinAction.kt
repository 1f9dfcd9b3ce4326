/*
 * Pushes a ChangePinFragment through the parental options fragment's navigator each time it is
 * invoked.
 */
package com.symerex.client.connect.tv.settings.parental

class OpenChangePinAction(private val fragment: ParentalControlOptionsFragment) : () -> Unit {

    override fun invoke() {
        fragment.navigator.pushUiFragment(ChangePinFragment(), true)
    }

}
