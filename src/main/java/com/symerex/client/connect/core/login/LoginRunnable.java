/*
 * Runs one of two deferred actions: kind 0 invokes target as an ActionCallback, and any other kind
 * hands target to LoginController.runDeferred, so target's type must match kind or the cast
 * throws.
 */
package com.symerex.client.connect.core.login;

import app.callbacks.ActionCallback;

/**
 * Runnable for the logout callback or a LoginController action, chosen by kind.
 */
public final class LoginRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public LoginRunnable(Object ActionCallback, int i) {
        this.kind = i;
        this.target = ActionCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ActionCallback) this.target).invoke();
                return;
            default:
                LoginController.runDeferred((LoginController) this.target);
        }
    }
}
