package app.tv.rows

import androidx.leanback.widget.Row

/**
 * Custom extension of Row for PCD TV UI that carries a title and state flags.
 *
 * @property index Index of the Row
 * @property title The title of the Row
 * @property selectable Boolean to make the row selectable or not
 * @property enabled Boolean to describe availability/unavailability
 */
internal class TitleRow(val index: Int, val title: String, val selectable: Boolean, val enabled: Boolean): Row()
