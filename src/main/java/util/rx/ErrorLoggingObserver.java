package util.rx;

import app.device.SwitchFunction;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A basic logging observer which can be used when a more complex implementation is not needed.
 * @param <T> Generic type for the emitted object in this Observer
 */
public class ErrorLoggingObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        // Do nothing
    }

    @Override
    public void onNext(T dto) {
        // Do nothing
    }

    /**
     * Only errors are logged, at debug level; onError and onComplete are final, so subclasses can
     * override only onSubscribe and onNext.
     */
    @Override
    public final void onError(Throwable throwable) {
        Logger2.getInstance().debug("d", SwitchFunction.concatWithError("onError() with throwable: ", throwable));
    }

    @Override
    public final void onComplete() {
        // Do nothing
    }
}
