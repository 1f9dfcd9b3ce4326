/*
 * Watches a lifecycle owner and, on the first event at STARTED or later, stores the current epoch
 * millis under first_screen in the task's timings map. Events before STARTED leave it registered.
 */
package com.symerex.client.connect.tv;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.tasks.MultiTypeTask;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the time the first screen reaches STARTED, then stops observing.
 */
class UIFragmentManager$1 implements LifecycleEventObserver {
    public final MultiTypeTask task;
    public UIFragmentManager$1(MultiTypeTask task) {
        this.task = task;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (source.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            MultiTypeTask multiTypeTask = task;
            // A value already present is kept, so the earliest recorded time wins.
            if (!((ConcurrentHashMap) multiTypeTask.timings).containsKey("first_screen")) {
                ((ConcurrentHashMap) multiTypeTask.timings).put("first_screen", System.currentTimeMillis());
            }
            // Removing itself after the first qualifying event makes it fire once per owner.
            source.getLifecycle().removeObserver(this);
        }
    }
}
