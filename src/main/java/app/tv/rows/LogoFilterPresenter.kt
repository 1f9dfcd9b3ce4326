package app.tv.rows

import com.symerex.client.connect.tv.pcdScreen.PcdSectionListener

/**
 * Presenter for Row of Logo filters
 */
class LogoFilterPresenter(listener: PcdSectionListener, postertype: String?): FilterRowPresenter(listener, postertype) {

}
