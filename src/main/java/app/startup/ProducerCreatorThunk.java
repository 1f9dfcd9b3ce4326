/*
 * Calls one static ProducerSequenceFactory method on the stored factory, chosen by kind, and
 * returns its result. Kinds 0 and 1 each have their own method, and any other value, negatives
 * included, takes the default.
 */
package app.startup;

import com.facebook.imagepipeline.core.ProducerSequenceFactory;

import app.callbacks.ActionCallback;

public final class ProducerCreatorThunk implements ActionCallback {
    public final int kind;
    public final ProducerSequenceFactory target;

    public ProducerCreatorThunk(ProducerSequenceFactory target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> ProducerSequenceFactory.f(target);
            case 1 -> ProducerSequenceFactory.l(target);
            default -> ProducerSequenceFactory.q(target);
        };
    }
}
