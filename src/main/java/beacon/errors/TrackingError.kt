package beacon.errors

/**
 * Base class for representing error-related data.
 *
 * @property errorCode Code of the type of error that occurred.
 * @property errorMessage Message that represents the error that occurred.
 */
sealed class TrackingError(
    open val errorCode: Int,
    open val errorMessage: String
) {

    /**
     * Data class for representing error-related data from specifically attempting to
     * init a player session.
     *
     * @property errorCode Code of the type of error that hit a SessionInitError.
     * @property errorURL URL to the requested resource.
     * @property errorMessage Message that represents the error that occurred.
     * @property errorCause Optional Throwable used to track accompanying stacktrace
     * @property errorIsRecoverable Value indicating whether the error is recoverable from,
     * defaulted to true.
     */
    data class SessionInitError(
        override val errorCode: Int,
        val errorURL: String,
        override val errorMessage: String,
        val errorCause: Throwable?,
        val errorIsRecoverable: Boolean = true
    ) : TrackingError(errorCode, errorMessage)

    /**
     * Data class for representing error-related data from specifically attempting to
     * fetch metadata for a media that is being viewed.
     *
     * @property errorCode Code of the type of error that hit a MetadataError.
     * @property errorURL URL to the requested resource.
     * @property errorMessage Message that represents the error that occurred.
     * @property errorCause Optional Throwable used to track accompanying stacktrace
     */
    data class MetadataError(
        override val errorCode: Int,
        val errorURL: String,
        override val errorMessage: String,
        val errorCause: Throwable?
    ) : TrackingError(errorCode, errorMessage)

    /**
     * Data class for representing error-related data from specifically attempting to
     * perform a beacon-related operation.
     *
     * @property errorCode Code of the type of error that hit a BeaconError.
     * @property beaconUrl URL to the endpoint that the beacon was attempting to fire against.
     * @property event Beacon operation that was attempted during the error.
     * @property errorMessage Message that represents the error that occurred.
     * @property errorCause Optional Throwable used to track accompanying stacktrace
     */
    data class BeaconError(
        override val errorCode: Int,
        val beaconUrl: String,
        val event: String,
        override val errorMessage: String,
        val errorCause: Throwable?
    ) : TrackingError(errorCode, "Beacon error for $event at $beaconUrl: $errorMessage")
}
