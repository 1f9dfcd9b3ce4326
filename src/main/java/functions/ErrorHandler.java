package functions;

/**
 * The consumer handed to RxJava's error side (subscribe's onError, doOnError) and to the recording
 * calls that take a response handler. Its value is not typed: implementers cast what they expect
 * (a Throwable, a Result2, an Action).
 */
@SuppressWarnings("rawtypes")
public interface ErrorHandler extends io.reactivex.rxjava3.functions.Consumer {
}
