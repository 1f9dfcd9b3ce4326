/*
 * Adapts ProfileManager.runTask to a one-argument function bound to one ProfileManager; the
 * argument must be a Runnable or the cast throws ClassCastException.
 */
package com.symerex.client.connect.core.login;

import kotlin.jvm.functions.Function1;

/**
 * Passes the given Runnable to ProfileManager.
 */
public final class ProfileTaskFunction implements Function1<Object, Object> {
    public final ProfileManager profileManager;

    public ProfileTaskFunction(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public final Object invoke(Object runnable) {
        return ProfileManager.runTask(profileManager, (Runnable) runnable);
    }
}
