package app.playback

import androidx.leanback.widget.HeaderItem

/**
 * The header of a titled row (a TitledRowItem): the row's title, which the row header shows and
 * which clicks are routed by, and the header's id.
 */
class TitledHeaderItem(name: String, id: Long) : HeaderItem(id, name)
