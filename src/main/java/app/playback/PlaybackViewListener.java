package app.playback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.mediasession.callback.MediaSession;
import app.tv.rows.AnimationEndListener;
import audio.AudioSettings;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import errors.PlayerError;
import garvetix.timing.MediaError;

import java.util.List;

/**
 * Listens to media session and reveals the video container of the card view
 * */
public final class PlaybackViewListener implements MediaSession.SessionListener {
    public final ViewGroup container;

    /**
     * Any ViewGroup is accepted here, but onPrepared casts it to DraweeCardView and throws
     * ClassCastException for anything else.
     */
    public PlaybackViewListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onPrepared() {
        DraweeCardView cardView = (DraweeCardView) container;
        // The video container is made visible before the overlay animation starts, and it stays
        // visible after the animation.
        cardView.getVideoViewContainer().setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(cardView.getContext(), 2130772034);
        animation.setAnimationListener(new AnimationEndListener(cardView));
        cardView.overlayView.startAnimation(animation);
    }

    /**
     * Every other session event is a no-op. This listener reacts only to the player being prepared.
     */
    @Override
    public void onPlaybackInfo(MediaError info) {

    }

    @Override
    public void onMetadataChanged() {

    }

    @Override
    public void onTracksChanged(List<AudioSettings> availableTracks, AudioSettings lastActiveAudio) {

    }

    @Override
    public void onError(PlayerError error, MediaError info) {

    }

    @Override
    public void onReleased() {

    }

    @Override
    public void onLiveSeek(long position) {

    }

    @Override
    public void onLiveProgress(long currentPosition, long duration) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onTimedMetadata(byte[] data) {

    }

    @Override
    public void onChannelChanged(Channel channel, MediaSessionType mediaSessionType, boolean autoPlay) {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onRecordingProgress(int i, long l) {

    }
}
