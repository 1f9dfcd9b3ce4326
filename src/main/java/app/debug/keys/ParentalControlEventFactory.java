/*
 * Yields, per kind, null after StringKeyLogger's integer key check, a new SizedCollection built
 * with 12, or a parental control event payload, as a Kotlin Function0.
 */
package app.debug.keys;

import app.collection.SizedCollection;
import kotlin.jvm.functions.Function0;

import com.symerex.client.connect.core.log.event.browse.ParentalControlEvent;

public final class ParentalControlEventFactory implements Function0<Object> {
    // Selects which value this instance produces.
    public final int kind;

    public ParentalControlEventFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 2 and up, and negative kinds, fall to the parental control payload.
        switch (this.kind) {
            case 0:
                StringKeyLogger.checkIntKey(2132018680);
                return null;
            case 1:
                return new SizedCollection<>(12);
            default:
                return ParentalControlEvent.buildPayload();
        }
    }
}
