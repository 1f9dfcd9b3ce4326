package app.connect.factories;

/**
 * What hands out the app's shared objects. {@link AppDependencies} is the one implementation;
 * callers that need its objects cast to it.
 */
public interface AppDependencyProvider {
}
