/*
 * Restarts the controller's watch on profile entitlement updates when invoked as a Kotlin
 * Function0. It disposes any live pending subscription, subscribes a fresh UiEventCallback on the
 * main thread, stores that subscription back on the controller and clears uiSequenceRunning. If a
 * fragment was given, it then pops navigation back to that fragment's class. It returns null
 * because Function0 must return a value.
 */
package com.symerex.client.connect.tv;

import app.tv.mainnav.BaseProfileFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.UiEventCallback;

import kotlin.jvm.functions.Function0;

public final class ResubscribeAction implements Function0 {
    public final LoginStatusChangeController owner;
    public final BaseProfileFragment callback;

    public ResubscribeAction(LoginStatusChangeController owner, BaseProfileFragment callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        LoginStatusChangeController controller = this.owner;
        Disposable pendingSubscription = controller.pendingSubscription;
        // Disposing the old subscription first stops it from delivering updates alongside the one
        // that replaces it.
        boolean existsPending = pendingSubscription != null && !pendingSubscription.isDisposed();
        if (existsPending) {
            controller.pendingSubscription.dispose();
        }

        Disposable subscription = AppManager.INSTANCE.getEntitlements().updatedProfileEntitlements
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UiEventCallback(controller, 2));
        controller.pendingSubscription = subscription;
        controller.uiSequenceRunning = false;
        
        BaseProfileFragment callback = this.callback;
        if (callback != null) {
            // The runtime class is used, so a subclass instance pops back to that subclass.
            Class<?> fragmentClass = callback.getClass();
            controller.navigator.popBackTo(fragmentClass);
        }
        return null;
    }
}
