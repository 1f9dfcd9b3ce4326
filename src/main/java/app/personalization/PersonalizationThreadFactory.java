/*
 * Names every thread it makes Personalization and gives it priority 10, the highest Java thread
 * priority.
 */
package app.personalization;

import java.util.concurrent.ThreadFactory;

public final class PersonalizationThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Personalization");
        thread.setPriority(10);
        return thread;
    }
}
