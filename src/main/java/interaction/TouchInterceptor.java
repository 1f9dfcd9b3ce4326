package interaction;

/**
 * Told of each touch event that reaches an InterceptableFrameLayout, before the layout dispatches
 * it.
 */
public interface TouchInterceptor {

    void onTouchIntercepted();
}
