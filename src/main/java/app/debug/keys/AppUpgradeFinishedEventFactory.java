/*
 * Yields, per kind, null after StringKeyLogger's integer key check, or a freshly built
 * upgrade-finished or search event payload, as a Kotlin Function0.
 */
package app.debug.keys;

import kotlin.jvm.functions.Function0;

import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeFinishedEvent;
import com.symerex.client.connect.core.log.event.browse.SearchEvent;

public final class AppUpgradeFinishedEventFactory implements Function0<Object> {
    // Selects which value this instance produces.
    public final int kind;

    public AppUpgradeFinishedEventFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns null after the check, so callers must accept a null result; every kind
        // above 1, and every negative kind, gives the search payload.
        switch (this.kind) {
            case 0:
                StringKeyLogger.checkIntKey(2132018683);
                return null;
            case 1:
                return AppUpgradeFinishedEvent.buildPayload();
            default:
                return SearchEvent.buildPayload();
        }
    }
}
