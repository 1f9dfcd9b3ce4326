package async;

/**
 * A step of a sequence, ready to run: execute starts it and reports its end to the callback.
 */
public interface PlaybackCompletionCallback {
    void execute(PlaybackCallback callback);
}
