package kotlin.reflect.jvm.internal.impl.resolve.deprecation;

/** The levels of a deprecation, from the mildest to the strictest. */
public enum DeprecationLevelValue {
    WARNING,
    ERROR,
    HIDDEN
}
