package app.errors;

import com.symerex.client.connect.core.log.Logger2;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The error side of an asynchronous step; [kind] says which step and [target] is the object it
 * ran for.
 *
 * Kind 6: rendering an EAS alert of an app.eas.EasAlertManager (with its audio) failed. The
 * failure is logged under the alert listener's tag; the error still ends the render.
 */
public final class ErrorHandler implements Consumer<Throwable> {
    public final Object target;
    public final int kind;

    public ErrorHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        switch (kind) {
            case 6:
                Logger2.getInstance().error("TVEASAlertListener", "Rendering EAS alert failed: " + error.getMessage());
                break;
            default:
                break;
        }
    }
}
