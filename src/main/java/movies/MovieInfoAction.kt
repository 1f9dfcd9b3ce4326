package movies

/**
 * Posted on a [MovieInfoView]; [kind] says what it does. Kind 0: the casting label, focused for
 * a while, starts scrolling so a long cast can be read in full.
 */
class MovieInfoAction(@JvmField val target: MovieInfoView, @JvmField val kind: Int) : Runnable {
    override fun run() {
        target.castingLabel.isSelected = true
    }
}
