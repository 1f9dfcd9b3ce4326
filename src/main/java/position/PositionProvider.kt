package position

/** Tells the position (index) of the item it shows in its list, as the item's click reports it. */
interface PositionProvider {
    fun currentPosition(): Int
}
