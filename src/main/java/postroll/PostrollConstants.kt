package postroll

/** Shared by the postroll classes: the log tag of the postroll flow. */
object PostrollConstants {
    const val TAG = "Postroll"
}
