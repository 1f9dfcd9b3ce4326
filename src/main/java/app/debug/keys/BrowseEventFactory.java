/*
 * Maps kind to one of five results as a Kotlin Function0: null after StringKeyLogger's integer key
 * check for 0, or a freshly built payload for an emergency alert, upgrade start, content filter
 * set or search result selection event.
 */
package app.debug.keys;

import kotlin.jvm.functions.Function0;

import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent;
import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeStartedEvent;
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent;
import com.symerex.client.connect.core.log.event.browse.SearchResultSelectedEvent;

public final class BrowseEventFactory implements Function0<Object> {
    // Selects which value this instance produces.
    public final int kind;

    public BrowseEventFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Every kind above 3, and every negative kind, reaches the default and builds the search
        // result selected payload.
        switch (this.kind) {
            case 0:
                StringKeyLogger.checkIntKey(2132018684);
                return null;
            case 1:
                return EmergencyAlertEvent.buildPayload();
            case 2:
                return AppUpgradeStartedEvent.buildPayload();
            case 3:
                return ContentFilterSetEvent.buildPayload();
            default:
                return SearchResultSelectedEvent.buildPayload();
        }
    }
}
