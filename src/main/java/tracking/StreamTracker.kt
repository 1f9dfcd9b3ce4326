package tracking

/**
 * A stream tracker, as ComponentFactory provides it (a new one on every call for any index but 0).
 * Sign-out turns it off (AndroidComponents.trackerProvider().get().disable()).
 */
class StreamTracker {
    /** Whether the tracker reports; true until [disable]. */
    var enabled: Boolean = true
        private set

    /** Stops the tracker's reports. */
    fun disable() {
        enabled = false
    }
}
