package app.audio

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import audio.AudioSettings
import app.media2.CaptionState
import app.mediasession.callback.MediaSession
import errors.PlayerError
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.mediaInfo
import com.symerex.client.connect.core.log.event.media.SubtitleAudioTrackEvent
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferencesManager
import garvetix.timing.MediaError

/**
 * Manages the listening and accumulation of audio tracks as reported by the
 * player. This class records the currently selected audio track as well.
 */
class AudioTrackManager(
    private val mediaSession: MediaControllerCompat,
    private val player: MediaSession?,
) {
    interface TrackListener {
        fun onTracksChanged()
    }

    var trackListener: TrackListener? = null
    var audioTracks: List<AudioSettings> = listOf()
    var selectedTrack: AudioSettings? = null

    /**
     * Stores the choice as JSON under "user_preferred_audio_track" and logs it, then asks the
     * session to switch. selectedTrack changes at once, but the next onTracksChanged replaces it
     * with whatever track the player reports.
     */
    fun selectTrack(track: AudioSettings) {
        selectedTrack = track
        val preferences = PreferencesManager.getInstance()
        val json = preferences.gson.toJson(track)
        val editor = preferences.editor
        editor.putString("user_preferred_audio_track", json)
        editor.apply()

        // The log event gets the caption state together with the track fields, so every audio
        // choice is recorded with CC on or off.
        Logger2.getInstance().mediaInfo.CCEnabled = if (CaptionState.captionsEnabled) "yes" else "no"
        Logger2.getInstance().mediaInfo.audioTrackSelected = selectedTrack?.rawLanguage ?: ""
        // List.toString gives the bracketed form, e.g. "[English, Spanish]".
        Logger2.getInstance().mediaInfo.availableAudioTracks =
            audioTracks.map { it.rawLanguage }.toString()
        Logger2.getInstance().logEvent(SubtitleAudioTrackEvent())

        val args = Bundle()
        // The type is sent as its enum ordinal, so reordering the enum constants changes the value
        // the receiver gets.
        args.putInt("audioTrackTypePreference", track.type.ordinal)
        args.putString("audioTrackLanguagePreference", track.language)
        args.putString("audioTrackRawLanguagePreference", track.rawLanguage)

        mediaSession.transportControls.sendCustomAction(
            "setAudioTrackCustomAction", args)
    }
    private val playerCallback: MediaSession.SessionListener = object : MediaSession.SessionListener {
        override fun onChannelChanged(channel: Channel?, sessionType: MediaSessionType?, externalPlayback: Boolean) {

        }

        override fun onPrepared() {

        }

        override fun onPlaybackStarted() {

        }

        override fun onPaused() {

        }

        override fun onLiveSeek(positionMs: Long) {

        }

        override fun onMetadataChanged() {

        }

        override fun onTimedMetadata(bytes: ByteArray?) {

        }

        override fun onPlaybackInfo(state: MediaError?) {

        }

        override fun onTracksChanged(tracks: kotlin.collections.List<AudioSettings>?, currentTrack: AudioSettings?) {
            // audioTracks is always stored sorted, so the incoming list is sorted before
            // comparing. List equality depends on order, so an unsorted list that only differs in
            // order would otherwise notify the listener.
            if (selectedTrack != currentTrack || sortTracks(tracks) != audioTracks) {
                Logger2.getInstance().debug("audio", "onAudioTracksUpdated()")

                audioTracks = sortTracks(tracks)
                selectedTrack = currentTrack
                trackListener?.onTracksChanged()
            }
        }

        override fun onRecordingProgress(positionMs: Int, durationMs: Long) {

        }

        override fun onStopped() {

        }

        override fun onLiveProgress(positionMs: Long, durationMs: Long) {

        }

        override fun onReleased() {

        }

        override fun onError(error: PlayerError?, info: MediaError?) {

        }
    }

    init {
        // Without a player session or inner player, this starts with an empty list and no
        // selection. Later updates arrive only through playerCallback.
        audioTracks = sortTracks(player?.let { it.player?.audioTrackList ?: listOf() })
        selectedTrack = player?.player?.audioTrack

        player?.addListener(playerCallback)
    }

    companion object {
        /**
         * Sorts the list of audio tracks provided. Does not modify the provided list (this
         * function will return a newly allocated list)
         * Sorted by language first and then type
         */
        fun sortTracks(list: List<AudioSettings>?): List<AudioSettings> {
            if(list == null) return listOf()
            // A null list gives an empty result. Duplicates go through a set, which keeps the
            // first occurrence's order, and groups keep their first-appearance order. Stable
            // sorting keeps unknown languages at the end in that order. Example: codes ["en","es"]
            // and tracks fr, es(type 1), en, es(type 0) give en, es(0), es(1), fr.
            val supportedLanguageList = ClientUtils.audioLanguageCodes

            // Create a map of all the language codes that we support and their priority
            val languageCodesIndexMap: Map<String?, Int> = supportedLanguageList
                .withIndex()
                .associate { (index, value) -> value to index }

            // 1. Filter out non-stereo tracks, if necessary
            // 2. Remove duplicate tracks
            // 3. Group by language so the tracks of each language are together
            // 4. Order the tracks within each group by their SoundType
            return list.filter { AppManager.allowsAllAudioTypes() || it.type.isStereoSound }.toSet().toList()
                .groupBy { it.language }
                .toList()
                // Order the groups based on the supported language list
                // Place the groups that we don't know about at the end (Integer.MAX_VALUE)
                .sortedWith(compareBy { languageCodesIndexMap[it.first] ?: Integer.MAX_VALUE })
                .flatMap { it.second.sortedWith(compareBy { track -> track.type.ordinal }) }
        }
    }
}
