package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.rxjava3.functions.Action;

/**
 * Run when the app's startup sequence has finished while the splash screen waits: the main screen
 * is opened in place of the splash screen's activity. Does nothing once the fragment has left its
 * activity.
 */
public final class SplashStartupCallback implements Action {
    public final SplashFragment fragment;

    public SplashStartupCallback(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
