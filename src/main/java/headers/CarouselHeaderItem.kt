package headers

import androidx.leanback.widget.HeaderItem

/** The header of a carousel row: the carousel's title, shown above the row, and the header's id. */
class CarouselHeaderItem(name: String, id: Long) : HeaderItem(id, name)
