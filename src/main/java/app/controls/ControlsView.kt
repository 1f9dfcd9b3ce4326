package app.controls

/**
 * A view that shows playback controls. The mobile PlaybackControlsView adds the skip-button
 * visibility calls to it.
 */
interface ControlsView
