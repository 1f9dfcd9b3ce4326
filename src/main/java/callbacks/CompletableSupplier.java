package callbacks;

/**
 * Supplies the source that a deferred RxJava stream subscribes to, over untyped values.
 */
public interface CompletableSupplier extends io.reactivex.rxjava3.functions.Supplier<Object> {
}
