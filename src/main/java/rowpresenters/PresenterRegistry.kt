package rowpresenters

import androidx.leanback.widget.ClassPresenterSelector

/**
 * Holds the row presenter selector of the TV main navigation (ad row, menu row, list rows) once
 * the screen has built it, so the presenters its rows are drawn with are one set app-wide; a new
 * main nav view registers its selector in place of the last one.
 */
object PresenterRegistry {
    var selector: ClassPresenterSelector? = null
        private set

    @JvmStatic
    fun register(selector: ClassPresenterSelector) {
        this.selector = selector
    }
}
