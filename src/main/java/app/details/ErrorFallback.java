package app.details;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * Kind 6: seasons of a series that fail to load are logged and left out; the details screen goes
 * on without them.
 */
public final class ErrorFallback implements Function<Throwable, ObservableSource<Object>> {
    public final int kind;

    public ErrorFallback(int kind) {
        this.kind = kind;
    }

    @Override
    public ObservableSource<Object> apply(Throwable throwable) {
        Logger2.getInstance().error("e", "Failed to load seasons. error: " + throwable);
        return Observable.empty();
    }
}
