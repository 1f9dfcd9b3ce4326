package com.symerex.client.connect.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the splash screen's branding images when the branding is updated (the local
 * "action-branding-updated" broadcast). Registered by SplashFragment on tablet layouts only.
 */
public final class BrandingUpdateReceiver extends BroadcastReceiver {
    public final SplashFragment fragment;

    public BrandingUpdateReceiver(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The images go into the fragment's view, so an update that arrives without one is skipped.
        if (fragment.getView() != null) {
            fragment.loadBrandingImages();
        }
    }
}
