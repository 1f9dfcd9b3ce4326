package com.symerex.client.connect.mobile.playback;

import access.AccessControlClient;

import app.loginalert.ErrorListener;

import app.mobile.callbacks.PlaybackErrorConsumer;
import app.mobile.callbacks.ProfileGateRunnable;
import app.mobile.callbacks.ShareActivityContext;

import app.dispatch.ActionDispatcher;
import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResultMapper;

import app.tasks2.MultiEventTask;

import app.device.SwitchFunction;

import login.LoginAction;

import app.resolve.EpisodeResolver;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Orchestrates the mobile playback flow: login check → content resolution
 * → navigation to the playback screen.
 *
 * <p><strong>Entry point:</strong> {@link #startPlayback} checks the login and then hands the
 * content to {@link ProfileGateRunnable}. {@link #resolveAndPlay} resolves the content and
 * passes the result to {@link PlaybackStartObserver}.
 * The caller may supply a {@code MobilePlaybackFlowController.PlaybackCallback} to receive success or error notifications.
 *
 * <p><strong>Error handling:</strong> {@link #showPlaybackError} shows the dialogs for
 * resolver failures and generic failures.
 */
public final class MobilePlaybackFlowController {
    /** Id of the most recently played content. */
    public static String lastContentId = "";

    /** Subscription to the profile selection status while playback waits for a profile. */
    public static Disposable activeSubscription;

    /**
     * Optional wherever it is taken; every call site checks it for null.
     */
    public interface PlaybackCallback {
        void onSuccess();
        void onError(Throwable e);
    }

    /**
     * Entry point for the playback flow. Accepts {@link ContentData}, checks the login
     * and continues with profile selection and playback.
     *
     * <p>Guards against a null {@code ContentData} argument (notifying the
     * callback's {@code onError} with an {@link IllegalArgumentException}).</p>
     *
     * @param activity      the hosting activity for navigation and error dialogs
     * @param contentData   the raw content metadata to play, or null if unavailable
     * @param callback      optional caller-supplied listener for success or error results
     * @param closeDetailsOnEnd whether the details screen should close when playback ends
     * @return a {@link CallbackCompletableObserver} representing the flow, or null if contentData is null
     */
    public static CallbackCompletableObserver startPlayback(
            final Activity activity,
            final ContentData contentData,
            final PlaybackCallback callback,
            final boolean closeDetailsOnEnd) {
        // Null content fails fast: the callback gets the error, no logging session starts and
        // nothing is subscribed.
        if (contentData == null) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("ContentData is required"));
            }
            return null;
        }
        Logger2 l = Logger2.getInstance();
        // The session starts before the login check, so it is open even if the check later fails.
        l.startSession();
        AccessControlClient accessControlClient = new AccessControlClient();
        LoginController loginController = AppManager.INSTANCE.getLoginController();
        // Enabled before checkLogin builds the completable.
        accessControlClient.enabled = true;
        CompletablePeek loginCheck = accessControlClient.checkLogin(new LoginAction(loginController));

        // Chain: login check → subscribe action
        Completable chain = new CompletablePeek(loginCheck, new ActionDispatcher(27),
                Functions.emptyConsumer(), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION,
                Functions.EMPTY_ACTION);

        // Chain: login check → profile selection & launch
        return (CallbackCompletableObserver) chain.subscribe(
                new ProfileGateRunnable(activity, contentData, callback, closeDetailsOnEnd),
                e -> {
                    if (callback != null) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Displays a playback error dialog.
     *
     * <p>For {@link PlaybackResolverException} failures, shows the resolver dialog with the
     * exception's details. For all other failures, shows a generic playback error dialog
     * with an action and logs the failure.</p>
     *
     * @param e               the Throwable thrown during playback start
     * @param activity        the hosting activity for dialog display
     * @param contentData     the content metadata for dialog context
     * @param closeDetailsOnEnd whether the details screen should close when playback ends
     */
    public static void showPlaybackError(Throwable e, Activity activity, ContentData contentData, boolean closeDetailsOnEnd) {
        // Resolver failures show the exception's reason and code and are not logged here. All
        // other failures get a generic alert with an action built from the activity and content,
        // and are logged.
        if (e instanceof PlaybackResolverException) {
            PlaybackResolverException resolverEx = (PlaybackResolverException) e;
            ShareActivityContext shareActivityContext = new ShareActivityContext(activity, closeDetailsOnEnd);
            shareActivityContext.show(activity, resolverEx.getReason(), resolverEx.getCode());
        } else {
            ErrorListener.Builder errorAlert = new ErrorListener.Builder(SwitchFunction.concatWithError("MobilePlaybackFlowController error ", e));
            errorAlert.setAction(new MultiEventTask(4, activity, contentData));
            errorAlert.show(activity);
            Logger2.getInstance().error("b", SwitchFunction.concatWithError("Playback Resolution failed with error: ", e));
        }
    }

    /**
     * Nothing returned by this chain is kept, so the flow cannot be cancelled from here.
     * PlaybackStartObserver also ignores the disposable it receives.
     */
    @SuppressLint("CheckResult")
    public static void resolveAndPlay(
            final Activity activity,
            final ContentData contentData,
            final PlaybackCallback userCallback,
            final boolean closeDetailsOnEnd) {

        // Pipeline order: resolve, map through PlaybackResolveMapper, pass through
        // PlaybackErrorConsumer, map through ResultMapper, then deliver to PlaybackStartObserver.
        SingleSource ppvCheck = EpisodeResolver.resolve(contentData, false);
        Single resolved = new SingleFlatMap<>(ppvCheck, new PlaybackResolveMapper(15))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        SingleDoOnError checked = new SingleDoOnError<>(
                resolved, new PlaybackErrorConsumer(activity, contentData, closeDetailsOnEnd));
        new SingleFlatMap<>(checked, new ResultMapper(activity, 6))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaybackStartObserver(activity, contentData, userCallback, closeDetailsOnEnd));
    }
}
