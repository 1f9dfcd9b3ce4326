/*
 * Calls one static ProducerSequenceFactory method on the stored factory, chosen by kind, and
 * returns its result. Kinds 0, 1 and 2 each have their own method, and any other value, negatives
 * included, takes the default.
 */
package app.startup;

import com.facebook.imagepipeline.core.ProducerSequenceFactory;

import app.callbacks.ActionCallback;

public final class ProducerLoaderThunk implements ActionCallback {
    public final int kind;
    public final ProducerSequenceFactory factory;

    public ProducerLoaderThunk(ProducerSequenceFactory factory, int kind) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> ProducerSequenceFactory.i(factory);
            case 1 -> ProducerSequenceFactory.n(factory);
            case 2 -> ProducerSequenceFactory.g(factory);
            default -> ProducerSequenceFactory.d(factory);
        };
    }
}
