package restore

/**
 * Told, on the main thread, that the signed-in state was restored after the app came back to the
 * foreground (see ForegroundRestoreLoggedInStateTask).
 */
fun interface RestoreListener {
    fun onLoggedInStateRestored()
}
