package com.symerex.client.connect.mobile;

import app.loginalert.ErrorListener;
import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.functions.Action;

/**
 * The action the splash screen runs when its wait on the startup sequence completes: it runs the
 * startup callback, and when that fails, the failure is logged and shown as an error alert over
 * the splash screen (through SplashFragment.handleAction).
 */
public final class SplashErrorCallback implements Action {
    public final SplashFragment fragment;
    public final SplashStartupCallback startupCallback;

    public SplashErrorCallback(SplashFragment fragment, SplashStartupCallback startupCallback) {
        this.fragment = fragment;
        this.startupCallback = startupCallback;
    }

    @Override
    public void run() {
        try {
            startupCallback.run();
        } catch (Exception e) {
            Logger2.getInstance().error("E", "Splash startup failed: {}", e);
            fragment.handleAction(new ErrorListener(new ErrorListener.Builder("Splash startup error: " + e)));
        }
    }
}
