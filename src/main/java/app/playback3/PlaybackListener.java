package app.playback3;

/**
 * Receives the outcome of resolving a stream (the stream resolver's name for it): the URL to play,
 * or the error that stopped it, as {@link PlayUrlCallback} declares them;
 * {@link PlaybackEventHandler} is the one.
 */
public interface PlaybackListener extends PlayUrlCallback {
}
