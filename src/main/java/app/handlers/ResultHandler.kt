package app.handlers

/**
 * Told the viewer's answer to a dialog that asks for a decision: [accepted] is true when the
 * positive button was pressed.
 */
fun interface ResultHandler {
    fun onResult(accepted: Boolean)
}
