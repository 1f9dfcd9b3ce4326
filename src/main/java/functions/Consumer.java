package functions;

/**
 * A callback handed to RxJava subscribe and doOn operators.
 */
public interface Consumer<T> extends io.reactivex.rxjava3.functions.Consumer<T> {
}
