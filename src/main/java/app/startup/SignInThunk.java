/*
 * Builds a sign-in event payload from the stored platform and service on each call. Kind is
 * stored, but the switch has only a default, so it never changes the result.
 */
package app.startup;

import com.symerex.client.connect.core.log.event.auth.AuthSignInEvent;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

import app.callbacks.ActionCallback;

public final class SignInThunk implements ActionCallback {

    public final Object obj;
    public final Object target;
    public final int kind;

    /**
     * The arguments come kind first, then the AuthPlatform target and the AuthService obj, which
     * differs from the target-then-kind order of the other thunks.
     */
    public SignInThunk(int kind, Object target, Object obj) {
        this.kind = kind;
        this.target = target;
        this.obj = obj;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            default -> AuthSignInEvent.buildPayload((AuthPlatform) target, (AuthService) obj);
        };
    }
}
