package app.callbacks;

import io.reactivex.rxjava3.functions.Action;

import kotlin.jvm.functions.Function0;

/**
 * A callback that takes no argument. It is handed both to RxJava (as an Action: fromAction,
 * doOnComplete, subscribe) and to Kotlin code that calls it as a function (lazy initializers,
 * deferred tasks). An implementer writes either run() or invoke(); the other one calls it.
 */
public interface ActionCallback extends Action, Function0<Object> {
    @Override
    default void run() {
        invoke();
    }

    /**
     * Runs the callback and gives null, for implementers that only write run().
     */
    @Override
    default Object invoke() {
        run();
        return null;
    }
}
