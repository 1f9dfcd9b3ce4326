package com.symerex.client.connect.core.media.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Names shared by the media code: kinds of media, media classes and the player's settings. */
public final class MediaConstants {

    private MediaConstants() {
    }

    /** What is played. */
    public enum MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING
    }

    /** The class of a media item, as the backend names it (the lower-case name). */
    public enum MEDIA_CLASS {
        TV,
        VOD,
        RECORDING;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The media classes, in the order they are tried. */
    public static final List<String> mediaClasses = Collections.unmodifiableList(Arrays.asList(
            MEDIA_CLASS.TV.toString(), MEDIA_CLASS.VOD.toString(), MEDIA_CLASS.RECORDING.toString()));

    /** The media classes in order of preference when an asset has media of several classes. */
    public static final List<String> MEDIA_CLASS_PRIORITY = mediaClasses;

    /** Where a player's view is shown. */
    public enum MEDIA_PLAYER_VIEW_TYPE {
        INLINE_PLAYER("inline");

        private final String value;

        MEDIA_PLAYER_VIEW_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LOG_LEVEL {
        CORE
    }

    public enum MEDIA_PLAYER {
        NATIVE
    }

    public enum MEDIA_DECODER {
        NATIVE
    }

    public enum MEDIA_START_TYPE {
        NORMAL
    }

    public enum MEDIA_FINISH_TYPE {
        USER
    }
}
