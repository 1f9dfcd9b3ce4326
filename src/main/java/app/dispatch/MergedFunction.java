package app.dispatch;

import io.reactivex.rxjava3.functions.Function;

/**
 * The Function of the merged mappers (ResultMapper3, ResponseMapper2, ResponseTransformer,
 * SwitchFunction, SwitchMapper, PlaybackSessionModelFactory), whose kinds return a value, a list or
 * a stream: raw, as the Java mappers (ResponseMapper, PlaybackResolveMapper) implement Function, so
 * that Java's map, flatMap and flatMapIterable take each of them for the kind they are made with.
 */
public interface MergedFunction extends Function {
}
