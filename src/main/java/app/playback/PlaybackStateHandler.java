/*
 * Media controller callback that forwards every playback state to an Rx emitter and then updates
 * the card. On playing it shows the container, hides the host's play and preview icons and fills
 * the seek bar. On stop it clears the progress flag. On error it either restarts playback through
 * the host with the software decoder or completes the emitter.
 */
package app.playback;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.symerex.client.connect.R;

import app.mediasession.callback.MediaSession;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Updates progress seek bar according to received playback state.
 * Completes emitter when playback fails.
 */
public final class PlaybackStateHandler extends MediaControllerCompat.Callback
{
    public final InlinePlayerController host;
    public final ObservableEmitter emitter;
    public final ViewGroup container;
    public final SeekBar seekBar;
    public final MediaSession player;
    public final PlaybackConfiguration configuration;
    /**
     * Set when a playing state arrives; cleared on stop or error.
     */
    public boolean progressShown = false;

    public PlaybackStateHandler(InlinePlayerController host,
                                ObservableEmitter emitter,
                                ViewGroup container,
                                SeekBar seekBar,
                                MediaSession player,
                                PlaybackConfiguration configuration)
    {
        this.host = host;
        this.emitter = emitter;
        this.container = container;
        this.seekBar = seekBar;
        this.player = player;
        this.configuration = configuration;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state)
    {
        // Every state is emitted before any view update or completion, so subscribers see the
        // error state before onComplete.
        emitter.onNext(state);

        switch (state.getState())
        {
            case PlaybackStateCompat.STATE_PLAYING:
                container.setVisibility(View.VISIBLE);

                // hide play and preview icons
                if (!(container instanceof DraweeCardView) && host.container != null)
                {
                    // Skipped when the card itself is a DraweeCardView or the host has no
                    // container; each icon is hidden only if it is found.
                    ImageView previewImageView = (ImageView) host.container.findViewById(R.id.previewIcon);
                    ImageView playImageView = (ImageView) host.container.findViewById(R.id.playIcon);
                    if (previewImageView != null) {
                        previewImageView.setVisibility(View.GONE);
                    }

                    if (playImageView != null) {
                        playImageView.setVisibility(View.GONE);
                    }
                }
                progressShown = true;

                // The seek bar is filled only when it exists, the player has a current session
                // with stream info, and the position is not negative, since a negative value means
                // unknown.
                if (seekBar != null && player.currentSession != null && player.currentSession.getStreamInfo() != null && state.getPosition() >= 0)
                {
                    seekBar.setMax((int) player.currentSession.getStreamInfo().duration);
                    // The cast applies before the division, so the millisecond position is
                    // truncated to int and then divided by 1000: 90500 ms gives progress 90.
                    seekBar.setProgress((int) state.getPosition() / 1000);
                    seekBar.setVisibility(View.VISIBLE);
                }
                break;

            case PlaybackStateCompat.STATE_STOPPED:
                if (progressShown)
                {
                    progressShown = false;
                }
                break;

            case PlaybackStateCompat.STATE_ERROR:
                progressShown = false;
                {
                    // The mask widens the int code as unsigned, so codes with the high bit set
                    // compare correctly with the long constant; an int of -1 becomes 4294967295.
                    long error = state.getErrorCode() & 0xffffffffL;

                    // in case of HW decoder error -> try with SW
                    if (configuration.preferredDecoder == PlaybackConfiguration.PreferredDecoder.HARDWARE
                            && error == 0x80020001L)
                    {
                        // The static flag turns the hardware decoder off for the whole host class.
                        // Views are then reset, and playback restarts only if the activity
                        // reference, container and channel are all still present. The emitter is
                        // not completed on this path.
                        InlinePlayerController.useHardwareDecoder = false;
                        host.resetViews(host.container);
                        if (host.activityRef != null && host.container != null && host.channel != null)
                        {
                            host.startPlayback((Activity) host.activityRef.get(), host.container, host.channel);
                        }
                    }
                    else
                    {
                        // Any other error, or this code without a hardware preference, ends the
                        // stream for subscribers.
                        emitter.onComplete();
                    }
                }
                break;
        }
    }
}
