package app.tv.mainnav

/** Told each time an auto-rotating carousel has shown all its items once and starts over. */
interface RotationListener {
    fun onRotationCycleComplete()
}
