package com.symerex.client.mediaengine;

import android.content.Context;
import android.net.Uri;
import android.util.Size;

import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.rest.MobiRestSettings;

import javax.inject.Provider;

import media.config.MediaConfig;

/**
 * Stand-in for the media engine SDK (com.symerex.client.mediaengine), which is not served.
 *
 * Builds the URL a player fetches one media's stream from: the backend named by the app's REST
 * settings, the session type and the media's id (its asset id, else its content id), with the
 * player's stream id (its session key, when one is given), the player type and the size the
 * picture is shown at. A media that can't be addressed (no backend settings, no id) is a
 * MediaException.
 */
public class MediaUrlProvider {

    private static final long ERROR_NO_BACKEND = 1001;
    private static final long ERROR_NO_MEDIA_ID = 1002;

    private final Provider<MobiRestSettings> settingsProvider;

    public MediaUrlProvider(Provider<MobiRestSettings> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public String getMediaUrl(Context context, MediaConfig config, MediaSessionType sessionType, String streamId,
                              PlayerType playerType, Size playerSize) throws MediaException {
        MobiRestSettings settings = settingsProvider.get();
        if (settings == null) {
            throw new MediaException(ERROR_NO_BACKEND, "No backend settings for the media URL");
        }
        String id = config.getAssetId() != null ? config.getAssetId() : config.getContentId();
        if (id == null) {
            throw new MediaException(ERROR_NO_MEDIA_ID, "The media has no id to build its URL from");
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme(settings.getProtocol())
                .encodedAuthority(settings.getHost() + ":" + settings.getPort())
                .appendPath("stream")
                .appendPath(sessionType.name().toLowerCase())
                .appendPath(id);
        if (streamId != null) {
            builder.appendQueryParameter("session", streamId);
        }
        if (playerType != null) {
            builder.appendQueryParameter("player", playerType.name());
        }
        if (playerSize != null) {
            builder.appendQueryParameter("width", String.valueOf(playerSize.getWidth()))
                    .appendQueryParameter("height", String.valueOf(playerSize.getHeight()));
        }
        return builder.build().toString();
    }
}
