package util.rx;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds a subject together with a queue of items.
 */
public final class QueuedSubject<T> {

    /**
     * Neither field is initialized here; both stay null until the holder assigns them.
     */
    public ConcurrentLinkedQueue queue;
    public PublishSubject<T> subject;

    public interface Condition {
        boolean check();
    }
}
