package playback

/**
 * Starts a TV playback once its authorization has answered: [app.playback.MultiActionRunnable]
 * kind 0 (the helper, whether the start is authorized, the stream's Uri), which clears the screens
 * over the player, hides the UI and starts the main session on the Uri.
 */
typealias PlaybackStartAction = app.playback.MultiActionRunnable
