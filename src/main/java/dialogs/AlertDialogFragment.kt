package dialogs

/** The plain alert: its [Builder] sets the title, message and positive button, then shows it. */
object AlertDialogFragment {

    class Builder : DialogBuilder()
}
