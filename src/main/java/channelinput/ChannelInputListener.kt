/*
 * Callbacks for remote keys: channel digits and screen shortcuts.
 */
package channelinput

interface ChannelInputListener {
    fun openCatchUp(): Boolean
    fun openNetworksSeries()
    fun onDigitEntered(digit: Int)
    fun openProgramGuide()
}
