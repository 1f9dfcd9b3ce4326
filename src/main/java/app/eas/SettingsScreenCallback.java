package app.eas;

import com.symerex.client.connect.core.epg.Channel;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Shows an EAN alert's SettingsScreen with the region's force-tune channel and completes when the
 * screen closes. The alert's id is stored as the last one shown ("last_ean_alert_id"), so that
 * EasAlertManager does not show the same alert again.
 */
public final class SettingsScreenCallback implements ObservableOnSubscribe<Object> {

    public final EasAlertManager manager;
    public final SettingsScreen screen;
    public final Channel channel;
    public final String alertId;

    public SettingsScreenCallback(EasAlertManager manager, SettingsScreen screen, Channel channel, String alertId) {
        this.manager = manager;
        this.screen = screen;
        this.channel = channel;
        this.alertId = alertId;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        screen.channel = channel;
        screen.alertId = alertId;
        screen.emitter = emitter;
        manager.sharedPreferences.editor.putString("last_ean_alert_id", alertId).apply();
        manager.tvPresenter.pushUiFragment(screen, true);
    }
}
