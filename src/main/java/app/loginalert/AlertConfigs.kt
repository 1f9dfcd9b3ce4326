package app.loginalert

/**
 * Home of the plain alert configuration, [AlertConfigImpl].
 */
object AlertConfigs {
    /** An alert configuration with no preset content: set the fields, then show it. */
    open class AlertConfigImpl : AlertConfig() {
        /** Told when the alert's dialog has been shown. */
        interface OnShowListener {
            fun onShow(dialog: MobiAlertDialog?)
        }
    }
}
