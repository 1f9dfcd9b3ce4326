package carousel

import com.symerex.client.connect.tv.pcdScreen.PcdPresenterSelector
import hero.PcdHero

/** Sets up the PCD screen's rows for the carousels drawn apart from the card rows. */
object PcdCarouselHelper {

    /** Gives the selector the presenter of the full-bleed (hero) carousel rows. */
    @JvmStatic
    fun registerSelector(selector: PcdPresenterSelector) {
        selector.heroPresenter = PcdHero.PcdHeroPresenter()
    }
}
