package guard

import com.symerex.client.connect.mobile.parental.PinEntryBaseActivity

/**
 * Keeps protected content behind the parental PIN: [pinDialog] asks for it. When the PIN check's
 * error alert is answered with its positive button, the dialog asks again.
 */
class ParentalGuard {
    @JvmField
    var pinDialog: PinEntryBaseActivity? = null
}
