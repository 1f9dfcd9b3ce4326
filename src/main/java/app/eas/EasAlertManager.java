/*
 * Polls for emergency alerts through the AlertPoller base class and turns each alert into a
 * Completable chosen by its event code. The constructor passes the EAS REST service, client config
 * and profile manager to the base class. It then takes the EPG repository, preferences, carrier
 * REST settings and HTTP client from the app dependencies and replaces the static alertPresenter.
 * renderAlert is the per-alert hook; its action and deferred Completables do work only when
 * subscribed. AudioUrlCallable reads restSettings from this object to build audio URLs.
 */
package app.eas;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import app.alerts.AlertPoller;
import app.dispatch.DeferredLoader;
import app.dispatch.DeferredTask2;
import app.connect.factories.AppDependencies;
import app.playback.LoadingStateSubscriber;
import presenter.AlertPresenter;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.eas.rest.EAS;
import com.symerex.client.connect.core.epg.EpgRepository;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.IndexedRunnable;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.rest.MobiRestSettings;

import okhttp3.OkHttpClient;

/**
 * Handles EAS alerts on the TV: depending on the event code, an alert is shown
 * with or without its audio.
 */
public final class EasAlertManager extends AlertPoller {

    /**
     * Static, so it is shared by every instance; stopPolling clears it.
     */
    public static boolean alertActive;

    /**
     * Static, so each new manager overwrites the presenter created by the previous one.
     */
    public static AlertPresenter alertPresenter;
    public final Context context;
    public final UiFragmentNavigator tvPresenter;
    public final EpgRepository epgRepository;
    public final PreferencesManager sharedPreferences;
    public final MobiRestSettings restSettings;
    public final OkHttpClient httpClient;

    public EasAlertManager(Context context, UiFragmentNavigator tvPresenter, TvControllerFragment tvController, ProfileManager profileManager) {
        // pass in rest service for alerts
        super(AppManager.appDependencies.restConnector().getNewService(EAS.class), AppManager.INSTANCE.clientConfig(), profileManager);

        EpgRepository epgRepository = AppManager.appDependencies.getEpgRepository();
        PreferencesManager sharedPreferences = PreferencesManager.getInstance();
        MobiRestSettings restSettings = AppManager.appDependencies.getCarrierInfoProvider().get();
        OkHttpClient httpClient = AppManager.appDependencies.restConnector().getHttpClient();

        this.context = context;
        alertPresenter = new AlertPresenter(9, tvPresenter, tvController);
        this.tvPresenter = tvPresenter;
        this.epgRepository = epgRepository;
        this.sharedPreferences = sharedPreferences;
        this.restSettings = restSettings;
        this.httpClient = httpClient;
    }

    @Override
    public final Completable renderAlert(Alert alert, String alertId) {
        String eventCode = alert.event_code;
        Completable renderAlert;
        if (eventCode != null) {
            Completable fallbackCompletable;
            // Codes are upper-cased first, so "ean" also takes the EAN branch. Empty and
            // unrecognised codes both run IndexedRunnable(3), and unrecognised codes then run
            // DeferredLoader after it. EAN alerts skip that first step.
            switch (eventCode.toUpperCase()) {
                case "":
                    fallbackCompletable = new io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(new IndexedRunnable(3));
                    break;
                case "EAN": {
                    // CompletableDefer calls the supplier when the Completable is subscribed, so
                    // the EAN work happens once per subscription and not when renderAlert returns.
                    Completable showAlert = new io.reactivex.rxjava3.internal.operators.completable.CompletableDefer((io.reactivex.rxjava3.functions.Supplier) new DeferredTask2(4, this, alert));
                    fallbackCompletable = showAlert;
                    break;
                }
                default: {
                    fallbackCompletable = new io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(new IndexedRunnable(3));
                    Completable fetchMediaUrl = new io.reactivex.rxjava3.internal.operators.completable.CompletableDefer((io.reactivex.rxjava3.functions.Supplier) new DeferredLoader(3, this, alert));
                    // andThen subscribes to fetchMediaUrl only after the first action completes;
                    // if that action throws, the media step never runs and the error propagates.
                    fallbackCompletable = fallbackCompletable.andThen(fetchMediaUrl);
                    break;
                }
            }
            renderAlert = fallbackCompletable;
        } else {
            // A null event code yields an empty Completable, which completes at once without
            // showing anything.
            Logger2.getInstance().warn("TVEASAlertListener", "got null alert event_code!");
            renderAlert = io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty.INSTANCE;
        }
        return renderAlert;
    }

    @Override
    public final synchronized void stopPolling() {
        // The base-class stop runs first and the static flag is cleared afterwards. synchronized
        // serialises this only against other synchronized calls on the same instance, even though
        // the flag is static.
        super.stopPolling();
        alertActive = false;
    }

    @Override
    public final Completable createAlertSource() {
        // Subscribes to the LoadingStateSubscriber source on the Android main thread and keeps
        // only its completion or error, dropping any emitted items.
        return Observable
                        .create(new LoadingStateSubscriber())
                        .ignoreElements()
                        .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }
}
