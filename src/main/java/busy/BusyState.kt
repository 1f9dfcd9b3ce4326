package busy

/** Tells whether the app is busy, so that optional background work is skipped for now. */
interface BusyState {
    val isBusy: Boolean
}
