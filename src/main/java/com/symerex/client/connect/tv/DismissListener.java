/*
 * Handles a dialog dismissal. When restart is set, it pops the top fragment and shows the UI again
 * only if the pop succeeded; when restart is false, it does nothing visible.
 */
package com.symerex.client.connect.tv;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final TvControllerFragment owner;
    public final boolean restart;

    public DismissListener(TvControllerFragment owner, boolean restart) {
        this.owner = owner;
        this.restart = restart;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (restart) {
            UiFragmentNavigator navigator = owner.fragmentNavigator;
            if (navigator.popFragment(true)) {
                navigator.showUi(true, false);
            }
        } else {
            owner.getClass();
        }
    }
}
