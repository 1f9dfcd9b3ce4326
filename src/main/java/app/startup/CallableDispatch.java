/*
 * Runs one of three unrelated actions on the stored target, chosen by kind. Kind 1 builds an
 * EventPayload.Builder payload, kind 2 advances a profile-select step and returns null, and any
 * other kind returns the "app_name" entry from a ClientDictionary.
 */
package app.startup;

import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.tv.LoginStatusChangeController;

import localization.ClientDictionary;

import app.callbacks.ActionCallback;

public final class CallableDispatch implements ActionCallback {
    public final int kind;
    public final Object target;

    /**
     * The target must have the type that its kind expects, or invoke fails with a
     * ClassCastException.
     */
    public CallableDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 1 -> ((EventPayload.Builder) target).buildRetaPayload();
            case 2 -> {
                ((LoginStatusChangeController.ProfileSelectStep) target).proceed();
                yield null;
            }
            default -> ((ClientDictionary) target).getValue("app_name");
        };
    }
}
