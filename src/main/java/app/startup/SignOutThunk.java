/*
 * Builds a sign-out event payload from the stored platform and service on each call. Kind is
 * stored, but the switch has only a default, so its value never changes the result.
 */
package app.startup;

import com.symerex.client.connect.core.log.event.auth.AuthSignOutEvent;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

import app.callbacks.ActionCallback;

public final class SignOutThunk implements ActionCallback {
    public final Object obj;
    public final Object target;
    public final int kind;

    /**
     * The arguments come kind first, then the AuthPlatform target and the AuthService obj; the
     * wrong types make the casts in invoke fail.
     */
    public SignOutThunk(int kind, Object target, Object obj) {
        this.kind = kind;
        this.target = target;
        this.obj = obj;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            default -> AuthSignOutEvent.buildPayload((AuthPlatform) target, (AuthService) obj);
        };
    }
}
