package androidx.media3.exoplayer.ima;

import android.content.Context;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for media3's IMA extension (artifact media3-exoplayer-ima), which the registry doesn't
 * serve. Ads are an outside service: this loader requests no ad. Each ads source that starts gets
 * an ad playback state without ad groups, so its content plays straight through; the builder's
 * listeners and timeouts have nothing to act on.
 */
public final class ImaAdsLoader implements AdsLoader {

    /** Builds an {@link ImaAdsLoader}; only the settings the app passes. */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            return this;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            return this;
        }

        public Builder setVastLoadTimeoutMs(int vastLoadTimeoutMs) {
            return this;
        }

        public Builder setMediaLoadTimeoutMs(int mediaLoadTimeoutMs) {
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader();
        }
    }

    /** One ads source's state: the listener its ad playback state goes to. */
    public static final class Holder {
        private final Object adsId;
        private AdsLoader.EventListener eventListener;

        Holder(Object adsId) {
            this.adsId = adsId;
        }

        /** Reports the (ad-free) state to the source's listener. */
        void start(AdsLoader.EventListener eventListener) {
            this.eventListener = eventListener;
            eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        }

        /** Drops the source's listener; a released holder reports nothing more. */
        public void release() {
            eventListener = null;
        }
    }

    /** The player the loader works with, taken from {@link #pendingPlayer} when a source starts. */
    public Player player;
    /** The player last handed to {@link #setPlayer}. */
    public Player pendingPlayer;
    /** The listener the loader adds to its player; with no ad to follow, it acts on nothing. */
    public final Player.Listener playerListener = new Player.Listener() {
    };
    public final Map<AdsMediaSource, Holder> holdersByMediaSource = new HashMap<>();
    public final Map<Object, Holder> holdersByKey = new HashMap<>();
    private ImaAdsLoader() {
    }

    @Override
    public void setPlayer(Player player) {
        pendingPlayer = player;
    }

    /** Follows the ads source the player is in; no ad ever plays, so there is nothing to follow. */
    public void refreshActiveLoader() {
    }

    /** Detaches the player and releases every holder. */
    @Override
    public void release() {
        if (player != null) {
            player.removeListener(playerListener);
            player = null;
            refreshActiveLoader();
        }
        pendingPlayer = null;
        for (Holder holder : holdersByMediaSource.values()) {
            holder.release();
        }
        holdersByMediaSource.clear();
        for (Holder holder : holdersByKey.values()) {
            holder.release();
        }
        holdersByKey.clear();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        // Every content type plays: no ad is ever inserted into it.
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, AdsLoader.EventListener eventListener) {
        if (player == null && pendingPlayer != null) {
            player = pendingPlayer;
            player.addListener(playerListener);
        }
        Holder holder = holdersByKey.get(adsId);
        if (holder == null) {
            holder = new Holder(adsId);
            holdersByKey.put(adsId, holder);
        }
        holdersByMediaSource.put(adsMediaSource, holder);
        holder.start(eventListener);
        refreshActiveLoader();
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, AdsLoader.EventListener eventListener) {
        Holder holder = holdersByMediaSource.remove(adsMediaSource);
        if (holder != null) {
            holder.release();
        }
        refreshActiveLoader();
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        // No ad group exists, so no ad media is ever prepared.
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
            IOException exception) {
        // No ad group exists, so no ad media can fail.
    }
}
