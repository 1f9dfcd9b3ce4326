/*
 * Standby screen that pauses playback on resume and arms a timer whose length comes from the
 * standby_ui_timeout_sec config; StandbyTimeoutObserver reacts when the timer fires. On start it
 * either hides the UI, when the app is still in background, or connects a media controller to the
 * active session and shows the playing content in the header. On destroy it disposes the timer.
 * Unless standby was hidden or the screen is moving to multiview, it then resumes the session or
 * loads the initial channel.
 */
package app.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symerex.client.connect.R;

import app.content.ClickDispatcher;
import app.media2.PlaybackController;
import app.mediasession.callback.MediaSession;
import schedulers.AppSchedulers;
import app.seekthumb.MediaSource;
import app.tv.mainnav.BaseProfileFragment;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.connect.tv.multiview.MultiViewFragment;
import io.reactivex.rxjava3.disposables.Disposable;
import schedulers.SchedulerProvider;
import prefs.PreferenceReader;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.TimeUnit;

/**
 * StandbyFragment
 * <p/>
 * Shown while stream playback is stopped. When the standby timeout expires, background playback
 * is stopped or the app is closed.
 */
public class StandbyFragment extends BaseProfileFragment
{
    public static final int STATE_NONE = 0;

    // Standby views
    public HeaderViewHolder standbyView;
    public HeaderViewBinder presenter;
    public Button standbyButton;

    /**
     * Built in onStart from the active session token; it stays null when there is no session, and
     * then the pause and play calls are skipped.
     */
    public MediaControllerCompat mediaController;
    public BackgroundPlaybackFragment backgroundPlayback;
    /**
     * Holds the live timer subscription; it is replaced on every resume and disposed on destroy.
     */
    public StandbyTimeoutObserver timeoutObserver;

    /**
     * Set when onStart finds the app in background; onDestroy then skips restoring playback.
     */
    public boolean hidden = false;

    @Override
    public final boolean isBackgroundAllowed()
    {
        return true;
    }

    @Override
    public final String getScreenName()
    {
        return "Stand by";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.full_screen_fragment, container, false);
        standbyView = new HeaderViewHolder(layout);
        presenter = new HeaderViewBinder();
        standbyButton = (Button) layout.findViewById(R.id.standbyButton);

        standbyButton.setOnClickListener(new ClickDispatcher(this, 1));
        return layout;
    }

    @Override
    public final void onDestroy()
    {
        if (timeoutObserver != null)
        {
            // The timer is disposed first so it cannot fire once the fragment is gone.
            timeoutObserver.dispose();
            timeoutObserver = null;
        }

        // A null current fragment counts as not multiview, so playback is still restored in that
        // case.
        if (!hidden && (navigator.getCurrentFragment() == null || !(navigator.getCurrentFragment() instanceof MultiViewFragment)))
        {
            // If session is not active, play the initial channel
            MediaSession session = PlaybackController.getInstance().session;

            // A missing session, a missing state holder or a stopped state means there is nothing
            // to resume, so logs are flushed and the initial channel is loaded. Otherwise the
            // paused session plays again through the controller.
            if (session == null || session.getStateHolder() == null || session.getStateHolder().getState() == State.STOPPED)
            {
                PlaybackHelper playbackHelper = new PlaybackHelper((UiFragmentNavigator) navigator, (TvControllerFragment) tvController);
                Logger2.getInstance().flush();
                playbackHelper.loadInitialChannel(false, false);
            }
            else if (mediaController != null)
            {
                mediaController.getTransportControls().play();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        Logger2.getInstance().debug("a0", "onResume");

        Boolean preLoadChannel = Boolean.TRUE;

        PreferenceReader.getBoolean(2132018711);
        if (preLoadChannel.equals(null))
        {
            PreferenceReader.getInteger(2132018712);
        }

        // The timeout is read on every resume and is in seconds: a value of 300 makes the timer
        // emit once after five minutes. firstOrError turns that emission into a single success,
        // delivered on the main thread.
        long timeout = AppManager.configManager.getConfig().getNumber("standby_ui_timeout_sec");
        Single<Long> timeoutSingle = Observable.timer(timeout, TimeUnit.SECONDS).subscribeOn(AppSchedulers.ioScheduler).observeOn(SchedulerProvider.mainThread()).firstOrError();
        if (timeoutObserver != null)
        {
            // Any earlier timer is disposed before the new one starts, so resuming twice leaves
            // only one pending timeout.
            timeoutObserver.dispose();
        }
        StandbyTimeoutObserver observer = new StandbyTimeoutObserver(this);
        timeoutSingle.subscribe(observer);
        timeoutObserver = observer;

        if (mediaController != null)
        {
            // Entering standby pauses the current playback when a controller exists.
            mediaController.getTransportControls().pause();
        }

        standbyButton.requestFocus();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        Logger2.getInstance().debug("a0", "onStart");

        if (navigator == null)
        {
            Logger2.getInstance().debug("a0", "mUIFragmentInterface is null.");
        }
        else if (AppLifecycle.State.BACKGROUND.equals(AppManager.lifecycle.state))
        {
            // Start while the lifecycle is still in BACKGROUND hides the UI and sets hidden, which
            // later keeps onDestroy from restoring playback.
            hidden = true;
            navigator.hideUi();
            Logger2.getInstance().debug("a0", "Hide Standby fragment when user foregrounded.");
        }
        else
        {
            MediaSession activeSession = PlaybackController.getInstance().session;
            MediaSessionCompat.Token token = (activeSession != null) ? activeSession.getMediaSessionToken() : null;
            if (token != null)
            {
                try
                {
                    // A failure to build the controller is rethrown as IllegalStateException, so
                    // start fails instead of leaving the controller null.
                    mediaController = new MediaControllerCompat(getContext(), token);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException("Media session is unavailable!", e);
                }
            }

            if (navigator != null)
            {
                MediaSource mediaSourceSessionDrivenData = PlaybackController.getInstance().getCurrentSource();

                // The header is bound only when the current source has both content and program
                // content; each missing piece is logged instead.
                if (mediaSourceSessionDrivenData != null)
                {
                    ContentData contentData = mediaSourceSessionDrivenData.content;
                    if (contentData == null)
                    {
                        Logger2.getInstance().debug("a0", "Alert: Current playing contentData is null");
                    }
                    else if (mediaSourceSessionDrivenData.programContent == null)
                    {
                        Logger2.getInstance().debug("a0", "Alert: Current playing program is null");
                    }
                    else
                    {
                        presenter.bind(standbyView, contentData);
                        presenter.refresh(standbyView);
                    }
                }
            }
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // The binder's disposable is disposed and nulled on stop, and a null disposable is
        // skipped.
        HeaderViewBinder binder = presenter;
        Disposable subscription = binder.disposable;
        if (subscription != null)
        {
            subscription.dispose();
        }
        binder.disposable = null;
    }
}
