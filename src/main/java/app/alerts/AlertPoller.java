/*
 * Polls for emergency alerts for one fipscode on a repeating tick and keeps at most one polling
 * subscription alive. The constructor builds one shared tick stream on the I/O scheduler and hands
 * it a ChainedFunction that returns the current pollDelay. startPolling refreshes pollDelay from
 * client config and runs the subclass's createAlertSource first. It then turns each tick into an
 * alert fetch through ResultMapper. stopPolling disposes the current subscription, and
 * startPolling calls it first, so a restart replaces the running poll rather than adding a second
 * one.
 */
package app.alerts;

import app.dispatch.ActionDispatcher;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import app.rx.schedulers.Schedulers;
import app.tv.flow.InitTaskEmitter;

import android.os.Looper;

import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.eas.rest.EAS;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek;

import java.util.concurrent.TimeUnit;

public abstract class AlertPoller {
    public final ClientConfig clientConfig;
    public final EAS easService;
    /**
     * Seconds value read from eas_default_poll_period_secs on each start. The tick's
     * ChainedFunction reads it on every call, so a new value is seen by the calls that follow.
     */
    public long pollDelay;
    /**
     * Null when nothing is polling. startPolling and stopPolling write it while holding the
     * instance lock.
     */
    public Disposable pollSubscription;
    public final Observable<Long> pollTicker;
    public final ProfileManager profileManager;

    public AlertPoller(EAS eas, ClientConfig clientConfig, ProfileManager profileManager) {
        ChainedFunction chainedFunction = new ChainedFunction(this, 0);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Scheduler contentPresenter = Schedulers.ioScheduler;
        // Built once and reused by every startPolling call. Observable.create runs its emitter
        // separately for each subscriber, so each start gets its own tick sequence.
        this.pollTicker = Observable.create(new InitTaskEmitter(contentPresenter, chainedFunction, timeUnit, 6)).subscribeOn(contentPresenter);
        this.easService = eas;
        this.clientConfig = clientConfig;
        this.profileManager = profileManager;
    }

    public abstract Completable createAlertSource();

    public abstract Completable renderAlert(Alert alert, String str);

    /**
     * Both preconditions, a non-empty fipscode and then the main thread, throw before the feature
     * flag is read, so a bad call fails even when alerts are disabled.
     */
    public final synchronized void startPolling(String str) {
        if (StringUtils.isEmpty(str)) {
            throw new IllegalArgumentException("fipscode required to poll alerts");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError("Must call on main thread");
        }
        if (!FeatureFlags.getEasAlertsEnabled()) {
            Logger2.getInstance().debug("EASAlertListener", "per feature flag, NOT listening to EAS alerts");
        } else {
            Logger2.getInstance().debug("EASAlertListener", "per feature flag, listening to EAS alerts");
            // Disposes any earlier poll so two tick streams never run side by side.
            stopPolling();
            this.pollDelay = this.clientConfig.getLong("eas_default_poll_period_secs");
            // The alert source must complete before any tick is taken. Each tick then becomes one
            // poll Completable, and flatMapCompletable runs these as the ticks arrive.
            Completable alertSource = createAlertSource().andThen(this.pollTicker).flatMapCompletable(new ResultMapper(0, this, str));
            ActionDispatcher actionDispatcher = new ActionDispatcher(23);
            Consumer emptyConsumer = Functions.emptyConsumer();
            Action emptyAction = Functions.EMPTY_ACTION;
            alertSource.getClass();
            // first wrapper hooks subscription, second logs disposal
            CompletablePeek subscribeHook = new CompletablePeek(alertSource, actionDispatcher, emptyConsumer, emptyAction, emptyAction, emptyAction, emptyAction);
            LogAction disposeLog = new LogAction(0);
            // subscribe() is called with no callbacks. The returned Disposable is kept so
            // stopPolling can end the chain, and ending it fires the disposal log from LogAction
            // variant 0.
            this.pollSubscription = new CompletablePeek(subscribeHook, emptyConsumer, emptyConsumer, emptyAction, emptyAction, emptyAction, disposeLog).subscribe();
        }
    }

    /**
     * Does nothing when no subscription is held. Clearing the field after disposing makes a second
     * call a no-op.
     */
    public synchronized void stopPolling() {
        Disposable subscription = this.pollSubscription;
        if (subscription != null) {
            subscription.dispose();
            this.pollSubscription = null;
        }
    }
}
