package app.engine;

import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;

import audio.AudioSettings;
import surfaces.VideoSurface;

/**
 * The media engine's player for one session, as the players built on BasePlayer drive it.
 * Positions are milliseconds.
 */
public interface NativePlayer {

    /** The engine's current state (PLAY, PAUSED, CLOSED ...). */
    PlayerState getPlayerState();

    /** The playhead in milliseconds. */
    long getCurrentPosition();

    /** Opens the stream at url on the surface, starting at startPositionMs. */
    void prepare(String url, VideoSurface surface, long startPositionMs) throws MediaException;

    void seek(long positionMs) throws MediaException;

    /** Pauses; with disconnect the engine also lets go of the stream connection. */
    void pause(boolean disconnect) throws MediaException;

    /** Pauses and keeps the stream connection. */
    default void pause() throws MediaException {
        pause(false);
    }

    /** Plays on from where a pause left off. */
    void resume() throws MediaException;

    void stop() throws MediaException;

    /** 0 mutes, 1 is full volume. */
    void setVolume(float volume);

    /** Hands a refreshed access token to the engine for its license and stream requests. */
    void setAccessToken(String accessToken);

    /** Shows the stream's captions. */
    void enableCaptions() throws MediaException;

    void disableCaptions() throws MediaException;

    /** Switches to the audio track that the settings describe. */
    void applyAudioSettings(AudioSettings settings);

    /** The id of the stream's period playing now (a DASH period's id), or null when it has none. */
    String getPeriodId();

    /** Lines of engine state for the debug overlay; empty when there is nothing to show. */
    String[] getDebugLines();
}
