package async;

/**
 * Told how a step of a sequence ended: completed, or failed with an error.
 */
public interface PlaybackCallback {
    void onComplete();

    void onError(Throwable error);
}
