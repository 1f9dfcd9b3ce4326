package async;

import android.content.Context;

import io.reactivex.rxjava3.core.Completable;

/**
 * One asynchronous step of a sequence (such as the login sequence), run in a context: started
 * when the returned Completable is subscribed, which completes when the step's work is done or
 * fails with the step's error.
 */
public interface Operation {
    Completable start(Context context);
}
