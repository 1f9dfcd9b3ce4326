/*
 * Defers a ProfileManager call until get is invoked. Kind 0 adds a profile from an
 * AddProfilePostData argument, and any other kind loads a profile by its String argument; the
 * result is whatever ProfileManager returns.
 */
package com.symerex.client.connect.core.login;

import functions.CompletableSupplier;

import com.symerex.client.rest.data.AddProfilePostData;

public final class ProfileSupplier implements CompletableSupplier {
    public final int kind;
    public final ProfileManager profileManager;
    public final Object argument;

    public ProfileSupplier(ProfileManager profileManager, Object supplier, int i) {
        this.kind = i;
        this.profileManager = profileManager;
        this.argument = supplier;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ProfileManager.addProfile(profileManager, (AddProfilePostData) argument);
            default:
                return ProfileManager.loadProfile(profileManager, (String) argument);
        }
    }
}
