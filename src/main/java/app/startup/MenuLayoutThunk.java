/*
 * Dismisses the progress on the stored MenuLayout and returns null. The switch has only a default
 * branch, so every kind value takes the same path.
 */
package app.startup;

import com.symerex.client.connect.mobile.menu.MenuLayout;

import app.callbacks.ActionCallback;

public final class MenuLayoutThunk implements ActionCallback {

    public final Object target;
    public final int kind;

    /**
     * The target must be a MenuLayout, or the cast inside invoke fails.
     */
    public MenuLayoutThunk(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            default -> {
                int i = MenuLayout.DEFAULT_POSITION;
                ((MenuLayout) target).dismissProgress();
                yield null;
            }
        };
    }
}
