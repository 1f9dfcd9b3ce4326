package tuning

/**
 * Tunes to a channel by the number typed on the remote. [tuneToChannel] gets the number without
 * its leading zeros and the digits as typed; [onTune] does the tuning.
 */
class ChannelTuner(private val onTune: (number: String, typed: String) -> Unit) {

    fun tuneToChannel(number: String, typed: String) {
        onTune(number, typed)
    }
}
