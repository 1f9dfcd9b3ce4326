package app.state

/** A switch that starts on and is turned off when what it allows is done (TagSetThunk kind 1). */
class ToggleState {
    @JvmField
    var enabled: Boolean = true
}
