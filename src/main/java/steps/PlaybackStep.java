package steps;

import io.reactivex.rxjava3.core.Observable;

/**
 * One check of the playback sequence, run before content plays (a parental-rating gate, a
 * subscription check, ...). A failed step stops playback unless it can be resolved, for example by
 * a PIN prompt.
 */
public interface PlaybackStep {

    /** Emits whether the content passes this step. */
    Observable<Boolean> check();

    /** Which step this is; each step kind has its own number. */
    int getType();

    /** Tries to resolve a failed check; emits whether the content passes afterwards. */
    default Observable<Boolean> resolve() {
        return Observable.just(false);
    }

    /** Whether a failed check can be resolved through {@link #resolve()}. */
    default boolean isResolvable() {
        return false;
    }

    /** Whether a failed check stops playback. */
    default boolean isRequired() {
        return true;
    }

    /** The check run off the sequence's thread, for steps that must run elsewhere; by default the plain check. */
    default Observable<?> checkAsync() {
        return check();
    }
}
