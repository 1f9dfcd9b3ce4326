package app.gating;

import android.app.Activity;

import io.reactivex.rxjava3.core.Single;

/**
 * Asks the user for the parental PIN before gated content plays.
 */
public interface PinPrompt
{
    /**
     * Shows the PIN prompt over the activity with the message; succeeds with true once the PIN
     * is given, and fails when it is not.
     */
    Single<Boolean> requestPin(Activity activity, String message);
}
