package functions;

/**
 * Run once a piece of work has completed.
 */
public interface CompletionCallback {

    void run();
}
