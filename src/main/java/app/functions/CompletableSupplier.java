package app.functions;

/**
 * Supplies the source that a deferred RxJava stream subscribes to.
 */
public interface CompletableSupplier<T> extends io.reactivex.rxjava3.functions.Supplier<T> {
}
