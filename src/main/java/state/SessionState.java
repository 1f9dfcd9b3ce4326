package state;

/**
 * Whether the session is active; IndexedRunnable (code 3) marks it inactive.
 */
public final class SessionState {

    public static boolean active;

    private SessionState() {
    }
}
