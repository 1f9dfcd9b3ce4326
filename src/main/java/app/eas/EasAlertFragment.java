/*
 * Displays an emergency alert's message, plays its WAV clip and keeps other media paused while the
 * alert is on screen. onStart records the start time, hooks the media controller and sets the
 * text. It then builds an Rx chain that plays the sound for at least the configured auto-dismiss
 * time and delivers a flag to a callback on the main thread. scheduleAutoDismiss uses that start
 * time to compute the remaining seconds, and controlPlayback reverses what onStart did to
 * playback. onStop and onDestroyView stop the sound and unregister the media callback.
 */
package app.eas;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import app.dispatch.DispatchRunnable;
import app.dispatch.SwitchTask;
import app.tv.mainnav.BaseProfileFragment;
import app.media2.PlaybackController;
import app.mediasession.callback.CustomActionHandler;
import mediasession.MediaControllerCallback;
import app.ui.recording.RecordingClickHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AsyncPlayer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.MultiCallback;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.tasks.CallbackAdapter;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.mobile.DispatchingCallback;
import com.symerex.client.connect.tv.CallbackDispatcher;
import com.symerex.client.connect.tv.R;

import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class EasAlertFragment extends BaseProfileFragment {

    public static final int DEFAULT_PRIORITY = 0;

    // Seconds after which the alert is dismissed automatically
    public final int autoDismissSeconds = AppManager.INSTANCE.clientConfig().getInt("emergency_alert_auto_dismiss_duration");
    // The time stamp in seconds (from SystemClock.uptimeMillis() / 1000) at which
    // this fragment was last started.
    public long startTimeSeconds;
    public TextView messageView;
    /**
     * Wraps the emitter of the Observable created by AlertDisplayEmitter; onDestroyView completes
     * that emitter through its act field, which ends the display observable.
     */
    public CallbackAdapter alertSubscription;
    /**
     * Created fresh in onStart only when the alert has a WAV file and stays null otherwise, which
     * is why onStop, onDestroyView and close check it for null.
     */
    public AlertSoundPlayer player;
    public AlertInfo alertInfo;
    public MediaControllerCompat mediaController;
    /**
     * Set only when onStart registers a callback, so that onStop and onDestroyView unregister only
     * a callback this fragment registered.
     */
    public MediaControllerCallback mediaCallback;
    /**
     * Guards onDestroyView so that stopping the sound, completing the emitter and unregistering
     * the callback happen only the first time it runs.
     */
    public boolean viewDestroyed = false;

    @Override
    public final String getScreenName() {
        return "EAS";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eas_alert, container, false);

        messageView = view.findViewById(R.id.alert_messsage);
        Button dismissButton = view.findViewById(R.id.alert_dismiss_button);
        dismissButton.requestFocus();
        dismissButton.setOnClickListener(new RecordingClickHandler(this, 14));

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (viewDestroyed) return;
        viewDestroyed = true;

        if (player != null) {
            player.alarmPlayer.stop();
        }
        if (alertSubscription != null) {
            ((ObservableEmitter) alertSubscription.act).onComplete();
        }

        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // persist the alert ID associated with the current alert
        PreferencesManager preferences = AppManager.appDependencies.getPreferencesManager();
        // Requires alertInfo to be set before the fragment resumes, because it is read here
        // without the null check that onStart performs.
        String alertId = alertInfo.alertId;
        SharedPreferences.Editor editor = preferences.editor;
        // Written again on every resume under last_eas_alert_id; apply() queues the write
        // asynchronously instead of blocking the main thread.
        editor.putString("last_eas_alert_id", alertId);
        editor.apply();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Whole seconds of uptime, which excludes deep sleep; scheduleAutoDismiss subtracts this
        // value to find how long the alert has been visible.
        startTimeSeconds = SystemClock.uptimeMillis() / 1000;

        mediaController = PlaybackController.getInstance().getMediaController();

        // A callback is registered only when the controller is not already playing; when it is
        // playing, mediaCallback stays as it was and no new registration is made.
        if (mediaController != null && mediaController.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING) {
            // The new callback is also stored in the static CustomActionHandler.callback, and its
            // events are delivered on the main looper.
            mediaController.registerCallback(CustomActionHandler.callback = new MediaControllerCallback(mediaController), new Handler(Looper.getMainLooper()));
            mediaCallback = CustomActionHandler.callback;
        }

        // Live media goes through CustomActionHandler.setActive(true) instead of being paused.
        // Other content is paused only when its state is playing or buffering.
        if (MediaPlaybackUtil.isLiveMediaPlaying()) {
            CustomActionHandler.setActive(mediaController, true);
        } else if (mediaController != null && (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING || mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING)) {
            mediaController.getTransportControls().pause();
        }

        if (alertInfo != null) {
            messageView.setText(alertInfo.message);
        }

        File wavFile;
        if (alertInfo != null && (wavFile = alertInfo.wavFile) != null) {
            AlertSoundPlayer player = new AlertSoundPlayer();
            this.player = player;
            Context context = this.getContext();
            Logger2.getInstance().debug("WAVPlayer", "playWAVFile - {}", wavFile.getName());
            // This MediaPlayer only measures the clip's length and is released right away.
            // MediaPlayer.create returns null when the file cannot be opened, and in that case no
            // sound is played.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(wavFile.getAbsolutePath()));
            Completable soundCompletable;
            if (mediaPlayer != null) {
                long durationMillis = mediaPlayer.getDuration();
                mediaPlayer.release();
                Logger2.getInstance().debug("WAVPlayer", "duration = {}", durationMillis);
                // the longer of the clip and the auto-dismiss duration
                long playMillis = Math.max(durationMillis, AppManager.INSTANCE.clientConfig().getInt("emergency_alert_auto_dismiss_duration") * 1000L);
                // getDuration returns -1 when the length is unknown, so zero or negative lengths
                // skip the sound. Example: a 12000 ms clip with a 60-second setting gives
                // playMillis = max(12000, 60000) = 60000, so the timer waits 60 s after the
                // MultiCallback observable completes.
                if (durationMillis > 0L) {
                    Completable playback = Observable.create(new MultiCallback(player, context, wavFile, 7))
                            .ignoreElements().andThen(Completable.timer(playMillis, TimeUnit.MILLISECONDS, io.reactivex.rxjava3.schedulers.Schedulers.computation()));
                    // Turns an error from playback or the timer into completion, so the stop
                    // action and the downstream signal still run.
                    Completable guardedPlayback = playback.onErrorComplete();
                    AsyncPlayer alarmPlayer = player.alarmPlayer;
                    // stops the alarm player afterwards
                    SwitchTask stopTask = new SwitchTask(alarmPlayer, 13);
                    // Whether the chain completes or errors, soundCompletable ends with the alarm
                    // player stopped.
                    soundCompletable = guardedPlayback.andThen(new io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(stopTask));
                } else {
                    soundCompletable = io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty.INSTANCE;
                }
            } else {
                soundCompletable = io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty.INSTANCE;
            }

            // TRUE marks that the WAV branch was taken, even when it fell back to an empty
            // Completable; the branch without audio emits FALSE instead.
            Observable newAlertCompletable = soundCompletable.andThen(Observable.just(Boolean.TRUE));
            newAlertCompletable
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DispatchingCallback(this, 11), new CallbackDispatcher(this, 5));

        } else if (alertInfo != null) {
            // no audio for this alert; the alert's screen is still shown
            Observable.just(Boolean.FALSE)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DispatchingCallback(this, 11), new CallbackDispatcher(this, 5));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (player != null) {
            player.alarmPlayer.stop();
        }

        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
    }

    /**
     * Computes how many of autoDismissSeconds remain since onStart and waits that long. Example:
     * with a 60-second setting, a start at uptime 1000 s and a call at 1045 s, 45 s have passed,
     * so the timer is 15 s. A call at 1070 s gives -10, which max clamps to 0. When
     * alreadyDismissed is true, nothing is waited.
     */
    public final void scheduleAutoDismiss(boolean alreadyDismissed) {
        Completable dismissable;
        if (!alreadyDismissed) {
            // dismiss once the auto-dismiss duration has passed since onStart
            long fragmentVisibleSeconds = (SystemClock.uptimeMillis() / 1000) - startTimeSeconds;
            dismissable = Observable.timer(Math.max(0, autoDismissSeconds - fragmentVisibleSeconds), TimeUnit.SECONDS).ignoreElements();
        } else {
            // dismiss immediately
            dismissable = io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty.INSTANCE;
        }
        // DispatchRunnable(this, 19) runs once this completes, on the io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread() scheduler.
        dismissable.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new DispatchRunnable(this, 19))
                .subscribe();
    }

    /**
     * Undoes onStart: live media gets setActive(false), and other content is resumed only when its
     * state is exactly STATE_PAUSED.
     */
    public final void controlPlayback() {
        if (MediaPlaybackUtil.isLiveMediaPlaying()) {
            CustomActionHandler.setActive(mediaController, false);
        } else if (mediaController != null && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
            mediaController.getTransportControls().play();
        }
    }

    /** The user dismissed the alert: its sound stops at once, before the screen is popped. */
    public final void close() {
        if (player != null) {
            player.alarmPlayer.stop();
        }
    }
}
