/*
 * A Gson type token for List<AudioTrackLabel>; subclassing keeps the element type available at
 * runtime for deserialisation.
 */
package com.symerex.client.connect.core.util;

import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.media.audio.AudioTrackLabel;

import java.util.List;

class AudioTrackLabelListType extends TypeToken<List<AudioTrackLabel>> {

    public AudioTrackLabelListType() {
    }
}
