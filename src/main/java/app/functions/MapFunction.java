package app.functions;

/**
 * A mapping step handed to RxJava operators such as map and flatMap.
 */
public interface MapFunction<T, R> extends io.reactivex.rxjava3.functions.Function<T, R> {
}
