package B6;

import app.mobile.callbacks.ActionCallbackListener;

import com.symerex.client.connect.core.parental.ParentalControlGate;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

/**
 * Mapping function chosen by kind over one captured target. Kind 6 (ParentalControlGate.resolve):
 * the content's parental rating becomes the PIN challenge over the gate's activity, showing that
 * rating (ActionCallbackListener kind 0): true once the right PIN is given, else it fails with
 * PlaybackException(14).
 */
public final class C_2 implements Function {
    public final Object target;
    public final int kind;

    public C_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            default:
                ParentalControlGate gate = (ParentalControlGate) target;
                return new SingleCreate<>(new ActionCallbackListener(gate, gate.activity, (String) value, 0));
        }
    }
}
