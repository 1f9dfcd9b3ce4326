package com.symerex.client.connect.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

/**
 * Holds actions that must wait until the observed lifecycle is resumed. Callers run an action at
 * once while the lifecycle is resumed and otherwise add it to pendingActions, both while holding
 * this handler's lock; the queued actions run, in order, on the next resume.
 */
public final class ActivityLifeCycleActionHandler implements LifecycleEventObserver {

    public final Lifecycle lifecycle;
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();

    public ActivityLifeCycleActionHandler(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_RESUME) {
            return;
        }
        ArrayList<Runnable> actions;
        synchronized (this) {
            actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }
}
