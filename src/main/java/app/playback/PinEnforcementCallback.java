package app.playback;

/**
 * Whether the TV playback now starting waits for the parental PIN (its channel or program is
 * restricted). ParentalPinCallback reads it when the PIN entry ends: with it set, a right PIN
 * starts the initial channel again, and a channel key on a wrong or skipped PIN moves to the
 * adjacent channel.
 */
public final class PinEnforcementCallback {
    public static boolean pinRequired;

    private PinEnforcementCallback() {
    }
}
