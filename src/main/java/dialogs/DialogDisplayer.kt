package dialogs

/** Shows a dialog once it may be shown. */
interface DialogDisplayer {
    fun show()
}
