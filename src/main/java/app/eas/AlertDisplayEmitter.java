package app.eas;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import com.symerex.client.connect.core.login.tasks.CallbackAdapter;
import com.symerex.client.connect.tv.UiFragmentNavigator;

/** Hands the alert to its fragment and shows the fragment when subscribed. */
public final class AlertDisplayEmitter implements ObservableOnSubscribe<Object> {

    public final EasAlertFragment fragment;

    public final AlertInfo alertInfo;

    public final EasAlertManager manager;

    public AlertDisplayEmitter(EasAlertManager easAlertManager, EasAlertFragment easAlertFragment, AlertInfo alertInfo) {
        this.manager = easAlertManager;
        this.fragment = easAlertFragment;
        this.alertInfo = alertInfo;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> observableEmitter) {
        EasAlertFragment fragment = this.fragment;
        // alertInfo and alertSubscription are set before the push, so the fragment's onStart and
        // onDestroyView find them set.
        fragment.alertInfo = this.alertInfo;
        fragment.alertSubscription = new CallbackAdapter(observableEmitter, 20);
        UiFragmentNavigator listener = this.manager.tvPresenter;
        // If a prior EAS alert is still being displayed, dismiss it so that the new one can be shown.
        if (listener.getCurrentFragment() instanceof EasAlertFragment) {
            listener.popFragment(true);
        }
        // The same fragment instance is pushed on every subscription to this emitter.
        listener.pushUiFragment(fragment, true);
    }
}
