package functions;

/**
 * Supplies the source that a deferred RxJava stream subscribes to (Observable.defer and the like).
 */
public interface CompletableSupplier<T> extends io.reactivex.rxjava3.functions.Supplier<T> {
}
