package tv.guide;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread: the guide's loader calls back on a background thread, and
 * what it tells the screen must touch the views on the main thread.
 */
public final class MainThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    /** Queues the runnable to run on the main thread. */
    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
