package functions;

/**
 * Run once a piece of work has completed.
 */
public interface CompletionCallback {

    void run();

    /** Called when the work has completed: runs the callback. */
    default void onComplete() {
        run();
    }
}
