package app.dispatch

/**
 * The episodes shown under the parental keypad: only those whose channel is in the guide's
 * lineup. [dmaFilter] keeps the answer for each channel id, so each channel is asked once.
 */
class PinKeypadHelper {
    val dmaFilter: MutableMap<String, Boolean> = HashMap()
}
