package functions;

/**
 * A test handed to RxJava filters.
 */
public interface Predicate<T> extends io.reactivex.rxjava3.functions.Predicate<T> {
}
