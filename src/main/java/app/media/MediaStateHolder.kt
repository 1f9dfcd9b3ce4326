package app.media

/** Holds the media state of a screen; [refreshRequested] asks it to load the media again. */
class MediaStateHolder {
    @JvmField
    var refreshRequested: Boolean = false
}
