package app.eas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.tv.R;

import app.tv.mainnav.BaseProfileFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * The screen of an Emergency Action Notification (EAN): it tells the viewer of the national alert
 * and offers to tune to the region's alert channel (the force-tune button,
 * app.content.ClickDispatcher kind 15); its other button (app.ui.content.ClickDispatcher kind 20)
 * closes it. Unless the viewer tunes, it closes by itself after the configured auto-dismiss time.
 * SettingsScreenCallback shows it and is told when it closes.
 */
public class SettingsScreen extends BaseProfileFragment {

    /** The region's force-tune channel, or null when the region has none. */
    public Channel channel;

    /** The id of the alert shown. */
    public String alertId;

    /** The auto-dismiss timer; disposed and cleared once the viewer tunes to the alert channel. */
    public Disposable subscription;

    /** Told when the screen closes; set by SettingsScreenCallback. */
    public ObservableEmitter<Object> emitter;

    public final int autoDismissSeconds = AppManager.INSTANCE.clientConfig().getInt("emergency_alert_auto_dismiss_duration");

    @Override
    public String getScreenName() {
        return "EAN Alert";
    }

    @Override
    public boolean handlesBackNavigation() {
        // The alert stays until a button closes it or the timer runs out.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_ean_alert_screen, container, false);
        Button tuneButton = view.findViewById(R.id.ean_tune_button);
        Button closeButton = view.findViewById(R.id.ean_close_button);
        // Without a force-tune channel there is nothing to tune to.
        if (channel == null) {
            tuneButton.setVisibility(View.GONE);
        } else {
            tuneButton.setOnClickListener(new app.content.ClickDispatcher(this, 15));
        }
        closeButton.setOnClickListener(new app.ui.content.ClickDispatcher(this, 20));
        TextView messageView = view.findViewById(R.id.ean_message);
        messageView.setText(AppManager.INSTANCE.clientDictionary().getString(R.string.ean_alert_message));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInflated = true;
        if (subscription == null) {
            subscription = Observable.timer(Math.max(0, autoDismissSeconds), TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> onButtonClicked());
        }
    }

    /** Closes the screen: the timer is stopped, the screen popped and its caller told. */
    public void onButtonClicked() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        if (navigator != null && isAdded()) {
            navigator.popFragment(true);
        }
        complete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        complete();
    }

    /** Tells SettingsScreenCallback's observer, once, that the screen has closed. */
    public void complete() {
        ObservableEmitter<Object> e = emitter;
        emitter = null;
        if (e != null && !e.isDisposed()) {
            e.onComplete();
        }
    }
}
