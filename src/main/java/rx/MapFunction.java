package rx;

/**
 * A mapping step handed to RxJava operators, over untyped values.
 */
public interface MapFunction extends io.reactivex.rxjava3.functions.Function<Object, Object> {
}
