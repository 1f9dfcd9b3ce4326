package dialogs

/**
 * A message with one button. The [Builder] takes the message text; [Builder.prepare] gives it its
 * button (the OK text when none was set) before it is shown.
 */
object MessageDialog {

    class Builder(message: String?) : DialogBuilder() {

        init {
            this.message = message
        }

        var buttonRes: Int = 0

        fun prepare(): Builder {
            setButtons(if (buttonRes > 0) buttonRes else com.symerex.client.connect.core.R.string.alert_ok, 0, 0)
            cancelable = true
            return this
        }
    }
}
