package functions;

/**
 * Merges two values into one. It is also an RxJava BiFunction, so a merge can be handed to
 * operators such as reduce and zipWith.
 */
public interface BiFunction<T, U, R> extends io.reactivex.rxjava3.functions.BiFunction<T, U, R> {

    R merge(T first, U second);

    @Override
    default R apply(T first, U second) {
        return merge(first, second);
    }
}
