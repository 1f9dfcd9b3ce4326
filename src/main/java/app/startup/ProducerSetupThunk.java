/*
 * Calls one static ProducerSequenceFactory method on the stored target, chosen by kind, and
 * returns its result. Kinds 0, 1 and 2 each have their own method, and any other value, negatives
 * included, takes the default.
 */
package app.startup;

import com.facebook.imagepipeline.core.ProducerSequenceFactory;

import app.callbacks.ActionCallback;

public final class ProducerSetupThunk implements ActionCallback {
    public final ProducerSequenceFactory target;
    public final int kind;

    public ProducerSetupThunk(ProducerSequenceFactory target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> ProducerSequenceFactory.r(target);
            case 1 -> ProducerSequenceFactory.j(target);
            case 2 -> ProducerSequenceFactory.h(target);
            default -> ProducerSequenceFactory.p(target);
        };
    }
}
