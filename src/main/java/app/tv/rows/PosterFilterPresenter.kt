package app.tv.rows

import com.symerex.client.connect.tv.pcdScreen.PcdSectionListener

/**
 * Presenter for Row of Poster filters
 */

class PosterFilterPresenter(listener: PcdSectionListener, posterType: String?): FilterRowPresenter(listener, posterType) {

}
