package app.tv.mainnav

/**
 * Rotation listener of the main nav's ad carousel: each time the carousel has shown all its ads
 * once, the main nav refreshes its ads (kept on screen while the loaded ones are still valid).
 */
class AdPresenterListener(private val fragment: MainNavFragment) : RotationListener {

    override fun onRotationCycleComplete() {
        fragment.refreshAds()
    }
}
