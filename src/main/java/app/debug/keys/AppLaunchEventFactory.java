/*
 * Yields, per kind, either null after StringKeyLogger's integer key check, or a freshly built app
 * launch or PIN entered event payload, as a Kotlin Function0.
 */
package app.debug.keys;

import kotlin.jvm.functions.Function0;

import com.symerex.client.connect.core.log.event.applifecycle.AppLaunchEvent;
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent;

public final class AppLaunchEventFactory implements Function0<Object> {
    // Selects which value this instance produces.
    public final int kind;

    public AppLaunchEventFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 and 1 builds the PIN entered payload.
        switch (this.kind) {
            case 0:
                StringKeyLogger.checkIntKey(2132018681);
                return null;
            case 1:
                return AppLaunchEvent.buildPayload();
            default:
                return PinEnteredEvent.buildPayload();
        }
    }
}
