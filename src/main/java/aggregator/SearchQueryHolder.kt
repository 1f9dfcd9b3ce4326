package aggregator

/** Turns the aggregator's tile names into keys: [SEPARATORS] are the runs of characters replaced by "_". */
object SearchQueryHolder {
    @JvmField
    val SEPARATORS: Regex = Regex("[^a-z0-9]+")
}
