package rows

import androidx.leanback.widget.Row

/**
 * The last row of a details screen, below the episode rows (FooterPresenter draws it); a row class
 * of its own, so the screen's row presenter can be picked by it.
 */
class FooterItem : Row()
