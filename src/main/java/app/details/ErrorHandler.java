package app.details;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Errors of a details screen's loads. Kind 1: the details themselves failed; the failure is
 * logged and passed on, so the screen's error consumer gets it. Kind 2: the related content
 * failed; it is logged and left out.
 */
public final class ErrorHandler<T> implements Function<Throwable, T> {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T apply(Throwable throwable) {
        if (kind == 1) {
            Logger2.getInstance().error("e", "Failed to load details. error: " + throwable);
            return (T) Completable.error(throwable);
        }
        Logger2.getInstance().error("e", "Failed to load related content. error: " + throwable);
        return (T) Observable.empty();
    }
}
